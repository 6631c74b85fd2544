/*
 * Describes one stored traffic picture by channel, time with milliseconds, event type, lane, size
 * and picture number. The same layout flows both ways: query results are read out of an array of
 * these, and one entry is written back to name the picture to download.
 */
package galrerio;

import com.sun.jna.Structure;
import dahua.NET_TIME;

import java.util.Arrays;
import java.util.List;

/**
 * 交通车辆图片信息: one picture the device keeps, as CLIENT_FindNextFileEx
 * (DH_FILE_QUERY_TRAFFICCAR) fills an array of them (toArray(n), then read() each) and as
 * CLIENT_DownloadMediaFile takes one back (getPointer() after write()).
 */
public class MEDIAFILE_TRAFFICCAR_INFO extends Structure {
    /** 通道号 */
    public int nChannelID;
    /** 抓图时间 */
    public NET_TIME stuTime;
    /** 毫秒 */
    public int nMillisecond;
    /** 事件类型, EVENT_IVS_*; 0 for a picture of CLIENT_SnapPicture */
    public int nEventType;
    /** 车道号 */
    public int nLane;
    /** 图片大小(字节) */
    public int nFileSize;
    /** 图片编号, as DEV_EVENT_TRAFFIC_MANUALSNAP_INFO.nEventID */
    public int nPictureID;

    public MEDIAFILE_TRAFFICCAR_INFO() {
        super();
    }

    protected List<?> getFieldOrder() {
        // Keep this order exactly. An entry read from a query is passed back unchanged, so a
        // shifted field would send wrong values. The full capture time is stuTime plus
        // nMillisecond, and nFileSize gives the picture's byte count.
        return Arrays.asList("nChannelID", "stuTime", "nMillisecond", "nEventType", "nLane", "nFileSize", "nPictureID");
    }

    public static class ByReference extends MEDIAFILE_TRAFFICCAR_INFO implements Structure.ByReference {}

    public static class ByValue extends MEDIAFILE_TRAFFICCAR_INFO implements Structure.ByValue {}
}
