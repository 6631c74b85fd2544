/*
 * Connection-tuning parameters passed to native code through JNA, laid out as seven ints followed
 * by 20 reserved bytes in getFieldOrder's order. The default constructor leaves every int at zero.
 * The full constructor sets every field and checks only the reserved length.
 */
package dahua;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 网络连接参数
 */
public class NET_PARAM extends Structure {
	/** 设置登录时等待回应超时值(毫秒) */
	public int nWaittime;
	/** 设置连接超时值(毫秒) */
	public int nConnectTime;
	/** 设置连接尝试次数 */
	public int nConnectTryNum;
	/** 设置子连接之间的等待时间(毫秒) */
	public int nSubConnectSpaceTime;
	/** 获取设备信息时的等待时间(毫秒) */
	public int nGetDevInfoTime;
	/** 设置每次连接的接收数据缓冲大小 */
	public int nConnectBufSize;
	/** 获取连接信息时的等待时间(毫秒) */
	public int nGetConnInfoTime;
	/** 保留 */
	public byte[] bReserved = new byte[20];

	public NET_PARAM() {
		super();
	}

    protected List<?> getFieldOrder() {
        // Seven 4-byte ints take bytes 0 to 27 and bReserved takes bytes 28 to 47, so the
        // structure is 48 bytes with no padding. Reordering or renaming an entry here changes
        // where native code reads each value.
        return Arrays.asList("nWaittime", "nConnectTime", "nConnectTryNum", "nSubConnectSpaceTime", "nGetDevInfoTime", "nConnectBufSize", "nGetConnInfoTime", "bReserved");
    }

	/**
	 * @param nWaittime 设置登录时等待回应超时值(毫秒)<br>
	 * @param nConnectTime 设置连接超时值(毫秒)<br>
	 * @param nConnectTryNum 设置连接尝试次数<br>
	 * @param nSubConnectSpaceTime 设置子连接之间的等待时间(毫秒)<br>
	 * @param nGetDevInfoTime 获取设备信息时的等待时间(毫秒)<br>
	 * @param nConnectBufSize 设置每次连接的接收数据缓冲大小<br>
	 * @param nGetConnInfoTime 获取连接信息时的等待时间(毫秒)<br>
	 * @param bReserved 保留<br>
	 */
	public NET_PARAM(int nWaittime, int nConnectTime, int nConnectTryNum, int nSubConnectSpaceTime, int nGetDevInfoTime, int nConnectBufSize, int nGetConnInfoTime, byte bReserved[]) {
		super();
		this.nWaittime = nWaittime;
		this.nConnectTime = nConnectTime;
		this.nConnectTryNum = nConnectTryNum;
		this.nSubConnectSpaceTime = nSubConnectSpaceTime;
		this.nGetDevInfoTime = nGetDevInfoTime;
		this.nConnectBufSize = nConnectBufSize;
		this.nGetConnInfoTime = nGetConnInfoTime;
        // Timeouts, counts and the buffer size are stored as given with no range check. Only a
        // bReserved array whose length is not 20 is refused.
        if (bReserved.length != this.bReserved.length) throw new IllegalArgumentException("Wrong array size !");
		this.bReserved = bReserved;
	}

	public static class ByReference extends NET_PARAM implements Structure.ByReference {}

	public static class ByValue extends NET_PARAM implements Structure.ByValue {}

}
