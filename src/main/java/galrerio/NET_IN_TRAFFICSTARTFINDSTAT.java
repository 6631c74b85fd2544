/*
 * Opens a search over stored traffic flux records between two times. Batches are then pulled with
 * NET_IN_TRAFFICDOFINDSTAT.
 */
package galrerio;

import com.sun.jna.Structure;
import dahua.NET_TIME;

import java.util.Arrays;
import java.util.List;

/**
 * CLIENT_StartFindFluxStat 入参: 查询时间段.
 */
public class NET_IN_TRAFFICSTARTFINDSTAT extends Structure {
    /** 结构体大小, 调用者设为 size() */
    public int dwSize;
    /** 开始时间 */
    public NET_TIME stuStartTime;
    /** 结束时间 */
    public NET_TIME stuEndTime;

    public NET_IN_TRAFFICSTARTFINDSTAT() {
        super();
    }

    protected List<?> getFieldOrder() {
        // Both times are NET_TIME values embedded inline. Set every field of each before write(),
        // since unset fields go out as zero.
        return Arrays.asList("dwSize", "stuStartTime", "stuEndTime");
    }

    public static class ByReference extends NET_IN_TRAFFICSTARTFINDSTAT implements Structure.ByReference {
    }

    public static class ByValue extends NET_IN_TRAFFICSTARTFINDSTAT implements Structure.ByValue {
    }
}
