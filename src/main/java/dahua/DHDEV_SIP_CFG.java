/*
 * Holds a SIP account configuration record for JNA. Its fixed-length text buffers, numeric IDs and
 * ports, and 1024 reserved bytes are laid out in getFieldOrder order. There is no field-wise
 * constructor, so callers fill the public fields before the structure is written to native memory.
 */
package dahua;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class DHDEV_SIP_CFG extends Structure {
	/** C type : BOOL */
	public boolean bUnregOnBoot;
	public byte[] szAccoutName=new byte[64];
	public byte[] szSIPServer=new byte[128];
	public byte[] szOutBoundProxy=new byte[128];
	public int dwSIPUsrID;
	public int dwAuthID;
	public byte[] szAuthPsw=new byte[64];
	public byte[] szSTUNServer=new byte[128];
	public int dwRegExp;
	public int dwLocalSIPPort;
	public int dwLocalRTPPort;
	public byte[] bReserved=new byte[1024];
	public DHDEV_SIP_CFG() {
		super();
	}
	protected List<?> getFieldOrder() {
		// The list order sets each native offset; every entry must name an existing public field.
		return Arrays.asList("bUnregOnBoot", "szAccoutName", "szSIPServer", "szOutBoundProxy", "dwSIPUsrID", "dwAuthID", "szAuthPsw", "szSTUNServer", "dwRegExp", "dwLocalSIPPort", "dwLocalRTPPort", "bReserved");
	}
	public static class ByReference extends DHDEV_SIP_CFG implements Structure.ByReference {
		
	};
	public static class ByValue extends DHDEV_SIP_CFG implements Structure.ByValue {
		
	};
}
