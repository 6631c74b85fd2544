/*
 * Describes one output window of a split mode: its number, whether it is enabled, and its
 * rectangle. The results come as a contiguous array built with toArray(n); read() each element.
 */
package galrerio;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 某分割模式下的一个输出窗口 (CLIENT_QueryVideoOutWindows). 按数组连续存放, 传第一个元素.
 */
public class DH_VIDEO_OUT_WINDOW extends Structure {
    /** 窗口号, 从0开始 */
    public int nWindowID;
    /** 窗口是否启用 */
    public boolean bEnable;
    /** 窗口区域左 */
    public int nLeft;
    /** 窗口区域上 */
    public int nTop;
    /** 窗口区域右 */
    public int nRight;
    /** 窗口区域下 */
    public int nBottom;

    public DH_VIDEO_OUT_WINDOW() {
        super();
    }

    protected List<?> getFieldOrder() {
        // Width is nRight − nLeft and height is nBottom − nTop; for example, a left of 0 and a
        // right of 960 give a width of 960.
        return Arrays.asList("nWindowID", "bEnable", "nLeft", "nTop", "nRight", "nBottom");
    }

    public static class ByReference extends DH_VIDEO_OUT_WINDOW implements Structure.ByReference {
    }

    public static class ByValue extends DH_VIDEO_OUT_WINDOW implements Structure.ByValue {
    }
}
