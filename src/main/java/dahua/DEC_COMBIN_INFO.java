/*
 * Describes one decoder combination as a JNA structure whose native layout is two ints and then a
 * 16-byte array, in the order getFieldOrder names them.
 */
package dahua;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 轮巡组合: one combination of a decoder channel as AddTourCombin/SetTourCombin made it, its split
 * mode and the encoder channel shown in each of up to 16 pictures. Size 24 bytes.
 */
public class DEC_COMBIN_INFO extends Structure {
    public int nCombinID;                       /* 组合号 */
    public int nSplitType;                      /* 画面分割类型 */
    /**
     * Java bytes are signed, so a channel number of 200 reads back as -56. Take it with bDisChn[i]
     * & 0xFF.
     */
    public byte[] bDisChn = new byte[16];       /* 每个画面显示的通道 */

    public static class ByReference extends DEC_COMBIN_INFO implements Structure.ByReference {}
    public static class ByValue extends DEC_COMBIN_INFO implements Structure.ByValue {}

    @Override
    protected List<?> getFieldOrder() {
        return Arrays.asList("nCombinID", "nSplitType", "bDisChn");
    }
}
