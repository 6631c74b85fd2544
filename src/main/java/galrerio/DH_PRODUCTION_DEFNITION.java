/*
 * Reports a device's channel counts and type string. The caller sets dwSize and the native side
 * fills the rest. All fields are inline, so one read() after the call brings everything into Java.
 */
package galrerio;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 产品定义
 */
public class DH_PRODUCTION_DEFNITION extends Structure {
    public int dwSize;                          /* 结构体长度 */
    public int nVideoInChannel;                 /* 视频输入通道数 */
    public int nVideoOutChannel;                /* 视频输出通道数 */
    public int nAlarmInChannel;                 /* 报警输入通道数 */
    public int nAlarmOutChannel;                /* 报警输出通道数 */
    /**
     * Native.toString converts the bytes up to the first zero byte, or the whole array if it has
     * none.
     */
    public byte szDevType[] = new byte[GalrerioLibrary.DH_DEV_TYPE_LEN]; /* 设备类型 (DH_DEV_TYPE_LEN) */

    public static class ByReference extends DH_PRODUCTION_DEFNITION implements Structure.ByReference {}
    public static class ByValue extends DH_PRODUCTION_DEFNITION implements Structure.ByValue {}

    @Override
    protected List<?> getFieldOrder() {
        // Keep the declared order. Because szDevType is last, changing its length moves no other
        // field's offset.
        return Arrays.asList("dwSize", "nVideoInChannel", "nVideoOutChannel", "nAlarmInChannel",
                "nAlarmOutChannel", "szDevType");
    }
}
