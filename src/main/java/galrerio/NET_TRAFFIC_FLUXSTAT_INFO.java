/*
 * Fixed-size JNA record of one traffic-flow count: a channel, two embedded NET_TIME values
 * bounding the interval, and the vehicle total. The same layout serves a single record handed to
 * the flux callback and each element of a fetched array, so changing a field affects both uses.
 */
package galrerio;

import com.sun.jna.Structure;
import dahua.NET_TIME;

import java.util.Arrays;
import java.util.List;

/**
 * 一条车流量统计记录: 通道在一个时段内通过的车辆数.
 * fFluxStatDataCallBack 的 pEventInfo (dwEventType 为 DH_ALARM_TRAFFIC_FLUX_STAT) 指向一条,
 * NET_OUT_TRAFFICDOFINDSTAT.pstuFluxStat 指向其数组.
 */
public class NET_TRAFFIC_FLUXSTAT_INFO extends Structure {
    /** 通道号, 从0开始 */
    public int nChannelID;
    /** 统计时段开始时间 */
    public NET_TIME stuStartTime;
    /** 统计时段结束时间 */
    public NET_TIME stuEndTime;
    /** 时段内车辆数 */
    public int nVehicleCount;

    public NET_TRAFFIC_FLUXSTAT_INFO() {
        super();
    }

    protected List<?> getFieldOrder() {
        return Arrays.asList("nChannelID", "stuStartTime", "stuEndTime", "nVehicleCount");
    }

    public static class ByReference extends NET_TRAFFIC_FLUXSTAT_INFO implements Structure.ByReference {
    }

    public static class ByValue extends NET_TRAFFIC_FLUXSTAT_INFO implements Structure.ByValue {
    }
}
