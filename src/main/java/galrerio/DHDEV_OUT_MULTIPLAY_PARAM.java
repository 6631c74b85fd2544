/*
 * Holds one live-view handle per request as a single NativeLong.
 */
package galrerio;

import com.sun.jna.NativeLong;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 多画面预览结果, one per request of CLIENT_MultiRealPlay, in the same order
 */
public class DHDEV_OUT_MULTIPLAY_PARAM extends Structure {
    /** 实时监视句柄, 0 if that request failed; stop it with CLIENT_StopRealPlay */
    public NativeLong lRealHandle;

    public DHDEV_OUT_MULTIPLAY_PARAM() {
        super();
    }

    /**
     * NativeLong is 4 bytes on Windows and on 32-bit systems, and 8 bytes on 64-bit Linux and
     * macOS, matching the native long. Read the handle with lRealHandle.longValue() and treat 0 as
     * a failed request.
     */
    protected List<?> getFieldOrder() {
        return Arrays.asList("lRealHandle");
    }

    public static class ByReference extends DHDEV_OUT_MULTIPLAY_PARAM implements Structure.ByReference {}

    public static class ByValue extends DHDEV_OUT_MULTIPLAY_PARAM implements Structure.ByValue {}
}
