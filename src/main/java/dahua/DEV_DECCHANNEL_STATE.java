/*
 * Mirrors a native decode-channel status record read through JNA: four single-byte fields, two int
 * bitrates, a resolution text buffer and a reserved block. The four bytes fill offsets 0 to 3, so
 * the ints start aligned at offset 4. The total is 4 + 4 + 4 + 16 + 256 = 284 bytes.
 */
package dahua;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class DEV_DECCHANNEL_STATE extends Structure {

    public byte byEncoderID;//BYTE 码流通道号
    /**
     * Java bytes are signed, so a code above 127 reads as negative; take byChnState & 0xFF to get
     * the unsigned value.
     */
    public byte byChnState;//BYTE 通道状态 0-码流未接入 1-网络断开 2-网络正常 3-正在解码
    public byte byFrame;//BYTE 帧率 1-15 for PAl  1-12 for NTSC
    public byte byReserved;//BYTE 保留
    public int nChannelFLux;//int 通道码流 kbps
    public int nDecodeFlux;//int 解码流 kbps
    public byte[] szResolution = new byte[16];//String 通道分辨率
    public byte[] reserved = new byte[256];


    public DEV_DECCHANNEL_STATE() {
    }

    @Override
    protected List<?> getFieldOrder() {
        return Arrays.asList(
                new String[]{"byEncoderID", "byChnState", "byFrame", "byReserved", "nChannelFLux", "nDecodeFlux", "szResolution", "reserved"});
    }

    /**
     * Only the two array arguments are checked. They must be 16 and 256 bytes long, or
     * IllegalArgumentException is thrown, and they are stored without copying.
     */
    public DEV_DECCHANNEL_STATE(byte byEncoderID, byte byChnState, byte byFrame, byte byReserved, int nChannelFLux, int nDecodeFlux, byte[] szResolution, byte[] reserved) {
        this.byEncoderID = byEncoderID;
        this.byChnState = byChnState;
        this.byFrame = byFrame;
        this.byReserved = byReserved;
        this.nChannelFLux = nChannelFLux;
        this.nDecodeFlux = nDecodeFlux;
        if (szResolution.length != this.szResolution.length) {
            throw new java.lang.IllegalArgumentException("Wrong array size !");
        }
        this.szResolution = szResolution;
        if (reserved.length != this.reserved.length) {
            throw new java.lang.IllegalArgumentException("Wrong array size !");
        }
        this.reserved = reserved;
    }

    public static class ByReference extends DEV_DECCHANNEL_STATE implements Structure.ByReference {
    }

    public static class ByValue extends DEV_DECCHANNEL_STATE implements Structure.ByValue {
    }
}
