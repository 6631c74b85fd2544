/*
 * Per-channel detailed motion-detection event, mapped through JNA as four 4-byte values in
 * getFieldOrder's order, 16 bytes in all.
 */
package galrerio;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 详细移动侦测事件(ALARM_DETAILEDMOTION_CHNL_INFO dwPackType : 0x000000c0)
 */
public class ALARM_DETAILEDMOTION_CHNL_INFO extends Structure {
	/** 结构体长度 */
	public int dwSize	;
	/** 通道号 */
	public int nChannelID;		
	/** 是否有报警 */
	public boolean bAlarm;
	/** 移动侦测报警等级 */
	public int nLevel;

	public ALARM_DETAILEDMOTION_CHNL_INFO() {
		super();
	}

    protected List<?> getFieldOrder() {
	    // bAlarm sits at offset 8 as a 4-byte int, because JNA maps a Java boolean to a native int
	    // by default, and nLevel follows at 12.
	    return Arrays.asList("dwSize", "nChannelID", "bAlarm", "nLevel");
    }

	/**
	 * @param dwSize     结构体长度<br>
	 * @param nChannelID 通道号<br>
	 * @param bAlarm     是否有报警<br>
	 * @param nLevel     移动侦测报警等级<br>
	 */
    public ALARM_DETAILEDMOTION_CHNL_INFO(int dwSize, int nChannelID, boolean bAlarm, int nLevel) {
	    super();
	    // Every value is stored as passed. dwSize is not derived from the layout, and nLevel is
	    // not range-checked.
	    this.dwSize = dwSize;
	    this.nChannelID = nChannelID;
	    this.bAlarm = bAlarm;
	    this.nLevel = nLevel;
    }

    public static class ByReference extends ALARM_DETAILEDMOTION_CHNL_INFO implements Structure.ByReference {}

    public static class ByValue extends ALARM_DETAILEDMOTION_CHNL_INFO implements Structure.ByValue {}
}
