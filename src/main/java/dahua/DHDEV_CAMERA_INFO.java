/*
 * Mirrors a native camera capability record read through JNA. It holds sixteen single-byte flags
 * and masks followed by 120 reserved bytes. That makes 136 bytes with no padding, since every
 * field is a byte.
 */
package dahua;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class DHDEV_CAMERA_INFO extends Structure {

    public byte bBrightnessEn;//亮度调节能力(保留)
    public byte bContrastEn;//对比度调节能力(保留)
    public byte bColorEn;//色度调节能力(保留)
    public byte bGainEn;//增益调节能力(保留)
    public byte bSaturationEn;//饱和度调节能力(保留)
    public byte bBacklightEn;//逆光模式参数设置能力
    public byte bExposureEn;//曝光模式参数设置能力
    public byte bColorConvEn;//是否有彩色转黑白模式(保留)
    public byte bAttrEn;//保留
    public byte bMirrorEn;//保留
    public byte bFlipEn;//保留
    /**
     * Test one capability with a bit mask. Per the note, (iWhiteBalance & 1) != 0 means automatic,
     * and (iWhiteBalance & 4) != 0 tests the third bit.
     */
    public byte iWhiteBalance;//白平衡能力掩码 从右到左分别为如下，1-是，0-否; 第1 位--自动;第2 位--白光灯;第3 位--户外;第4位--白炽灯;第5 位--户内;第6 位--自定义;第7 位--手动
    /**
     * Bit 0 is PAL and bit 1 is NTSC, so a value of 3 reports both.
     */
    public byte iSignalFormatMask;//信号格式能力掩码，从右到左分别为：1-是，0-否，第一位PAL，第二位NTSC
    public byte bRotate90;//旋转90度能力(0-否 1-是)
    public byte bLimitedAutoExposure;//是否限定自动曝光模式(0-否 1-是)
    public byte bCustomManualExposure;//自定义手动曝光(0-否 1-是)
    public byte[] bRev = new byte[120];//预留字节


    /**
     * A name missing here or spelled differently from its field breaks JNA's layout of the whole
     * struct.
     */
    @Override
    protected List<?> getFieldOrder() {
        return Arrays.asList(
                new String[]{"bBrightnessEn", "bContrastEn", "bColorEn", "bGainEn", "bSaturationEn", "bBacklightEn", "bExposureEn", "bColorConvEn",
                        "bAttrEn", "bMirrorEn", "bFlipEn", "iWhiteBalance", "iSignalFormatMask", "bRotate90", "bLimitedAutoExposure", "bCustomManualExposure", "bRev"});
    }


    public static class ByReference extends DHDEV_CAMERA_INFO implements Structure.ByReference {
    }

    public static class ByValue extends DHDEV_CAMERA_INFO implements Structure.ByValue {
    }
}
