/*
 * Describes a rectangle by its four edges as a JNA structure of ints, laid out in getFieldOrder's
 * order.
 */
package dahua;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 区域. Four ints, 16 bytes: the edges of a rectangle in picture coordinates.
 */
public class DH_RECT extends Structure {
    public int left;        /* 左 */
    public int top;         /* 上 */
    /**
     * Width and height follow as right - left and bottom - top: left 10 and right 110 give a width
     * of 100.
     */
    public int right;       /* 右 */
    public int bottom;      /* 下 */

    public static class ByReference extends DH_RECT implements Structure.ByReference {}
    public static class ByValue extends DH_RECT implements Structure.ByValue {}

    @Override
    protected List<?> getFieldOrder() {
        return Arrays.asList("left", "top", "right", "bottom");
    }
}
