/*
 * Sound-alarm state mapped through JNA as three ints followed by 256 reserved bytes, 268 bytes in
 * all, in the order getFieldOrder gives.
 */
package dahua;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 声音报警状态
 */
public class NET_NEW_SOUND_ALARM_STATE extends Structure {
	/** 说明兼容NET_PRO_SOUND_ALARM_STATE, 通道号为0 */
	public int channel;
	/** 报警类型 */
	public int alarmType;
	/** 音量 */
	public int volume;
	/** 保留 */
	public byte[] reserved = new byte[256];

	public NET_NEW_SOUND_ALARM_STATE() {
		super();
	}

	protected List<?> getFieldOrder() {
		return Arrays.asList("channel", "alarmType", "volume", "reserved");
	}

	/**
	 * @param channel 说明兼容NET_PRO_SOUND_ALARM_STATE, 通道号为0<br>
	 * @param alarmType 报警类型<br>
	 * @param volume 音量<br>
	 * @param reserved 保留<br>
	 */
	public NET_NEW_SOUND_ALARM_STATE(int channel, int alarmType, int volume, byte reserved[]) {
		super();
		this.channel = channel;
		this.alarmType = alarmType;
		this.volume = volume;
        // Any array not exactly 256 bytes long is rejected, since the reserved block's size is
        // fixed in the layout. A matching array is kept by reference, so later changes by the
        // caller show up in this object.
        if (reserved.length != this.reserved.length) throw new IllegalArgumentException("Wrong array size !");
		this.reserved = reserved;
	}

	public static class ByReference extends NET_NEW_SOUND_ALARM_STATE implements Structure.ByReference {
	}


	public static class ByValue extends NET_NEW_SOUND_ALARM_STATE implements Structure.ByValue {
	}
}
