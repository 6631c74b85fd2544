/*
 * Pairs a channel count with an inline array of NET_TIME records, one per channel, laid out in
 * getFieldOrder's order.
 */
package dahua;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 最远录像时间: the time of the oldest recording still on the disk, per channel. Size 4 + 16 * 24 =
 * 388 bytes.
 */
public class NET_FURTHEST_RECORD_TIME extends Structure {
    /**
     * Only stuFurthestTime[0] to stuFurthestTime[nChnCount - 1] hold channel times. With nChnCount
     * 4, the entries from index 4 on carry none.
     */
    public int nChnCount;                                       /* 有效通道数 */
    public NET_TIME[] stuFurthestTime = new NET_TIME[DahuaLibrary.DH_MAX_CHANNUM];       /* 各通道最远录像时间, DH_MAX_CHANNUM */

    public static class ByReference extends NET_FURTHEST_RECORD_TIME implements Structure.ByReference {}
    public static class ByValue extends NET_FURTHEST_RECORD_TIME implements Structure.ByValue {}

    @Override
    protected List<?> getFieldOrder() {
        return Arrays.asList("nChnCount", "stuFurthestTime");
    }
}
