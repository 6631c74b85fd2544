/*
 * One decoder alarm record mapped through JNA: an int, a channel byte and three reserved bytes, 8
 * bytes in all. ALARM_DECODER_ALARM uses it as the element type of its fixed array.
 */
package galrerio;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 译码器报警信息
 */
public class ALARM_DECODER extends Structure {
    // 报警
    public int dwAlarmDecoder;
    //  译码器通道, 从0开始 
    public byte bDecoderIndex;
    //  保留字节
    public byte bReserved[] = new byte[3];

    public ALARM_DECODER() {
        super();
    }

    protected List<?> getFieldOrder() {
        return Arrays.asList("dwAlarmDecoder", "bDecoderIndex", "bReserved");
    }

    /**
     * @param dwAlarmDecoder 报警<br>
     * @param bDecoderIndex  译码器通道, 从0开始<br>
     * @param bReserved      保留字节<br>
     */
    public ALARM_DECODER(int dwAlarmDecoder, byte bDecoderIndex, byte bReserved[]) {
        super();
        this.dwAlarmDecoder = dwAlarmDecoder;
        this.bDecoderIndex = bDecoderIndex;
        // With three reserved bytes the record is exactly 8 bytes. Any other length would change
        // that size, so it throws before the array is stored.
        if (bReserved.length != this.bReserved.length) throw new IllegalArgumentException("Wrong array size !");
        this.bReserved = bReserved;
    }

    public static class ByReference extends ALARM_DECODER implements Structure.ByReference {
    }

    public static class ByValue extends ALARM_DECODER implements Structure.ByValue {
    }
}
