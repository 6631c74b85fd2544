/*
 * Carries one split mode and one group number. The get call reads it and the set call writes it.
 * emSplitMode holds the DH_SPLIT_MODE value as a plain int.
 */
package galrerio;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 分割模式 (CLIENT_GetSplitMode / CLIENT_SetSplitMode).
 */
public class DH_SPLIT_MODE_INFO extends Structure {
    /** 结构体大小, 调用者设为 size() */
    public int dwSize;
    /** 分割模式, GalrerioLibrary.DH_SPLIT_MODE */
    public int emSplitMode;
    /** 分割组号, 从0开始, 组数见 CLIENT_GetSplitGroupCount */
    public int nGroupID;

    public DH_SPLIT_MODE_INFO() {
        super();
    }

    protected List<?> getFieldOrder() {
        // For a set call, fill emSplitMode and nGroupID before write(). nGroupID must be below the
        // group count, since groups start at 0.
        return Arrays.asList("dwSize", "emSplitMode", "nGroupID");
    }

    public static class ByReference extends DH_SPLIT_MODE_INFO implements Structure.ByReference {
    }

    public static class ByValue extends DH_SPLIT_MODE_INFO implements Structure.ByValue {
    }
}
