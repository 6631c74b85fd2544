/*
 * Reports one opened channel as a JNA structure of three ints, laid out in getFieldOrder's order.
 */
package dahua;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 用户打开的一个通道的状态 (DHDEV_USER_NET_INFO.channelInfo). Three ints, 12 bytes.
 */
public class DHDEV_USE_CHANNEL_STATE extends Structure {
    public int nChannel;        /* 通道号, 从0开始 */
    public int nStreamType;     /* 码流类型: 0-主码流 1-辅码流 */
    /**
     * The value is in kbps, so 2048 means 2048 kbit, about 2 Mbit, per second on that channel.
     */
    public int nChannelFlux;    /* 通道码流 kbps */

    public static class ByReference extends DHDEV_USE_CHANNEL_STATE implements Structure.ByReference {}
    public static class ByValue extends DHDEV_USE_CHANNEL_STATE implements Structure.ByValue {}

    @Override
    protected List<?> getFieldOrder() {
        return Arrays.asList("nChannel", "nStreamType", "nChannelFlux");
    }
}
