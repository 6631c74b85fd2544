/*
 * Holds the query condition for traffic pictures: one channel plus a start and end time, written
 * once before the find call.
 */
package galrerio;

import com.sun.jna.Structure;
import dahua.NET_TIME;

import java.util.Arrays;
import java.util.List;

/**
 * 交通车辆图片查询条件 (CLIENT_FindFileEx, EM_FILE_QUERY_TYPE.DH_FILE_QUERY_TRAFFICCAR): the
 * pictures of one channel taken from StartTime to EndTime. Pass getPointer() after write().
 */
public class MEDIA_QUERY_TRAFFICCAR_PARAM extends Structure {
    /** 通道号, 从0开始 */
    public int nChannelID;
    /** 开始时间 */
    public NET_TIME StartTime;
    /** 结束时间 */
    public NET_TIME EndTime;

    public MEDIA_QUERY_TRAFFICCAR_PARAM() {
        super();
    }

    protected List<?> getFieldOrder() {
        // These field names start upper-case, unlike those in the other structures. getFieldOrder
        // must list them exactly as declared, or JNA cannot match the names to fields.
        return Arrays.asList("nChannelID", "StartTime", "EndTime");
    }

    public static class ByReference extends MEDIA_QUERY_TRAFFICCAR_PARAM implements Structure.ByReference {}

    public static class ByValue extends MEDIA_QUERY_TRAFFICCAR_PARAM implements Structure.ByValue {}
}
