/*
 * Low-battery event read from native code through JNA in the order getFieldOrder gives. It holds a
 * size field, an action code, the remaining capacity and an inline NET_TIME timestamp.
 */
package galrerio;

import com.sun.jna.Structure;
import dahua.NET_TIME;

import java.util.Arrays;
import java.util.List;

/**
 * 电池容量低上报事件(ALARM_BATTERYLOWPOWER_INFO dwPackType:0x00000047)
 */
public class ALARM_BATTERYLOWPOWER_INFO extends Structure {
    public int dwSize;
    // 0表示脉冲动作, 1表示开始动作, 2表示停止动作
    public int nAction;
    // 剩余电池容量
    public int nBatteryLeft;
    // 时间
    public NET_TIME stTime;

    public ALARM_BATTERYLOWPOWER_INFO() {
        super();
    }

    protected List<?> getFieldOrder() {
        return Arrays.asList("dwSize", "nAction", "nBatteryLeft", "stTime");
    }

    /**
     * @param dwSize
     * @param nAction 电池容量低报警状态:<br>
     * 		0表示脉冲动作 <br>
     * 		1表示开始动作 <br>
     * 		2表示停止动作 <br>
     * @param nBatteryLeft<br>
     * @param stTime<br>
     */
    public ALARM_BATTERYLOWPOWER_INFO(int dwSize, int nAction, int nBatteryLeft, NET_TIME stTime) {
        super();
        // No value is validated. dwSize is copied as passed, nAction is not limited to 0, 1 or 2,
        // and the given stTime object is stored itself rather than copied.
        this.dwSize = dwSize;
        this.nAction = nAction;
        this.nBatteryLeft = nBatteryLeft;
        this.stTime = stTime;
    }

    public static class ByReference extends ALARM_BATTERYLOWPOWER_INFO implements Structure.ByReference {

    }

    public static class ByValue extends ALARM_BATTERYLOWPOWER_INFO implements Structure.ByValue {

    }
}
