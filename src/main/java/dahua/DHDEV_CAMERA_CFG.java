/*
 * Mirrors a native camera image configuration for JNA. It holds exposure, backlight, colour,
 * mirror, flip, lens, white balance, signal format and rotation settings, followed by two custom
 * exposure values. There is no explicit constructor, so callers fill the fields on a default
 * instance.
 */
package dahua;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class DHDEV_CAMERA_CFG extends Structure {

    public int dwSize;
    public byte bExposure;//曝光模式 0--自动曝光;1--舞台模式;2--自定义模式 3.限定自动曝光模式
    public byte bBacklight;//逆光模式，bExposure为0--自动模式或3--限定自动模式时有效;0--关闭补偿;1--开启背光补偿;2--强光抑制背光补偿(HLC);3--数字宽动态;4--智能曝光
    public byte bAutoColor2BW;//全彩黑白切换模式 0 -- 彩色;1 -- 自动彩转黑白;2 -- 夜视黑白
    public byte bMirror;//0--不镜像;1--镜像
    public byte bFlip;//0--不翻转;1--翻转
    public byte bLensEn;//是否使能镜头功能
    public byte bLensFunction;//镜头功能 0--广角能量优先;1--广角亮度优先;2--广角均衡;3--远端能量优先;4--远端亮度优先
    public byte bWhiteBalance;//白平衡：0--自动;1-光照自动;2--日光灯;3--阴天;4--白炽灯;5--自定义;6--白光灯;7--室内;8--智能
    public byte bSignalFormat;//视频输出格式: 0--PAL，1--NTSC
    public byte bRotate90;//是否旋转90
    /**
     * The leading int, the ten single-byte settings and these 2 bytes reach offset 16, so the two
     * floats start 4-byte aligned. The total size is 16 + 4 + 4 + 108 = 132 bytes.
     */
    public byte[] reserved = new byte[2];//预留字节
    public float ExposureValue1;//自定义曝光--快门精度 自定义曝光模式下，用户所选择的快门值
    public float ExposureValue2;//自定义曝光--增益精度 自定义曝光模式下，用户所选择的增益值
    public byte[] bRev = new byte[108];//预留字节

    /**
     * JNA uses this list, not the declaration order, to place each field. Each name must match a
     * field exactly.
     */
    @Override
    protected List<?> getFieldOrder() {
        return Arrays.asList(new String[]{
                "dwSize",
                "bExposure",
                "bBacklight",
                "bAutoColor2BW",
                "bMirror",
                "bFlip",
                "bLensEn",
                "bLensFunction",
                "bWhiteBalance",
                "bSignalFormat",
                "bRotate90",
                "reserved",
                "ExposureValue1",
                "ExposureValue2",
                "bRev"
        });
    }


    public static class ByReference extends DHDEV_CAMERA_CFG implements Structure.ByReference {
    }

    public static class ByValue extends DHDEV_CAMERA_CFG implements Structure.ByValue {
    }
}
