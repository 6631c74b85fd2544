/*
 * Describes how to recognise a captured frame and what to take from it. It is a JNA structure with
 * two ints, a 16-byte key and an inline array of DH_SNIFFER_CONTENT records, in getFieldOrder's
 * order.
 */
package dahua;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 抓包帧. A frame is known by the Length bytes of Key found at Offset in the packet; snifferContent
 * says what to take from it (DH_SNIFFER_CONTENT_NUM_EX = 8 entries). Size 24 + 8 * 40 = 344 bytes.
 */
public class DH_SNIFFER_FRAME_EX extends Structure {
    public int Offset;                  /* 标识位的偏移 */
    /**
     * Example: with Offset 12 and Length 2, packet bytes 12 and 13 are compared with Key[0] and
     * Key[1].
     */
    public int Length;                  /* 标识位的长度, 最多16 */
    public byte[] Key = new byte[16];   /* 标识位的值 */
    public DH_SNIFFER_CONTENT[] snifferContent = new DH_SNIFFER_CONTENT[DahuaLibrary.DH_SNIFFER_CONTENT_NUM_EX];

    public static class ByReference extends DH_SNIFFER_FRAME_EX implements Structure.ByReference {}
    public static class ByValue extends DH_SNIFFER_FRAME_EX implements Structure.ByValue {}

    @Override
    protected List<?> getFieldOrder() {
        return Arrays.asList("Offset", "Length", "Key", "snifferContent");
    }
}
