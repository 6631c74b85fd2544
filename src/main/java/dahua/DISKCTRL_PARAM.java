package dahua;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * Size is 12 bytes. ctrlType carries the native DISKCTRL_TYPE enum as a 4-byte int.
 */
public class DISKCTRL_PARAM extends Structure {
	public int dwSize;
	public int nIndex;
	/** <br>
0 Compress compress the file<br>
1 Uncompress Uncompress the file<br> */
	public int ctrlType;
	public DISKCTRL_PARAM() {
		super();
	}
	protected List<?> getFieldOrder() {
		return Arrays.asList("dwSize", "nIndex", "ctrlType");
	}
	/**
	 * @param ctrlType<br>
	 * 0 Compress compress the file<br>
	 * 1 Uncompress Uncompress the file<br>
	 * C type : DISKCTRL_TYPE
	 */
	public DISKCTRL_PARAM(int dwSize, int nIndex, int ctrlType) {
		super();
		this.dwSize = dwSize;
		this.nIndex = nIndex;
		// No range check applies, so any int is stored, including values outside 0 and 1.
		this.ctrlType = ctrlType;
	}
	public static class ByReference extends DISKCTRL_PARAM implements Structure.ByReference {
		
	};
	public static class ByValue extends DISKCTRL_PARAM implements Structure.ByValue {
		
	};
}
