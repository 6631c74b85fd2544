/*
 * JNA mirror of the output block filled when a diagnosis-result search starts; unlike the
 * number-statistics start block, the search handle arrives here in lFindHandle, next to the match
 * count.
 */
package galrerio;

import com.sun.jna.NativeLong;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * CLIENT_StartFindDiagnosisResult 出参.
 */
public class NET_OUT_FIND_DIAGNOSIS extends Structure {
    /** 结构体大小, 调用者设为 size() */
    public int dwSize;
    /** 查询句柄, 交给 CLIENT_DoFindDiagnosisResult / CLIENT_StopFindDiagnosis */
    public NativeLong lFindHandle;
    /** 符合条件的记录总数 */
    public int nTotalCount;

    public NET_OUT_FIND_DIAGNOSIS() {
        super();
    }

    protected List<?> getFieldOrder() {
        // NativeLong takes the width of the platform's C long, so the offset of nTotalCount shifts
        // between platforms.
        return Arrays.asList("dwSize", "lFindHandle", "nTotalCount");
    }

    public static class ByReference extends NET_OUT_FIND_DIAGNOSIS implements Structure.ByReference {
    }

    public static class ByValue extends NET_OUT_FIND_DIAGNOSIS implements Structure.ByValue {
    }
}
