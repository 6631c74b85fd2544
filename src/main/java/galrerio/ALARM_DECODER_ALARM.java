/*
 * Local and network-loss alarm summary mapped through JNA: a count, an inline array of 16
 * ALARM_DECODER records and 32 reserved bytes.
 */
package galrerio;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 编解码一体机的本地报警和掉网
 */
public class ALARM_DECODER_ALARM extends Structure {
    // 报警信息个数
    public int nAlarmDecoderNum;
    // 掉网报警信息数组, 固定为16
    public ALARM_DECODER stuAlarmDecoder[] = new ALARM_DECODER[16];
    // 保留字节
    public byte[] bReserved = new byte[32];

    public ALARM_DECODER_ALARM() {
        super();
    }

    /**
     * Worked layout: 4 bytes of count, 16 records of 8 bytes at 4 to 131, then 32 reserved bytes
     * at 132 to 163, for 164 bytes.
     */
    protected List<?> getFieldOrder() {
        return Arrays.asList("nAlarmDecoderNum", "stuAlarmDecoder", "bReserved");
    }

    /**
     * @param nAlarmDecoderNum 报警信息个数<br>
     * @param stuAlarmDecoder  掉网报警信息数组, 固定为16<br>
     * @param bReserved        保留字节<br>
     */
    public ALARM_DECODER_ALARM(int nAlarmDecoderNum, ALARM_DECODER stuAlarmDecoder[], byte bReserved[]) {
        super();
        this.nAlarmDecoderNum = nAlarmDecoderNum;
        // Both arrays are length-checked, against 16 and 32. nAlarmDecoderNum is stored without
        // being compared to the array length.
        if (stuAlarmDecoder.length != this.stuAlarmDecoder.length)
            throw new IllegalArgumentException("Wrong array size !");
        this.stuAlarmDecoder = stuAlarmDecoder;
        if (bReserved.length != this.bReserved.length) throw new IllegalArgumentException("Wrong array size !");
        this.bReserved = bReserved;
    }

    public static class ByReference extends ALARM_DECODER_ALARM implements Structure.ByReference {

    }

    public static class ByValue extends ALARM_DECODER_ALARM implements Structure.ByValue {

    }
}
