/*
 * JNA mirror of the output block that fetches one page of video diagnosis results. The caller
 * builds a contiguous NET_REAL_DIAGNOSIS_RESULT array, then stores its first element's pointer and
 * its capacity. After the call only the first nRetCount elements hold results, and each must be
 * read back separately.
 */
package galrerio;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * CLIENT_DoFindDiagnosisResult 出参. pstuDiagnosisResult 由调用者分配
 * (NET_REAL_DIAGNOSIS_RESULT 的 toArray), 调用后逐个 read().
 */
public class NET_OUT_DIAGNOSIS_INFO extends Structure {
    /** 结构体大小, 调用者设为 size() */
    public int dwSize;
    /** NET_REAL_DIAGNOSIS_RESULT 数组, 调用者分配 */
    public Pointer pstuDiagnosisResult;
    /** 数组能容纳的记录数 */
    public int nMaxCount;
    /** 实际返回的记录数 */
    public int nRetCount;

    public NET_OUT_DIAGNOSIS_INFO() {
        super();
    }

    protected List<?> getFieldOrder() {
        return Arrays.asList("dwSize", "pstuDiagnosisResult", "nMaxCount", "nRetCount");
    }

    public static class ByReference extends NET_OUT_DIAGNOSIS_INFO implements Structure.ByReference {
    }

    public static class ByValue extends NET_OUT_DIAGNOSIS_INFO implements Structure.ByValue {
    }
}
