/*
 * Names one configuration to delete. The caller copies the name bytes into szCommand, sets dwSize,
 * and passes the block.
 */
package galrerio;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 删除配置入参 (CLIENT_DeleteDevConfig)
 */
public class NET_IN_DELETECFG extends Structure {
    /** 结构体长度, set by the caller to size() */
    public int dwSize;
    /** 要删除的配置名称, NUL-terminated */
    public byte[] szCommand = new byte[64];

    public NET_IN_DELETECFG() {
        super();
    }

    protected List<?> getFieldOrder() {
        // szCommand is fixed at 64 bytes, so a name can take at most 63 bytes and still keep its
        // terminating zero.
        return Arrays.asList("dwSize", "szCommand");
    }

    public static class ByReference extends NET_IN_DELETECFG implements Structure.ByReference {}

    public static class ByValue extends NET_IN_DELETECFG implements Structure.ByValue {}
}
