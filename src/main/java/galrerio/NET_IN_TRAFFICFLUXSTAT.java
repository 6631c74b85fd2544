/*
 * Starts live flux statistics. The native side calls cbData with each data set and hands back
 * dwUser unchanged.
 */
package galrerio;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * CLIENT_StartTrafficFluxStat 入参: 车流量统计数据经 cbData 回调送出.
 * Keep this object (and so the callback) reachable until CLIENT_StopTrafficFluxStat; JNA
 * passes cbData to the library as a function pointer.
 */
public class NET_IN_TRAFFICFLUXSTAT extends Structure {
    /** 结构体大小, 调用者设为 size() */
    public int dwSize;
    /** 流量统计数据回调 */
    public GalrerioLibrary.fFluxStatDataCallBack cbData;
    /** 用户数据, 原样传回回调 */
    public int dwUser;

    public NET_IN_TRAFFICFLUXSTAT() {
        super();
    }

    protected List<?> getFieldOrder() {
        // cbData sits between two ints, and a Callback field becomes a native function pointer. On
        // 64-bit platforms, padding may follow dwSize, and size() grows to match.
        return Arrays.asList("dwSize", "cbData", "dwUser");
    }

    public static class ByReference extends NET_IN_TRAFFICFLUXSTAT implements Structure.ByReference {
    }

    public static class ByValue extends NET_IN_TRAFFICFLUXSTAT implements Structure.ByValue {
    }
}
