/*
 * JNA mirror of the GPS log query input: a time window plus an inclusive index range within the
 * records it matches. For example, nStartNum 0 and nEndNum 9 ask for the first ten records. Unlike
 * the output blocks, it has no dwSize field.
 */
package galrerio;

import com.sun.jna.Structure;
import dahua.NET_TIME;

import java.util.Arrays;
import java.util.List;

/**
 * 查询GPS日志请求入参 (CLIENT_QueryGPSLog)
 */
public class QUERY_GPS_LOG_PARAM extends Structure {
    /** 开始时间 */
    public NET_TIME stuStartTime;
    /** 结束时间 */
    public NET_TIME stuEndTime;
    /** 起始序号, 从0开始, among the records in the window */
    public int nStartNum;
    /** 结束序号, inclusive */
    public int nEndNum;

    public QUERY_GPS_LOG_PARAM() {
        super();
    }

    protected List<?> getFieldOrder() {
        return Arrays.asList("stuStartTime", "stuEndTime", "nStartNum", "nEndNum");
    }

    public static class ByReference extends QUERY_GPS_LOG_PARAM implements Structure.ByReference {}

    public static class ByValue extends QUERY_GPS_LOG_PARAM implements Structure.ByValue {}
}
