/*
 * Holds a snapshot configuration record for JNA. It has a size word, a timing flag, a reserved
 * byte, a 16-bit interval, and two nested encoder option structures embedded inline. The
 * constructor checks only the length of the encoder array; the scalar values are stored as given.
 */
package dahua;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class DHDEV_SNAP_CFG extends Structure {
	public int dwSize;
	public byte bTimingEnable;
	public byte bReserved;
	/**
	 * A Java short is a signed 16-bit value, so a stored interval above 32767 reads back as
	 * negative.
	 */
	public short PicTimeInterval;
	public DH_VIDEOENC_OPT[] struSnapEnc=new DH_VIDEOENC_OPT[2];
	public DHDEV_SNAP_CFG() {
		super();
	}
	protected List<?> getFieldOrder() {
		return Arrays.asList("dwSize", "bTimingEnable", "bReserved", "PicTimeInterval", "struSnapEnc");
	}
	/**
	 * @param dwSize<br>
	 * C type : DWORD<br>
	 * @param PicTimeInterval<br>
	 * C type : WORD
	 */
	public DHDEV_SNAP_CFG(int dwSize, byte bTimingEnable, byte bReserved, short PicTimeInterval, DH_VIDEOENC_OPT struSnapEnc[]) {
		super();
		this.dwSize = dwSize;
		this.bTimingEnable = bTimingEnable;
		this.bReserved = bReserved;
		this.PicTimeInterval = PicTimeInterval;
		// The array must hold exactly 2 elements, the same count as the default field, or the
		// layout size would change. A 3-element array throws here.
		if ((struSnapEnc.length != this.struSnapEnc.length)) 
			throw new IllegalArgumentException("Wrong array size !");
		this.struSnapEnc = struSnapEnc;
	}
	public static class ByReference extends DHDEV_SNAP_CFG implements Structure.ByReference {
		
	};
	public static class ByValue extends DHDEV_SNAP_CFG implements Structure.ByValue {
		
	};
}
