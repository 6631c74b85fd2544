/*
 * JNA mirror of the output block for a networked traffic snapshot request; it carries only its own
 * length, which is 0 until the caller sets it.
 */
package galrerio;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 手动抓拍出参 (CLIENT_TrafficSnapByNetwork)
 */
public class NET_OUT_SNAPSHOT extends Structure {
    /** 结构体长度, set by the caller to size() */
    public int dwSize;

    public NET_OUT_SNAPSHOT() {
        super();
    }

    protected List<?> getFieldOrder() {
        return Arrays.asList("dwSize");
    }

    public static class ByReference extends NET_OUT_SNAPSHOT implements Structure.ByReference {}

    public static class ByValue extends NET_OUT_SNAPSHOT implements Structure.ByValue {}
}
