/*
 * Holds a storage station configuration record for JNA. It has a size word and 32-bit masks for
 * local, mobile and remote recording, a remote type code, and secondary-selection values. A
 * 240-byte path buffer, a feature bit mask and 124 reserved bytes complete it. All fields are laid
 * out inline in getFieldOrder order.
 */
package dahua;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class DH_STORAGE_STATION_CFG extends Structure {
	/**
	 * Declared as a 4-byte int and listed first, so it sits at offset 0 of the native record.
	 */
	public int dwSize;
	/** 本地录像掩码, pc机上的文件无须掩码 */
	public int dwLocalMask;
	/** 手机录像掩码, pc机上的文件无须掩码 */
	public int dwMobileMask;
	/** 异地类型:  0- FTP 1- SMB 2- ISCSI 3- IBSS 4- NAS 7 - 3G手机 */
	public int RemoteType;
	/** 异地录像掩码, pc机上的文件无须掩码 */
	public int dwRemoteMask;
	/** 次选异地录像－本地 */
	public int dwRemoteSecondSelLocal;
	/** 次选异地录像－手机 */
	public int dwRemoteSecondSelMobile;
	/** 子异地文件路径，保留 */
	public byte[] SubRemotePath=new byte[240];
	/** 支持的特性的掩码值，位表示顺序：
	 * 第0位：是否支持异地断点续传
	 * 第1位：是否支持次选异地断点续传
	 * 第2位：是否支持3G手机的断点续传
	 * 第3位：未使用
	 * 当某位为1时，表示支持相应特性，否则不支持
	 */
	public int dwFunctionMask;
	/**
	 * Part of the native size, so its 124-byte length must stay fixed even though nothing reads it
	 * here.
	 */
	public byte[] reserved=new byte[124];
	public DH_STORAGE_STATION_CFG() {
		super();
	}
	protected List<?> getFieldOrder() {
		return Arrays.asList("dwSize", "dwLocalMask", "dwMobileMask", "RemoteType", "dwRemoteMask", "dwRemoteSecondSelLocal", "dwRemoteSecondSelMobile", "SubRemotePath", "dwFunctionMask", "reserved");
	}
	public static class ByReference extends DH_STORAGE_STATION_CFG implements Structure.ByReference {
		
	};
	public static class ByValue extends DH_STORAGE_STATION_CFG implements Structure.ByValue {
		
	};
}
