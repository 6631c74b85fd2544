/*
 * Holds an event-handling action record for JNA. Two 32-bit masks are followed by 16-entry byte
 * tables for alarm outputs, record channels, snapshots and tours. Sixteen inline PTZ link
 * structures, more latches and flags, and 103 reserved bytes follow in getFieldOrder order.
 */
package dahua;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class DH_MSG_HANDLE extends Structure {
	/** C type : DWORD */
	public int dwActionMask;
	/** C type : DWORD */
	public int dwActionFlag;
	public byte[] byRelAlarmOut=new byte[16];
	public int dwDuration;
	public byte[] byRecordChannel=new byte[16];
	/** C type : DWORD */
	public int dwRecLatch;
	public byte[] bySnap=new byte[16];
	public byte[] byTour=new byte[16];
	/**
	 * Sixteen nested structures sit inline, matching the 16-entry byte tables around them.
	 */
	public DH_PTZ_LINK[] struPtzLink=new DH_PTZ_LINK[16];
	/** C type : DWORD */
	public int dwEventLatch;
	public byte[] byRelWIAlarmOut=new byte[16];
	public byte bMessageToNet;
	public byte bMMSEn;
	public byte bySnapshotTimes;
	public byte bMatrixEn;
	/** C type : DWORD */
	public int dwMatrix;
	/**
	 * A single byte follows here, and the 103 reserved bytes after it complete the record.
	 */
	public byte bLog;
	/** C type : BYTE[103] */
	public byte[] byReserved=new byte[103];
	public DH_MSG_HANDLE() {
		super();
	}
	protected List<?> getFieldOrder() {
		// The order here sets the native layout, so any change must match the native record
		// exactly.
		return Arrays.asList("dwActionMask", "dwActionFlag", "byRelAlarmOut", "dwDuration", "byRecordChannel", "dwRecLatch", "bySnap", "byTour", "struPtzLink", "dwEventLatch", "byRelWIAlarmOut", "bMessageToNet", "bMMSEn", "bySnapshotTimes", "bMatrixEn", "dwMatrix", "bLog", "byReserved");
	}
	public static class ByReference extends DH_MSG_HANDLE implements Structure.ByReference {
		
	};
	public static class ByValue extends DH_MSG_HANDLE implements Structure.ByValue {
		
	};
}
