/*
 * Triggers one manual snapshot on one lane, with the trigger given as a DH_TRAFFIC_SNAP_MODE
 * value.
 */
package galrerio;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 手动抓拍入参 (CLIENT_TrafficSnapByNetwork)
 */
public class NET_IN_SNAPSHOT extends Structure {
    /** 结构体长度, set by the caller to size() */
    public int dwSize;
    /** 触发类型, see DH_TRAFFIC_SNAP_MODE */
    public int nTriggerType;
    /** 车道号, 从0开始, below DH_MAX_LANE_NUM (8) */
    public int nLaneID;

    public NET_IN_SNAPSHOT() {
        super();
    }

    protected List<?> getFieldOrder() {
        // The block is three 4-byte ints, so size() is 12 and dwSize holds 12 unless fields are
        // added.
        return Arrays.asList("dwSize", "nTriggerType", "nLaneID");
    }

    public static class ByReference extends NET_IN_SNAPSHOT implements Structure.ByReference {}

    public static class ByValue extends NET_IN_SNAPSHOT implements Structure.ByValue {}
}
