/*
 * Decodes a manual traffic snapshot event from native memory handed to a callback: channel, name,
 * event id, time, milliseconds, lane and trigger type. The Pointer constructor maps the object
 * onto that memory and reads every field at once.
 */
package galrerio;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import dahua.NET_TIME;

import java.util.Arrays;
import java.util.List;

/**
 * 交通手动抓拍事件 (EVENT_IVS_TRAFFIC_MANUALSNAP): the pAlarmInfo record of fAnalyzerDataCallBack.
 * Read it inside the callback with new DEV_EVENT_TRAFFIC_MANUALSNAP_INFO(pAlarmInfo).
 */
public class DEV_EVENT_TRAFFIC_MANUALSNAP_INFO extends Structure {
    /** 通道号 */
    public int nChannelID;
    /** 事件名称 */
    public byte[] szName = new byte[32];
    /** 事件ID, the picture's number (MEDIAFILE_TRAFFICCAR_INFO.nPictureID) */
    public int nEventID;
    /** 事件发生的时间 */
    public NET_TIME UTC;
    /** 毫秒 */
    public int nMillisecond;
    /** 车道号 */
    public int nLane;
    /** 触发类型, see DH_TRAFFIC_SNAP_MODE */
    public int nTriggerType;

    public DEV_EVENT_TRAFFIC_MANUALSNAP_INFO() {
        super();
    }

    /** The record at a native address, read at once. */
    public DEV_EVENT_TRAFFIC_MANUALSNAP_INFO(Pointer p) {
        // super(p) uses the memory at p instead of allocating new memory, so the object is a view
        // of it.
        super(p);
        // Without this read(), every field would keep its Java default. Call read() again to pick
        // up any later change in the memory at p.
        read();
    }

    /**
     * UTC carries whole seconds and nMillisecond the rest: 12:30:05 with 250 is 12:30:05.250.
     */
    protected List<?> getFieldOrder() {
        return Arrays.asList("nChannelID", "szName", "nEventID", "UTC", "nMillisecond", "nLane", "nTriggerType");
    }

    public static class ByReference extends DEV_EVENT_TRAFFIC_MANUALSNAP_INFO implements Structure.ByReference {}

    public static class ByValue extends DEV_EVENT_TRAFFIC_MANUALSNAP_INFO implements Structure.ByValue {}
}
