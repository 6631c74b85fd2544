/*
 * Holds the video output margins and four color levels as one block for the set call. The caller
 * fills dwSize and the values, calls write(), and passes the block. DH_VIDEO_OUT_CAPS tells
 * whether the margin and color fields are supported.
 */
package galrerio;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 视频输出选项 (CLIENT_SetVideoOutOption).
 */
public class DH_VIDEO_OUT_OPT extends Structure {
    /** 结构体大小, 调用者设为 size() */
    public int dwSize;
    /** 左边距 */
    public int nMarginLeft;
    /** 上边距 */
    public int nMarginTop;
    /** 右边距 */
    public int nMarginRight;
    /** 下边距 */
    public int nMarginBottom;
    /** 亮度 0-100 */
    public int nBrightness;
    /** 对比度 0-100 */
    public int nContrast;
    /** 饱和度 0-100 */
    public int nSaturation;
    /** 色调 0-100 */
    public int nHue;

    public DH_VIDEO_OUT_OPT() {
        super();
    }

    protected List<?> getFieldOrder() {
        // All nine fields are 4-byte ints in declared order. Each color level takes 0 to 100, so
        // 50 sits mid-range.
        return Arrays.asList("dwSize", "nMarginLeft", "nMarginTop", "nMarginRight", "nMarginBottom", "nBrightness", "nContrast", "nSaturation", "nHue");
    }

    public static class ByReference extends DH_VIDEO_OUT_OPT implements Structure.ByReference {
    }

    public static class ByValue extends DH_VIDEO_OUT_OPT implements Structure.ByValue {
    }
}
