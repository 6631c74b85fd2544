/*
 * Tells which parts of DH_VIDEO_OUT_OPT a device accepts. Check it before filling the margin or
 * color fields there.
 */
package galrerio;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 视频输出能力 (CLIENT_GetVideoOutCaps): DH_VIDEO_OUT_OPT 中哪些项可设.
 */
public class DH_VIDEO_OUT_CAPS extends Structure {
    /** 结构体大小, 调用者设为 size() */
    public int dwSize;
    /** 是否支持边距 */
    public boolean bSupportMargin;
    /** 是否支持亮度/对比度/饱和度/色调 */
    public boolean bSupportColor;

    public DH_VIDEO_OUT_CAPS() {
        super();
    }

    protected List<?> getFieldOrder() {
        // Both flags are Java booleans, which JNA maps to 4-byte native ints by default, so each
        // takes four bytes after dwSize.
        return Arrays.asList("dwSize", "bSupportMargin", "bSupportColor");
    }

    public static class ByReference extends DH_VIDEO_OUT_CAPS implements Structure.ByReference {
    }

    public static class ByValue extends DH_VIDEO_OUT_CAPS implements Structure.ByValue {
    }
}
