/*
 * Alarm-output control request for native code through JNA: three ints, 12 bytes in all, in the
 * order getFieldOrder gives.
 */
package galrerio;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 报警控制请求参数
 */
public class ALARMCTRL_PARAM extends Structure {
    /**< 结构体长度 */
    public int dwSize;
    /**< 报警输出通道，从0开始 */
    public int nAlarmNo;
    /**< 控制动作 (1为打开报警,0为关闭报警) */
    public int nAction;

    public ALARMCTRL_PARAM() {
        super();
    }


    protected List<?> getFieldOrder() {
        return Arrays.asList("dwSize", "nAlarmNo", "nAction");
    }

    /**
     * @param dwSize   结构体长度<br>
     * @param nAlarmNo 报警输出通道，从0开始<br>
     * @param nAction  控制动作 (1为打开报警,0为关闭报警)<br>
     */
    public ALARMCTRL_PARAM(int dwSize, int nAlarmNo, int nAction) {
        super();
        // dwSize is copied as passed, not computed from the layout. nAlarmNo and nAction are
        // stored without range checks.
        this.dwSize = dwSize;
        this.nAlarmNo = nAlarmNo;
        this.nAction = nAction;
    }

    public static class ByReference extends ALARMCTRL_PARAM implements Structure.ByReference {
    }

    public static class ByValue extends ALARMCTRL_PARAM implements Structure.ByValue {
    }

}
