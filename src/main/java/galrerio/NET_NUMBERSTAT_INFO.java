/*
 * Holds one people-count record: the channel, the time slice, and how many people entered and left
 * during it.
 */
package galrerio;

import com.sun.jna.Structure;
import dahua.NET_TIME;

import java.util.Arrays;
import java.util.List;

/**
 * 一条人数统计记录: 一个统计粒度时段内的进出人数. NET_OUT_DOFINDNUMBERSTAT.pstuNumberStat 指向其数组.
 */
public class NET_NUMBERSTAT_INFO extends Structure {
    /** 通道号, 从0开始 */
    public int nChannelID;
    /** 时段开始时间 */
    public NET_TIME stuStartTime;
    /** 时段结束时间 */
    public NET_TIME stuEndTime;
    /** 进入人数 */
    public int nEnteredSubtotal;
    /** 离开人数 */
    public int nExitedSubtotal;

    public NET_NUMBERSTAT_INFO() {
        super();
    }

    protected List<?> getFieldOrder() {
        // The net change for a slice is entered minus exited; for example, 37 in and 29 out leaves
        // 8 more inside. Records sit contiguously, so read each element of a Structure array built
        // over pstuNumberStat.
        return Arrays.asList("nChannelID", "stuStartTime", "stuEndTime", "nEnteredSubtotal", "nExitedSubtotal");
    }

    public static class ByReference extends NET_NUMBERSTAT_INFO implements Structure.ByReference {
    }

    public static class ByValue extends NET_NUMBERSTAT_INFO implements Structure.ByValue {
    }
}
