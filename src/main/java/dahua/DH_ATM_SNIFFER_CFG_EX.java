/*
 * Holds an extended network-sniffer configuration record for JNA. It has source and destination
 * address buffers with ports, six nested frame structures, display and record-channel settings,
 * two enable flags, a protocol name, the sniffer mode and reserved space. All are laid out inline
 * in getFieldOrder order.
 */
package dahua;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class DH_ATM_SNIFFER_CFG_EX extends Structure {
	/** <br>
C type : char[16]<br> */
	public byte[] SnifferSrcIP=new byte[16];
	/** C type : DWORD */
	public int SnifferSrcPort;
	/** C type : char[16] */
	public byte[] SnifferDestIP=new byte[16];
	public int SnifferDestPort;
	/**
	 * Six frame structures sit inline back to back, so this field's size is six times one frame's
	 * native size.
	 */
	public DH_SNIFFER_FRAME_EX[] snifferFrame=new DH_SNIFFER_FRAME_EX[6];
	public int displayPosition;
	public int recdChannelMask;
	/**
	 * Both flags are Java booleans, which JNA maps to 4-byte native ints.
	 */
	public boolean bDateScopeEnable;
	public boolean bProtocolEnable;
	public byte[] szProtocolName=new byte[20];
	/** 0为Spy方式, 1为List方式 */
	public int nSnifferMode;
	public byte[] reserved=new byte[256];
	public DH_ATM_SNIFFER_CFG_EX() {
		super();
	}
	protected List<?> getFieldOrder() {
		return Arrays.asList("SnifferSrcIP", "SnifferSrcPort", "SnifferDestIP", "SnifferDestPort", "snifferFrame", "displayPosition", "recdChannelMask", "bDateScopeEnable", "bProtocolEnable", "szProtocolName", "nSnifferMode", "reserved");
	}
	public static class ByReference extends DH_ATM_SNIFFER_CFG_EX implements Structure.ByReference {
		
	};
	public static class ByValue extends DH_ATM_SNIFFER_CFG_EX implements Structure.ByValue {
		
	};
}
