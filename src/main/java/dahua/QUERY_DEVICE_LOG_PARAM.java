/*
 * Log-query request passed to native code through JNA. It holds a type code, a time window given
 * by two inline NET_TIME values, a sequence-number range and 48 reserved bytes.
 */
package dahua;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 查询日志请求入参
 */
public class QUERY_DEVICE_LOG_PARAM extends Structure {
	public int	emLogType;		// 日志类型，见EM_LOG_QUERY_TYPE
	public NET_TIME	stuStartTime;	// 开始时间
	public NET_TIME	stuEndTime;		// 结束时间
	public int	nStartNum;			// 起始序号
	public int	nEndNum;			// 结束序号
	public byte[]	bReserved=new byte[48];				// 保留字段
    public QUERY_DEVICE_LOG_PARAM() {
		super();
	}

	protected List<?> getFieldOrder() {
		// This order sets the memory layout. Both time structures are embedded inline, so their
		// size decides the offsets of nStartNum and of every field after it.
		return Arrays.asList("emLogType", "stuStartTime", "stuEndTime", "nStartNum", "nEndNum", "bReserved");
	}

	/**
	 * @param emLogType 日志类型，见EM_LOG_QUERY_TYPE<br>
	 * @param stuStartTime 开始时间<br>
	 * @param stuEndTime 结束时间<br>
	 * @param nStartNum 起始序号<br>
	 * @param nEndNum 结束序号<br>
	 * @param bReserved 保留字段<br>
	 */
	public QUERY_DEVICE_LOG_PARAM(int emLogType, NET_TIME stuStartTime, NET_TIME stuEndTime, int nStartNum, int nEndNum, byte bReserved[]) {
		super();
		this.emLogType = emLogType;
		this.stuStartTime = stuStartTime;
		this.stuEndTime = stuEndTime;
		this.nStartNum = nStartNum;
		this.nEndNum = nEndNum;
        // Only the reserved length is checked. The type, the times and the numbers are stored
        // unchecked, even when nEndNum is below nStartNum.
        if (bReserved.length != this.bReserved.length) throw new IllegalArgumentException("Wrong array size !");
		this.bReserved = bReserved;
	}

	public static class ByReference extends QUERY_DEVICE_LOG_PARAM implements Structure.ByReference {}

    public static class ByValue extends QUERY_DEVICE_LOG_PARAM implements Structure.ByValue {}
}
