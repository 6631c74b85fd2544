/*
 * JNA mirror of the output block that lists configuration member names: a fixed table of 64 slots
 * of 64 bytes each, filled in place, plus a count.
 */
package galrerio;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 获取成员名称出参 (CLIENT_GetMemberNames)
 */
public class NET_OUT_MEMBERNAME extends Structure {
    /** 结构体长度, set by the caller to size() */
    public int dwSize;
    /** 返回的成员名称个数 */
    public int nRetNameCount;
    /**
     * 成员名称: char szNames[64][64], flattened. Name i is NUL-terminated text at offset i * 64;
     * the first nRetNameCount are filled.
     */
    public byte[] szNames = new byte[64 * 64];

    public NET_OUT_MEMBERNAME() {
        super();
    }

    protected List<?> getFieldOrder() {
        // szNames sits inline as 4096 bytes after the two ints; slot 2, for instance, spans array
        // bytes 128 to 191. ConfigTest sees a count of 66 on a failed call, more than the 64
        // slots.
        return Arrays.asList("dwSize", "nRetNameCount", "szNames");
    }

    public static class ByReference extends NET_OUT_MEMBERNAME implements Structure.ByReference {}

    public static class ByValue extends NET_OUT_MEMBERNAME implements Structure.ByValue {}
}
