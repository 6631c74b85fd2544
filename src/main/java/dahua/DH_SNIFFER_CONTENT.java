/*
 * Holds one sniffer content rule for JNA: four 32-bit offset and length values followed by a
 * 24-byte key title, in getFieldOrder order. The field-wise constructor stores the four numbers as
 * given and rejects a title array of any length but 24.
 */
package dahua;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class DH_SNIFFER_CONTENT extends Structure {
	public int Offset;
	public int Offset2;
	public int Length;
	public int Length2;
	public byte[] KeyTitle=new byte[24];
	public DH_SNIFFER_CONTENT() {
		super();
	}
	protected List<?> getFieldOrder() {
		return Arrays.asList("Offset", "Offset2", "Length", "Length2", "KeyTitle");
	}
	/**
	 * @param KeyTitle<br>
	 * C type : char[24]
	 */
	public DH_SNIFFER_CONTENT(int Offset, int Offset2, int Length, int Length2, byte KeyTitle[]) {
		super();
		this.Offset = Offset;
		this.Offset2 = Offset2;
		this.Length = Length;
		this.Length2 = Length2;
		// A 20-byte title would throw here rather than leave the record four bytes short.
		if ((KeyTitle.length != this.KeyTitle.length)) 
			throw new IllegalArgumentException("Wrong array size !");
		this.KeyTitle = KeyTitle;
	}
	public static class ByReference extends DH_SNIFFER_CONTENT implements Structure.ByReference {
		
	};
	public static class ByValue extends DH_SNIFFER_CONTENT implements Structure.ByValue {
		
	};
}
