/*
 * Describes a native FTP configuration record for JNA. JNA lays out the public fields in native
 * memory in the order getFieldOrder lists them. Each byte array, and the 112-element upload array,
 * sits inline at its fixed length. The ByReference and ByValue subclasses pass the same layout
 * either as a pointer or as an inline copy.
 */
package dahua;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class DHDEV_FTP_PROTO_CFG extends Structure {
	/** C type : DWORD */
	public int dwSize;
	/**
	 * JNA maps a Java boolean to a 4-byte native int by default, so this flag takes four bytes,
	 * not one.
	 */
	public boolean bEnable;
	public byte[] szHostIp=new byte[16];
	/** C type : WORD */
	public short wHostPort;
	public byte[] szDirName=new byte[240];
	public byte[] szUserName=new byte[64];
	public byte[] szPassword=new byte[64];
	public int iFileLen;
	public int iInterval;
	public DH_FTP_UPLOAD_CFG[] struUploadCfg=new DH_FTP_UPLOAD_CFG[112];
	public byte protocol;
	public byte NASVer;
	/** C type : DWORD */
	public int dwFunctionMask;
	public byte[] reserved=new byte[124];
	public DHDEV_FTP_PROTO_CFG() {
		super();
	}
	protected List<?> getFieldOrder() {
		// Each name must match a public field exactly, and the order sets each field's offset, so
		// a reordered or misspelled entry shifts or breaks the whole layout.
		return Arrays.asList("dwSize", "bEnable", "szHostIp", "wHostPort", "szDirName", "szUserName", "szPassword", "iFileLen", "iInterval", "struUploadCfg", "protocol", "NASVer", "dwFunctionMask", "reserved");
	}
	public static class ByReference extends DHDEV_FTP_PROTO_CFG implements Structure.ByReference {
		
	};
	public static class ByValue extends DHDEV_FTP_PROTO_CFG implements Structure.ByValue {
		
	};
}
