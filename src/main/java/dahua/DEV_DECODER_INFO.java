/*
 * Mirrors a native decoder-capability record for JNA. It holds a type name, monitor and channel
 * counts, the supported split modes as text, and one display-mode byte per monitor. The layout
 * follows getFieldOrder: 64 + 4 + 4 + 16 + 16 + 64 = 168 bytes, with both ints aligned at offset
 * 64.
 */
package dahua;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class DEV_DECODER_INFO extends Structure {

    public byte[] szDecType = new byte[64];//String 解码器类型
    public int nMonitorNum;//int 可扩展监视器个数
    public int nEncoderNum;//int 可解码通道个数
    /**
     * The modes are comma-separated text. "1,4,8,9" takes 7 bytes plus a terminating zero, and any
     * list has to fit in 16 bytes.
     */
    public byte[] szSplitMode = new byte[16];//String[16] 支持的分割模式，如:"1,4,8,9" 最多支持16种方式
    /**
     * Only 16 one-byte entries exist, so an nMonitorNum above 16 has no matching slot here.
     */
    public byte[] bMonitorEnable = new byte[16];//BYTE[16] 各监视器的显示模式 0-CVBS输出 1-VGA输出(TV输出)
    public byte[] reserved = new byte[64];//BYTE[64] 保留字节


    public DEV_DECODER_INFO() {
    }

    @Override
    protected List<?> getFieldOrder() {
        return Arrays.asList(
                new String[]{"szDecType", "nMonitorNum", "nEncoderNum", "szSplitMode", "bMonitorEnable", "reserved"});
    }

    /**
     * All four arrays are checked against the default lengths and stored without copying. A
     * mismatch throws IllegalArgumentException before the object is returned.
     */
    public DEV_DECODER_INFO(byte[] szDecType, int nMonitorNum, int nEncoderNum, byte[] szSplitMode, byte[] bMonitorEnable, byte[] reserved) {
        if (szDecType.length != this.szDecType.length) {
            throw new java.lang.IllegalArgumentException("Wrong array size !");
        }
        this.szDecType = szDecType;
        this.nMonitorNum = nMonitorNum;
        this.nEncoderNum = nEncoderNum;
        if (szSplitMode.length != this.szSplitMode.length) {
            throw new java.lang.IllegalArgumentException("Wrong array size !");
        }
        this.szSplitMode = szSplitMode;
        if (bMonitorEnable.length != this.bMonitorEnable.length) {
            throw new java.lang.IllegalArgumentException("Wrong array size !");
        }
        this.bMonitorEnable = bMonitorEnable;
        if (reserved.length != this.reserved.length) {
            throw new java.lang.IllegalArgumentException("Wrong array size !");
        }
        this.reserved = reserved;
    }

    public static class ByReference extends DEV_DECODER_INFO implements Structure.ByReference {
    }

    public static class ByValue extends DEV_DECODER_INFO implements Structure.ByValue {
    }
}
