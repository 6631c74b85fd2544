/*
 * Holds a DSP alarm record for JNA. An error flag and two 32-bit masks are followed by 28 reserved
 * bytes. The field-wise constructor stores the flag and masks as given and length-checks the
 * reserved array.
 */
package dahua;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class DSP_ALARM extends Structure {
	/**
	 * JNA maps this boolean to a 4-byte native int, so dwErrorMask starts at offset 4.
	 */
	public boolean bError;
	public int dwErrorMask;
	/** C type : DWORD */
	public int dwDecChnnelMask;
	public byte[] bReserved=new byte[28];
	public DSP_ALARM() {
		super();
	}
	protected List<?> getFieldOrder() {
		return Arrays.asList("bError", "dwErrorMask", "dwDecChnnelMask", "bReserved");
	}
	public DSP_ALARM(boolean bError, int dwErrorMask, int dwDecChnnelMask, byte bReserved[]) {
		super();
		this.bError = bError;
		this.dwErrorMask = dwErrorMask;
		this.dwDecChnnelMask = dwDecChnnelMask;
		// Only a 28-byte array is accepted; any other length throws before it is stored.
		if ((bReserved.length != this.bReserved.length)) 
			throw new IllegalArgumentException("Wrong array size !");
		this.bReserved = bReserved;
	}
	public static class ByReference extends DSP_ALARM implements Structure.ByReference {
		
	};
	public static class ByValue extends DSP_ALARM implements Structure.ByValue {
		
	};
}
