/*
 * Builds the output block for the tracking control call. It holds only its size, so the caller
 * sets dwSize to size(), which is 4, and passes the block.
 */
package galrerio;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 球机智能跟踪控制出参 (CLIENT_ControlIntelliTracker)
 */
public class NET_OUT_CONTROL_INTELLITRACKER extends Structure {
    /** 结构体长度, set by the caller to size() */
    public int dwSize;

    public NET_OUT_CONTROL_INTELLITRACKER() {
        super();
    }

    protected List<?> getFieldOrder() {
        // Any field added later must follow dwSize, so that the size stays the first value.
        return Arrays.asList("dwSize");
    }

    public static class ByReference extends NET_OUT_CONTROL_INTELLITRACKER implements Structure.ByReference {}

    public static class ByValue extends NET_OUT_CONTROL_INTELLITRACKER implements Structure.ByValue {}
}
