/*
 * Holds a wireless LAN configuration record for JNA. Enable, SSID, link mode, encryption and key
 * indexes are followed by a union whose two 128-byte key buffers share the same memory, then a key
 * flag and reserved bytes. The constructor length-checks only szSSID and reserved. The union
 * instance is passed through as given.
 */
package dahua;

import com.sun.jna.Structure;
import com.sun.jna.Union;

import java.util.Arrays;
import java.util.List;

public class DHDEV_WLAN_INFO extends Structure {
	public int nEnable;
	public byte[] szSSID=new byte[36];
	public int nLinkMode;
	public int nEncryption;
	public int nKeyType;
	public int nKeyID;
	/**
	 * This union is embedded inline, so the whole record's size includes the union's largest
	 * member.
	 */
	public field1_union field1;
	public int nKeyFlag;
	public byte[] reserved=new byte[12];
	public DHDEV_WLAN_INFO() {
		super();
	}
	protected List<?> getFieldOrder() {
		return Arrays.asList("nEnable", "szSSID", "nLinkMode", "nEncryption", "nKeyType", "nKeyID", "field1", "nKeyFlag", "reserved");
	}
	/**
	 * @param szSSID [SSID/密钥]<br>
	 * C type : char[36]
	 * @param field1 [密钥]
	 * @param nKeyFlag [是否为WPA密钥  TRUE:WPA密钥  FALSE:WEP密钥]<br>
	 * C type : int
	 */
	public DHDEV_WLAN_INFO(int nEnable, byte szSSID[], int nLinkMode, int nEncryption, int nKeyType, int nKeyID, field1_union field1, int nKeyFlag, byte reserved[]) {
		super();
		this.nEnable = nEnable;
		if ((szSSID.length != this.szSSID.length)) 
			throw new IllegalArgumentException("Wrong array size !");
		this.szSSID = szSSID;
		this.nLinkMode = nLinkMode;
		this.nEncryption = nEncryption;
		this.nKeyType = nKeyType;
		this.nKeyID = nKeyID;
		// The caller's union object is kept as is. Its selected member decides which key buffer
		// JNA reads and writes.
		this.field1 = field1;
		this.nKeyFlag = nKeyFlag;
		if ((reserved.length != this.reserved.length)) 
			throw new IllegalArgumentException("Wrong array size !");
		this.reserved = reserved;
	}
	public static class ByReference extends DHDEV_WLAN_INFO implements Structure.ByReference {
		
	};
	public static class ByValue extends DHDEV_WLAN_INFO implements Structure.ByValue {
		
	};
	/**
	 * Both members start at offset 0, so szKeys and szWPAKeys are two views of the same 128 bytes.
	 * Union.setType picks the active member; writing text through one changes what the other
	 * shows.
	 */
	public static class field1_union extends Union {
		public byte[] szKeys=new byte[128];
		public byte[] szWPAKeys=new byte[128];
		public field1_union() {
			super();
		}
		public static class ByReference extends field1_union implements Structure.ByReference {
			
		};
		public static class ByValue extends field1_union implements Structure.ByValue {
			
		};
	}
}
