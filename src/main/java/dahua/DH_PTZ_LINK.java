/*
 * Says what PTZ action an alarm triggers on one channel, as two ints in getFieldOrder's order.
 */
package dahua;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 云台联动: what an alarm makes one channel's PTZ do. Two ints, 8 bytes.
 */
public class DH_PTZ_LINK extends Structure {
    public int iType;       /* 联动类型: 0-不联动 1-预置点 2-巡航 3-轨迹 */
    /**
     * With iType 1 and iValue 5, the link goes to preset 5.
     */
    public int iValue;      /* 预置点/巡航/轨迹号 */

    public static class ByReference extends DH_PTZ_LINK implements Structure.ByReference {}
    public static class ByValue extends DH_PTZ_LINK implements Structure.ByValue {}

    @Override
    protected List<?> getFieldOrder() {
        return Arrays.asList("iType", "iValue");
    }
}
