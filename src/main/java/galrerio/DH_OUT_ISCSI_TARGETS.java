/*
 * Builds the output block for the iSCSI target query. The caller allocates a contiguous
 * DH_ISCSI_TARGET array, for example with toArray(8), and stores the first element's getPointer()
 * in pstuTargets and 8 in nMaxCount. After the call, nRetCount tells how many elements to read().
 */
package galrerio;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * CLIENT_GetISCSITargets 出参. pstuTargets 由调用者分配 (DH_ISCSI_TARGET 的 toArray), 调用后逐个 read().
 */
public class DH_OUT_ISCSI_TARGETS extends Structure {
    /** 结构体大小, 调用者设为 size() */
    public int dwSize;
    /** DH_ISCSI_TARGET 数组, 调用者分配 */
    public Pointer pstuTargets;
    /** 数组能容纳的目标器数 */
    public int nMaxCount;
    /** 实际返回的目标器数 */
    public int nRetCount;

    public DH_OUT_ISCSI_TARGETS() {
        super();
    }

    protected List<?> getFieldOrder() {
        // pstuTargets is a plain Pointer, so JNA neither allocates nor reads the target array by
        // itself.
        return Arrays.asList("dwSize", "pstuTargets", "nMaxCount", "nRetCount");
    }

    public static class ByReference extends DH_OUT_ISCSI_TARGETS implements Structure.ByReference {
    }

    public static class ByValue extends DH_OUT_ISCSI_TARGETS implements Structure.ByValue {
    }
}
