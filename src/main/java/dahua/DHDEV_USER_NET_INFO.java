/*
 * Holds one connected user record for JNA: name and group buffers, a nested time structure, an
 * opened-channel count, sixteen per-channel state entries, and reserved bytes, all inline in
 * getFieldOrder order. The field-wise constructor length-checks all four of its array arguments
 * against the defaults. It stores the caller's arrays directly.
 */
package dahua;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class DHDEV_USER_NET_INFO extends Structure {
	public byte[] szUserName=new byte[32];
	public byte[] szUserGroup=new byte[32];
	/**
	 * A plain Structure field with no ByReference is embedded by value, so its whole size sits
	 * between szUserGroup and nOpenedChannelNum.
	 */
	public NET_TIME time;
	/**
	 * Nothing here ties this count to channelInfo, which always keeps 16 entries whatever the
	 * count holds.
	 */
	public int nOpenedChannelNum;
	public DHDEV_USE_CHANNEL_STATE[] channelInfo=new DHDEV_USE_CHANNEL_STATE[16];
	public byte[] reserved=new byte[64];
	public DHDEV_USER_NET_INFO() {
		super();
	}
	protected List<?> getFieldOrder() {
		return Arrays.asList("szUserName", "szUserGroup", "time", "nOpenedChannelNum", "channelInfo", "reserved");
	}
	/**
	 * @param szUserName<br>
	 * C type : char[32]<br>
	 * @param szUserGroup<br>
	 * C type : char[32]<br>
	 * @param reserved<br>
	 * C type : char[64]
	 */
	public DHDEV_USER_NET_INFO(byte szUserName[], byte szUserGroup[], NET_TIME time, int nOpenedChannelNum, DHDEV_USE_CHANNEL_STATE channelInfo[], byte reserved[]) {
		super();
		// The checks run in field order. A wrong-sized szUserName throws before any later argument
		// is examined, and every field assigned before a throw stays set only on the discarded
		// object.
		if ((szUserName.length != this.szUserName.length)) 
			throw new IllegalArgumentException("Wrong array size !");
		this.szUserName = szUserName;
		if ((szUserGroup.length != this.szUserGroup.length)) 
			throw new IllegalArgumentException("Wrong array size !");
		this.szUserGroup = szUserGroup;
		this.time = time;
		this.nOpenedChannelNum = nOpenedChannelNum;
		if ((channelInfo.length != this.channelInfo.length)) 
			throw new IllegalArgumentException("Wrong array size !");
		this.channelInfo = channelInfo;
		if ((reserved.length != this.reserved.length)) 
			throw new IllegalArgumentException("Wrong array size !");
		this.reserved = reserved;
	}
	public static class ByReference extends DHDEV_USER_NET_INFO implements Structure.ByReference {
		
	};
	public static class ByValue extends DHDEV_USER_NET_INFO implements Structure.ByValue {
		
	};
}
