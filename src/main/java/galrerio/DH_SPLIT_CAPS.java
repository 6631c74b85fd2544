/*
 * Reports which split modes a device supports and how many sources can be set. The caller sets
 * dwSize, passes the block, then reads it back.
 */
package galrerio;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 画面分割能力 (CLIENT_GetSplitCaps).
 */
public class DH_SPLIT_CAPS extends Structure {
    /** 结构体大小, 调用者设为 size() */
    public int dwSize;
    /** 支持的分割模式个数 */
    public int nModeCount;
    /** 支持的分割模式, GalrerioLibrary.DH_SPLIT_MODE, 前 nModeCount 个有效 */
    public int[] emSplitMode = new int[GalrerioLibrary.DH_MAX_SPLIT_MODE_NUM];
    /** 最多可设的分割源个数 */
    public int nMaxSourceCount;

    public DH_SPLIT_CAPS() {
        super();
    }

    protected List<?> getFieldOrder() {
        // For example, nModeCount 3 means emSplitMode[0] to emSplitMode[2] hold modes; the later
        // slots hold no valid mode even when nonzero.
        return Arrays.asList("dwSize", "nModeCount", "emSplitMode", "nMaxSourceCount");
    }

    public static class ByReference extends DH_SPLIT_CAPS implements Structure.ByReference {
    }

    public static class ByValue extends DH_SPLIT_CAPS implements Structure.ByValue {
    }
}
