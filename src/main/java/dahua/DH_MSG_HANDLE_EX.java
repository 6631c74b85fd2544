/*
 * Holds a wider variant of the event-handling action record for JNA. The field sequence is the
 * same as the 16-entry version, but each table and the PTZ link array hold 32 entries and the
 * reserved tail is 511 bytes. The two classes are separate types with different sizes, so one
 * cannot stand in for the other.
 */
package dahua;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class DH_MSG_HANDLE_EX extends Structure {
	/** C type : DWORD */
	public int dwActionMask;
	/** C type : DWORD */
	public int dwActionFlag;
	public byte[] byRelAlarmOut=new byte[32];
	public int dwDuration;
	public byte[] byRecordChannel=new byte[32];
	/** C type : DWORD */
	public int dwRecLatch;
	public byte[] bySnap=new byte[32];
	public byte[] byTour=new byte[32];
	/**
	 * Thirty-two nested PTZ link structures lie inline, twice the count of the smaller record.
	 */
	public DH_PTZ_LINK[] struPtzLink=new DH_PTZ_LINK[32];
	/** C type : DWORD */
	public int dwEventLatch;
	public byte[] byRelWIAlarmOut=new byte[32];
	public byte bMessageToNet;
	public byte bMMSEn;
	public byte bySnapshotTimes;
	public byte bMatrixEn;
	/** C type : DWORD */
	public int dwMatrix;
	public byte bLog;
	/** C type : BYTE[511] */
	public byte[] byReserved=new byte[511];
	public DH_MSG_HANDLE_EX() {
		super();
	}
	protected List<?> getFieldOrder() {
		// The list matches DH_MSG_HANDLE name for name, so only the array lengths set the two
		// layouts apart.
		return Arrays.asList("dwActionMask", "dwActionFlag", "byRelAlarmOut", "dwDuration", "byRecordChannel", "dwRecLatch", "bySnap", "byTour", "struPtzLink", "dwEventLatch", "byRelWIAlarmOut", "bMessageToNet", "bMMSEn", "bySnapshotTimes", "bMatrixEn", "dwMatrix", "bLog", "byReserved");
	}
	public static class ByReference extends DH_MSG_HANDLE_EX implements Structure.ByReference {
		
	};
	public static class ByValue extends DH_MSG_HANDLE_EX implements Structure.ByValue {
		
	};
}
