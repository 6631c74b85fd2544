/*
 * Describes the video source of one split window: whether it is used, plus the source address,
 * port, login and channel. For several windows, the caller builds a contiguous array with
 * toArray(n), fills and writes each element, and passes the first element's pointer.
 */
package galrerio;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 一个分割窗口的视频源 (CLIENT_GetSplitSource / CLIENT_SetSplitSource). 多个窗口时按数组连续存放,
 * 传第一个元素.
 */
public class DH_SPLIT_SOURCE extends Structure {
    /** 窗口是否有源 */
    public boolean bEnable;
    /** 源设备地址 */
    public byte[] szIp = new byte[GalrerioLibrary.DH_MAX_IPADDR_OR_DOMAIN_LEN];
    /** 源设备端口 */
    public int nPort;
    /** 源设备用户名 */
    public byte[] szUser = new byte[GalrerioLibrary.DH_USER_NAME_LENGTH_EX];
    /** 源设备密码 */
    public byte[] szPwd = new byte[GalrerioLibrary.DH_USER_PSW_LENGTH_EX];
    /** 源设备通道号, 从0开始 */
    public int nChannelID;

    public DH_SPLIT_SOURCE() {
        super();
    }

    protected List<?> getFieldOrder() {
        // bEnable comes first. JNA maps a Java boolean to a 4-byte native int by default, and that
        // fixes the offset of szIp.
        return Arrays.asList("bEnable", "szIp", "nPort", "szUser", "szPwd", "nChannelID");
    }

    public static class ByReference extends DH_SPLIT_SOURCE implements Structure.ByReference {
    }

    public static class ByValue extends DH_SPLIT_SOURCE implements Structure.ByValue {
    }
}
