/*
 * Fixed-size JNA record of one diagnosis result: a channel, a 32-byte zero-terminated type name, a
 * state code and an embedded NET_TIME. Because every record has the same size, toArray can lay
 * many of them back to back for the paged fetch.
 */
package galrerio;

import com.sun.jna.Structure;
import dahua.NET_TIME;

import java.util.Arrays;
import java.util.List;

/**
 * 一条视频诊断结果: fRealVideoDiagnosis 的参数, 也是 NET_OUT_DIAGNOSIS_INFO 缓冲区的元素.
 */
public class NET_REAL_DIAGNOSIS_RESULT extends Structure {
    /** 通道号, 从0开始 */
    public int nChannelID;
    /** 诊断类型, GalrerioLibrary.NET_DIAGNOSIS_* 之一, 以0结尾 */
    public byte[] szType = new byte[32];
    /** 诊断结果, GalrerioLibrary.NET_STATE_TYPE */
    public int nState;
    /** 诊断时间 */
    public NET_TIME stuTime;

    public NET_REAL_DIAGNOSIS_RESULT() {
        super();
    }

    protected List<?> getFieldOrder() {
        return Arrays.asList("nChannelID", "szType", "nState", "stuTime");
    }

    public static class ByReference extends NET_REAL_DIAGNOSIS_RESULT implements Structure.ByReference {
    }

    public static class ByValue extends NET_REAL_DIAGNOSIS_RESULT implements Structure.ByValue {
    }
}
