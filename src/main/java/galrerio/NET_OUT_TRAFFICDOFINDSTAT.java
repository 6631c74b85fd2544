/*
 * JNA mirror of the output block that fetches one page of traffic-flow statistics into a
 * NET_TRAFFIC_FLUXSTAT_INFO array the caller builds. pstuFluxStat and nMaxCount describe that
 * array. nRetCount says how many leading elements to read() afterwards.
 */
package galrerio;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * CLIENT_DoFindFluxStat 出参. pstuFluxStat 由调用者分配, 例如
 * NET_TRAFFIC_FLUXSTAT_INFO[] a = (NET_TRAFFIC_FLUXSTAT_INFO[]) new NET_TRAFFIC_FLUXSTAT_INFO().toArray(n);
 * pstuFluxStat = a[0].getPointer(); nMaxCount = n; 调用后逐个 a[i].read().
 */
public class NET_OUT_TRAFFICDOFINDSTAT extends Structure {
    /** 结构体大小, 调用者设为 size() */
    public int dwSize;
    /** NET_TRAFFIC_FLUXSTAT_INFO 数组, 调用者分配 */
    public Pointer pstuFluxStat;
    /** 数组能容纳的记录数 */
    public int nMaxCount;
    /** 实际返回的记录数 */
    public int nRetCount;

    public NET_OUT_TRAFFICDOFINDSTAT() {
        super();
    }

    protected List<?> getFieldOrder() {
        // A pointer sits between two ints, so on 64-bit platforms JNA's default alignment can
        // insert padding after dwSize.
        return Arrays.asList("dwSize", "pstuFluxStat", "nMaxCount", "nRetCount");
    }

    public static class ByReference extends NET_OUT_TRAFFICDOFINDSTAT implements Structure.ByReference {
    }

    public static class ByValue extends NET_OUT_TRAFFICDOFINDSTAT implements Structure.ByValue {
    }
}
