/*
 * Opens a diagnosis-result search for one channel between two times. Pages are then pulled with
 * NET_IN_DIAGNOSIS_INFO.
 */
package galrerio;

import com.sun.jna.Structure;
import dahua.NET_TIME;

import java.util.Arrays;
import java.util.List;

/**
 * CLIENT_StartFindDiagnosisResult 入参: 查询条件.
 */
public class NET_IN_FIND_DIAGNOSIS extends Structure {
    /** 结构体大小, 调用者设为 size() */
    public int dwSize;
    /** 通道号, 从0开始 */
    public int nChannelID;
    /** 开始时间 */
    public NET_TIME stuStartTime;
    /** 结束时间 */
    public NET_TIME stuEndTime;

    public NET_IN_FIND_DIAGNOSIS() {
        super();
    }

    protected List<?> getFieldOrder() {
        // The two NET_TIME values are inline, so their size sets this block's total size and
        // therefore the value of dwSize.
        return Arrays.asList("dwSize", "nChannelID", "stuStartTime", "stuEndTime");
    }

    public static class ByReference extends NET_IN_FIND_DIAGNOSIS implements Structure.ByReference {
    }

    public static class ByValue extends NET_IN_FIND_DIAGNOSIS implements Structure.ByValue {
    }
}
