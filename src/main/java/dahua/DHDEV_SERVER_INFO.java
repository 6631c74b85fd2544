/*
 * Holds a server address record for JNA: a 32-byte address buffer, a port, and reserved padding,
 * laid out in getFieldOrder order. The second constructor takes caller arrays but rejects any
 * whose length differs from the field's. This keeps the native size fixed.
 */
package dahua;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class DHDEV_SERVER_INFO extends Structure {
	public byte[] szServerIp=new byte[32];
	public int nServerPort;
	public byte[] reserved=new byte[64];
	public DHDEV_SERVER_INFO() {
		super();
	}
	protected List<?> getFieldOrder() {
		return Arrays.asList("szServerIp", "nServerPort", "reserved");
	}
	/**
	 * @param szServerIp<br>
	 * C type : char[32]
	 * @param reserved<br>
	 * C type : char[64]
	 */
	public DHDEV_SERVER_INFO(byte szServerIp[], int nServerPort, byte reserved[]) {
		super();
		// The array is stored by reference, not copied, so later changes to the caller's array
		// show up in the next write. A null array throws NullPointerException at this length
		// check.
		if ((szServerIp.length != this.szServerIp.length)) 
			throw new IllegalArgumentException("Wrong array size !");
		this.szServerIp = szServerIp;
		this.nServerPort = nServerPort;
		if ((reserved.length != this.reserved.length)) 
			throw new IllegalArgumentException("Wrong array size !");
		this.reserved = reserved;
	}
	public static class ByReference extends DHDEV_SERVER_INFO implements Structure.ByReference {
		
	};
	public static class ByValue extends DHDEV_SERVER_INFO implements Structure.ByValue {
		
	};
}
