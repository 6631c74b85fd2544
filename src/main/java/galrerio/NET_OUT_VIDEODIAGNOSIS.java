/*
 * JNA mirror of the output block for starting video diagnosis. Besides its length it returns the
 * diagnosis handle as a NativeLong, whose width follows the platform's C long.
 */
package galrerio;

import com.sun.jna.NativeLong;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * CLIENT_StartVideoDiagnosis 出参.
 */
public class NET_OUT_VIDEODIAGNOSIS extends Structure {
    /** 结构体大小, 调用者设为 size() */
    public int dwSize;
    /** 诊断句柄, 交给 CLIENT_StopVideoDiagnosis */
    public NativeLong lDiagnosisHandle;

    public NET_OUT_VIDEODIAGNOSIS() {
        super();
    }

    protected List<?> getFieldOrder() {
        return Arrays.asList("dwSize", "lDiagnosisHandle");
    }

    public static class ByReference extends NET_OUT_VIDEODIAGNOSIS implements Structure.ByReference {
    }

    public static class ByValue extends NET_OUT_VIDEODIAGNOSIS implements Structure.ByValue {
    }
}
