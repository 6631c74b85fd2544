/*
 * Result block for an asynchronous device call, mapped through JNA in the order getFieldOrder
 * gives. It can be filled from native memory through the default constructor, or built in Java
 * through the full constructor, whose only check is the length of the reserved array.
 */
package dahua;

import com.sun.jna.NativeLong;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 异步接口回调信息
 */
public class NET_CALLBACK_DATA extends Structure {

	public int nResultCode;		// 异步接口调用结果；0表示接口调用成功，-1表示响应超时返回，Windows下可调用WSAGetLastError()获取更多错误信息；
	public Pointer pBuf;		// 返回值信息，如果需要数据交互，存放交互的数据序列buf
	public int nRetLen;			// 异步接口调用返回数据长度，int类型，保留字段
	public NativeLong lOperateHandle;		// 异步接口调用句柄
	public Pointer userdata;	// 用户数据
	public byte[] reserved = new byte[16];	    // 保留字节

	public NET_CALLBACK_DATA() {
		super();
	}

	/**
	 * Pointer and NativeLong follow the platform word size, so offsets vary. On 64-bit Linux the
	 * fields sit at 0, 8, 16, 24, 32 and 40, giving 56 bytes; on a 32-bit platform they pack into
	 * 36 bytes.
	 */
	protected List<?> getFieldOrder() {
		return Arrays.asList("nResultCode", "pBuf", "nRetLen", "lOperateHandle", "userdata", "reserved");
	}

	/**
	 * @param nResultCode 异步接口调用结果；0表示接口调用成功，-1表示响应超时返回，Windows下可调用WSAGetLastError()获取更多错误信息；<br>
	 * @param pBuf 返回值信息，如果需要数据交互，存放交互的数据序列buf<br>
	 * @param nRetLen 异步接口调用返回数据长度，int类型，保留字段<br>
	 * @param lOperateHandle 异步接口调用句柄<br>
	 * @param userdata 用户数据<br>
	 * @param reserved 保留字节<br>
	 */
	public NET_CALLBACK_DATA(int nResultCode, Pointer pBuf, int nRetLen, NativeLong lOperateHandle, Pointer userdata, byte reserved[]) {
		super();
		this.nResultCode = nResultCode;
		this.pBuf = pBuf;
		this.nRetLen = nRetLen;
		this.lOperateHandle = lOperateHandle;
		this.userdata = userdata;
        // The 16-byte length is part of the native layout, so any other length is refused. A null
        // array throws NullPointerException here, and an accepted array is stored itself, not
        // copied.
        if (reserved.length != this.reserved.length) throw new IllegalArgumentException("Wrong array size !");
		this.reserved = reserved;
	}

	public static class ByReference extends NET_CALLBACK_DATA implements Structure.ByReference {}
	public static class ByValue extends NET_CALLBACK_DATA implements Structure.ByValue {}
}
