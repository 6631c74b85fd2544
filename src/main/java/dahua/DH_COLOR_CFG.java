/*
 * Holds picture colour settings as six single bytes in getFieldOrder's order, so no alignment
 * padding is needed between them.
 */
package dahua;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 画面颜色参数, one per period of the day (DHDEV_CHANNEL_CFG.stColorCfg: 0 day, 1 night). Six bytes,
 * each 0 to 100 except byGainEn.
 */
public class DH_COLOR_CFG extends Structure {
    /**
     * Values from 0 to 100 fit in a signed Java byte, so they read back unchanged without masking:
     * a brightness of 50 stays 50.
     */
    public byte byBrightness;   /* 亮度 */
    public byte byContrast;     /* 对比度 */
    public byte bySaturation;   /* 饱和度 */
    public byte byHue;          /* 色度 */
    public byte byGainEn;       /* 增益使能: 1-使能 */
    public byte byGain;         /* 增益 */

    public static class ByReference extends DH_COLOR_CFG implements Structure.ByReference {}
    public static class ByValue extends DH_COLOR_CFG implements Structure.ByValue {}

    @Override
    protected List<?> getFieldOrder() {
        return Arrays.asList("byBrightness", "byContrast", "bySaturation", "byHue", "byGainEn", "byGain");
    }
}
