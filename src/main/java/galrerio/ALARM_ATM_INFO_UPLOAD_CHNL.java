/*
 * Reports one ATM panel alarm on one detection channel as three ints, laid out in getFieldOrder's
 * order.
 */
package galrerio;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 一路ATM检测的Dsp面板信息, one slot of ALARM_ATM_INFO_UPLOAD.m_stAtmInfo
 */
public class ALARM_ATM_INFO_UPLOAD_CHNL extends Structure {
    /** 检测通道号, 从0开始 */
    public int nChannel;
    /** 0表示脉冲动作, 1表示开始动作, 2表示停止动作 */
    public int nAction;
    /** 面板报警类型 */
    public int nAlarmType;

    /**
     * JNA needs this public no-argument constructor to create instances itself, for example in
     * Structure.toArray.
     */
    public ALARM_ATM_INFO_UPLOAD_CHNL() {
        super();
    }

    protected List<?> getFieldOrder() {
        return Arrays.asList("nChannel", "nAction", "nAlarmType");
    }

    public static class ByReference extends ALARM_ATM_INFO_UPLOAD_CHNL implements Structure.ByReference {}

    public static class ByValue extends ALARM_ATM_INFO_UPLOAD_CHNL implements Structure.ByValue {}
}
