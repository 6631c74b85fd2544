/*
 * Selects which configuration member names come back, using a name prefix held in szCommand.
 */
package galrerio;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 获取成员名称入参 (CLIENT_GetMemberNames)
 */
public class NET_IN_MEMBERNAME extends Structure {
    /** 结构体长度, set by the caller to size() */
    public int dwSize;
    /** 配置名称, NUL-terminated: the names listed are those that start with it ("" lists all) */
    public byte[] szCommand = new byte[64];

    public NET_IN_MEMBERNAME() {
        super();
    }

    protected List<?> getFieldOrder() {
        // A prefix can take at most 63 bytes, so that the 64-byte array keeps its terminating
        // zero.
        return Arrays.asList("dwSize", "szCommand");
    }

    public static class ByReference extends NET_IN_MEMBERNAME implements Structure.ByReference {}

    public static class ByValue extends NET_IN_MEMBERNAME implements Structure.ByValue {}
}
