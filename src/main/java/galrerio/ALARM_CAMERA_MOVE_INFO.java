/*
 * Camera-disturbance event mapped through JNA: a channel count, a 32-byte channel list and 128
 * reserved bytes, 164 bytes in all.
 */
package galrerio;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 相机移动上报事件(ALARM_CAMERA_MOVE_INFO dwPackType : 0x0000004a)
 */
public class ALARM_CAMERA_MOVE_INFO extends Structure {
	/** 摄像头被扰动通道个数 */
	public int nChannelNum;
	/** 被扰动的通道号 */
	public byte[] alarmChannels = new byte[32];
	/** 保留字节 */
	public byte[] byReserved = new byte[128];

	public ALARM_CAMERA_MOVE_INFO() {
		super();
	}

	/**
	 * nChannelNum takes bytes 0 to 3, alarmChannels bytes 4 to 35 and byReserved bytes 36 to 163.
	 * Single-byte arrays add no padding.
	 */
	protected List<?> getFieldOrder() {
		return Arrays.asList("nChannelNum", "alarmChannels", "byReserved");
	}

	/**
	 * @param nChannelNum 
	 *                    摄像头被扰动通道个数
	 * @param alarmChannels
	 *                        被扰动的通道号
	 * @param byReserved
	 *                   保留字节
	 */
	public ALARM_CAMERA_MOVE_INFO(int nChannelNum, byte alarmChannels[], byte byReserved[]) {
		super();
		this.nChannelNum = nChannelNum;
		// Both array lengths are fixed by the layout, so a wrong length is refused. nChannelNum is
		// not checked against the 32 entries.
		if (alarmChannels.length != this.alarmChannels.length)
			throw new IllegalArgumentException("Wrong array size !");
		this.alarmChannels = alarmChannels;
		if (byReserved.length != this.byReserved.length)
			throw new IllegalArgumentException("Wrong array size !");
		this.byReserved = byReserved;
	}

	public static class ByReference extends ALARM_CAMERA_MOVE_INFO implements Structure.ByReference {

	}

	public static class ByValue extends ALARM_CAMERA_MOVE_INFO implements Structure.ByValue {

	}
}
