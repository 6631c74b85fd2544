/*
 * JNA mirror of the output block for starting live traffic-flow statistics; it carries only
 * dwSize, which stays 0 until the caller sets it, so the native side returns nothing else here.
 */
package galrerio;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * CLIENT_StartTrafficFluxStat 出参. 句柄是函数返回值.
 */
public class NET_OUT_TRAFFICFLUXSTAT extends Structure {
    /** 结构体大小, 调用者设为 size() */
    public int dwSize;

    public NET_OUT_TRAFFICFLUXSTAT() {
        super();
    }

    protected List<?> getFieldOrder() {
        return Arrays.asList("dwSize");
    }

    public static class ByReference extends NET_OUT_TRAFFICFLUXSTAT implements Structure.ByReference {
    }

    public static class ByValue extends NET_OUT_TRAFFICFLUXSTAT implements Structure.ByValue {
    }
}
