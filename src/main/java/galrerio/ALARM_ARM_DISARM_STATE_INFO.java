package galrerio;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 报警联动行为状态
 */
public class ALARM_ARM_DISARM_STATE_INFO extends Structure {
    /** 精灵布防撤防状态, 按位表示分别是 [1,0] 单字节
	 * <ul>
	 * <li>0 - 精灵处于撤防状态 </li>
	 * <li>1 - 精灵处于布防状态 </li>
	 * </ul>
	 */
	public byte   bState;	
	/**
	 * The 31 reserved bytes pad the single state byte out to a 32-byte structure. The constructor
	 * refuses any other reserve length so that this size holds.
	 */
	public byte[] reserve = new byte[31];
	
	public ALARM_ARM_DISARM_STATE_INFO() {
		super();
	}

    protected List<?> getFieldOrder() {
        return Arrays.asList("bState", "reserve");
    }

	/**
	 * @param bState 精灵布防撤防状态, 按位表示分别是 [1,0] 单字节<br>
	 * 0 - 精灵处于撤防状态 <br>
	 * 1 - 精灵处于布防状态 <br>
	 */
    public ALARM_ARM_DISARM_STATE_INFO(byte bState, byte reserve[]) {
        super();
        this.bState = bState;
        if (reserve.length != this.reserve.length) throw new IllegalArgumentException("Wrong array size !");
        this.reserve = reserve;
    }

    public static class ByReference extends ALARM_ARM_DISARM_STATE_INFO implements Structure.ByReference {}

    public static class ByValue extends ALARM_ARM_DISARM_STATE_INFO implements Structure.ByValue {}

}
