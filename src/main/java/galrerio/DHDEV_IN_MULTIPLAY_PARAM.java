/*
 * Describes one live-view request as two ints and a pointer in getFieldOrder's order: a channel, a
 * play type and a window.
 */
package galrerio;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 多画面预览请求, one per channel (CLIENT_MultiRealPlay takes inParamCount of them in a row,
 * e.g. from toArray)
 */
public class DHDEV_IN_MULTIPLAY_PARAM extends Structure {
    /** 通道号, 从0开始 */
    public int nChannelID;
    /** 预览类型, see DH_RealPlayType */
    public int rType;
    /** 显示窗口, NULL for none */
    public Pointer hWnd;

    /**
     * For several requests, new DHDEV_IN_MULTIPLAY_PARAM().toArray(n) builds one contiguous block,
     * in which element i follows element i - 1 in native memory.
     */
    public DHDEV_IN_MULTIPLAY_PARAM() {
        super();
    }

    protected List<?> getFieldOrder() {
        return Arrays.asList("nChannelID", "rType", "hWnd");
    }

    public static class ByReference extends DHDEV_IN_MULTIPLAY_PARAM implements Structure.ByReference {}

    public static class ByValue extends DHDEV_IN_MULTIPLAY_PARAM implements Structure.ByValue {}
}
