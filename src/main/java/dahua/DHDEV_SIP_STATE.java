/*
 * Holds a SIP registration state record for JNA: an online flag followed by 64 reserved bytes. The
 * field-wise constructor rejects a reserved array of any other length, so the native size stays
 * constant.
 */
package dahua;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class DHDEV_SIP_STATE extends Structure {
	/** C type : BOOL */
	public boolean bOnline;
	public byte[] bReserved=new byte[64];
	public DHDEV_SIP_STATE() {
		super();
	}
	protected List<?> getFieldOrder() {
		return Arrays.asList("bOnline", "bReserved");
	}
	/**
	 * @param bOnline<br>
	 * C type : BOOL<br>
	 * @param bReserved<br>
	 * C type : char[64]
	 */
	public DHDEV_SIP_STATE(boolean bOnline, byte bReserved[]) {
		super();
		this.bOnline = bOnline;
		// Any length other than 64 throws here, before the array is stored. A null array throws
		// NullPointerException instead.
		if ((bReserved.length != this.bReserved.length)) 
			throw new IllegalArgumentException("Wrong array size !");
		this.bReserved = bReserved;
	}
	public static class ByReference extends DHDEV_SIP_STATE implements Structure.ByReference {
		
	};
	public static class ByValue extends DHDEV_SIP_STATE implements Structure.ByValue {
		
	};
}
