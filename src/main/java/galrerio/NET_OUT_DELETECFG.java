/*
 * JNA mirror of the native output block for deleting a named device configuration; it holds
 * nothing but its own length, which stays 0 until the caller sets it.
 */
package galrerio;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 删除配置出参 (CLIENT_DeleteDevConfig)
 */
public class NET_OUT_DELETECFG extends Structure {
    /** 结构体长度, set by the caller to size() */
    public int dwSize;

    public NET_OUT_DELETECFG() {
        super();
    }

    protected List<?> getFieldOrder() {
        return Arrays.asList("dwSize");
    }

    public static class ByReference extends NET_OUT_DELETECFG implements Structure.ByReference {}

    public static class ByValue extends NET_OUT_DELETECFG implements Structure.ByValue {}
}
