/*
 * Mirrors a native block of two ints so JNA can copy it to and from native memory. JNA places the
 * fields in the order getFieldOrder lists them, which gives an 8-byte layout.
 */
package dahua;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class BURNNG_PARM extends Structure {

    public int channelMask;//int 压缩通道,只支持非索引,每个通道占1位,set2位
    public int devMask;//int 刻录机,每个设备占1位, 目前最多接4个设备。 set2位

    public BURNNG_PARM() {
    }

    @Override
    protected List<?> getFieldOrder() {
        return Arrays.asList(
                new String[]{"channelMask", "devMask"});
    }

    public BURNNG_PARM(int channelMask, int devMask) {
        this.channelMask = channelMask;
        this.devMask = devMask;
    }

    /**
     * ByReference makes native calls and enclosing structs use a pointer to this struct; ByValue
     * makes them use an inline copy.
     */
    public static class ByReference extends BURNNG_PARM implements Structure.ByReference {
    }

    public static class ByValue extends BURNNG_PARM implements Structure.ByValue {
    }
}
