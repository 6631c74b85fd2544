/*
 * Holds a decoder tour as a JNA structure: two ints, a byte array sized by DEC_COMBIN_NUM and a
 * final int, laid out in getFieldOrder's order.
 */
package dahua;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 解码轮巡: the combinations a decoder channel cycles through, in order, and how long each shows.
 * Up to DEC_COMBIN_NUM (32) combinations, and the tour's state as CtrlDecoderTour left it. Size 44 bytes.
 */
public class DEC_TOUR_COMBIN extends Structure {
    public int nTourTime;                       /* 轮巡间隔(秒) */
    /**
     * Only the first nCombinNum entries of bCombinID make up the tour. With 3, only bCombinID[0]
     * to bCombinID[2] count.
     */
    public int nCombinNum;                      /* 组合个数 */
    /**
     * Keep the array at DEC_COMBIN_NUM bytes: JNA takes the structure's size from it, and nState's
     * offset follows it.
     */
    public byte[] bCombinID = new byte[DahuaLibrary.DEC_COMBIN_NUM];     /* 组合号, 按轮巡顺序 */
    public int nState;                          /* 轮巡状态 (查询时): DEC_CTRL_TOUR_TYPE 的 Stop 0, Start 1, Pause 2 */

    public static class ByReference extends DEC_TOUR_COMBIN implements Structure.ByReference {}
    public static class ByValue extends DEC_TOUR_COMBIN implements Structure.ByValue {}

    @Override
    protected List<?> getFieldOrder() {
        return Arrays.asList("nTourTime", "nCombinNum", "bCombinID", "nState");
    }
}
