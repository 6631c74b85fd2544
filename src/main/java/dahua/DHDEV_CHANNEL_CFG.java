/*
 * Mirrors a native per-channel video configuration for JNA, in getFieldOrder order. It holds a
 * channel name, encoding options for the main and sub streams, day and night colour settings, time
 * and channel overlays, a blind-cover area and audio volume.
 */
package dahua;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class DHDEV_CHANNEL_CFG extends Structure {
    /**
     * This is a 2-byte field followed by two single bytes, so szChannelName starts at offset 4.
     */
    public short dwSize; /* 此结构体大小 */

    public byte bNoise;  /* 视频抖动是否开启:0-没开启,1-开启 */
    public byte bReserved;   /* 字节对齐 */
    public byte[] szChannelName = new byte[32]; /* 通道名 */

    /**
     * Arrays of plain Structures are embedded inline as consecutive copies. If an element type's
     * size changes, every later field shifts.
     */
    public DH_VIDEOENC_OPT[] stMainVideoEncOpt = new DH_VIDEOENC_OPT[3];     /* 主码流能力掩码 */

    public DH_VIDEOENC_OPT[] stAssiVideoEncOpt = new DH_VIDEOENC_OPT[3];     /* 辅码流能力掩码 */

    public DH_COLOR_CFG[] stColorCfg = new DH_COLOR_CFG[2];   /*数组0--白天参数 1--晚上参数*/

    public DH_ENCODE_WIDGET stTimeOSD; /* 时间 */
    public DH_ENCODE_WIDGET stChannelOSD; /* 通道 */

    public DH_ENCODE_WIDGET[] stBlindCover = new DH_ENCODE_WIDGET[1];   /* 区域遮盖参数 */

    public byte byBlindEnable;       //视频遮挡报警使能 0 关 1开
    public byte byBlindMask;         //区域遮挡参数生效的掩码
    /**
     * Java bytes are signed, but the whole 0–100 range fits without masking.
     */
    public byte bVolume;             //Range [0,100]，音频音量
    public byte bVolumeEnable;//音频控制使能

    @Override
    protected List<?> getFieldOrder() {
        return Arrays.asList(
                new String[]{"dwSize",
                        "bNoise",
                        "bReserved",
                        "szChannelName",
                        "stMainVideoEncOpt",
                        "stAssiVideoEncOpt",
                        "stColorCfg",
                        "stTimeOSD",
                        "stChannelOSD",
                        "stBlindCover",
                        "byBlindEnable",
                        "byBlindMask",
                        "bVolume",
                        "bVolumeEnable"
                });
    }

    public static class ByReference extends DHDEV_CHANNEL_CFG implements Structure.ByReference {
    }

    public static class ByValue extends DHDEV_CHANNEL_CFG implements Structure.ByValue {
    }
}
