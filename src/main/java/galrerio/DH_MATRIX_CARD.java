/*
 * Describes one matrix sub-card. DH_MATRIX_CARD_LIST embeds a fixed array of these inline, so this
 * layout sets that list's size.
 */
package galrerio;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 矩阵子卡信息
 */
public class DH_MATRIX_CARD extends Structure {
    /**
     * Test this value with bitwise AND, since one card can carry several type bits at once.
     */
    public int dwCardType;                      /* 子卡类型, DH_MATRIX_CARD_INPUT 等按位组合 */
    public byte szInterface[] = new byte[GalrerioLibrary.DH_MATRIX_INTERFACE_LEN]; /* 接口名称 (DH_MATRIX_INTERFACE_LEN) */
    public int nVideoInChn;                     /* 视频输入通道数 */
    public int nVideoOutChn;                    /* 视频输出通道数 */

    public static class ByReference extends DH_MATRIX_CARD implements Structure.ByReference {}
    public static class ByValue extends DH_MATRIX_CARD implements Structure.ByValue {}

    @Override
    protected List<?> getFieldOrder() {
        // This order matches the declarations, and JNA lays out the native fields in this
        // sequence.
        return Arrays.asList("dwCardType", "szInterface", "nVideoInChn", "nVideoOutChn");
    }
}
