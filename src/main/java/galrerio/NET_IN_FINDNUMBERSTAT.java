/*
 * Opens a people-count search for one channel over a time span, grouped by hour or by day. Pages
 * are then pulled with NET_IN_DOFINDNUMBERSTAT and come back as NET_NUMBERSTAT_INFO records.
 */
package galrerio;

import com.sun.jna.Structure;
import dahua.NET_TIME;

import java.util.Arrays;
import java.util.List;

/**
 * CLIENT_StartFindNumberStat 入参: 人数统计查询条件.
 */
public class NET_IN_FINDNUMBERSTAT extends Structure {
    /** 结构体大小, 调用者设为 size() */
    public int dwSize;
    /** 通道号, 从0开始 */
    public int nChannelID;
    /** 开始时间 */
    public NET_TIME stuStartTime;
    /** 结束时间 */
    public NET_TIME stuEndTime;
    /** 统计粒度: 0-按小时, 1-按天 */
    public int nGranularityType;

    public NET_IN_FINDNUMBERSTAT() {
        super();
    }

    protected List<?> getFieldOrder() {
        // The granularity decides how many records a span yields: two full days give 48 records by
        // hour (0) or 2 records by day (1).
        return Arrays.asList("dwSize", "nChannelID", "stuStartTime", "stuEndTime", "nGranularityType");
    }

    public static class ByReference extends NET_IN_FINDNUMBERSTAT implements Structure.ByReference {
    }

    public static class ByValue extends NET_IN_FINDNUMBERSTAT implements Structure.ByValue {
    }
}
