/*
 * Describes the encoder that a decoder picture pulls from, as a JNA structure. Fixed-length text
 * buffers for address and credentials surround a port, two flag bytes and two ints, in
 * getFieldOrder's order.
 */
package dahua;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 解码通道关联的编码设备信息: where a decoder picture takes its stream from. Size 16 + 4 + 16 + 16 +
 * 4 + 4 = 60 bytes.
 */
public class DEV_ENCODER_INFO extends Structure {
    /**
     * The short and the two single bytes after szDevIp fill exactly 4 bytes, so szDevUser starts
     * at offset 16 + 2 + 1 + 1 = 20 without padding.
     */
    public byte[] szDevIp = new byte[16];       /* 编码设备IP */
    /**
     * wDevPort is a signed short, so ports above 32767 read negative: 37777 appears as -27759. Use
     * wDevPort & 0xFFFF to get 37777 back.
     */
    public short wDevPort;                      /* 编码设备端口号 */
    public byte bDevChnEnable;                  /* 解码通道使能 */
    public byte byEncoderID;                    /* 多码流时的编码id */
    public byte[] szDevUser = new byte[16];     /* 用户名 */
    public byte[] szDevPwd = new byte[16];      /* 密码 */
    public int nDevChannel;                     /* 编码设备通道号 */
    public int nStreamType;                     /* 码流类型: 0-主码流 1-辅码流 */

    public static class ByReference extends DEV_ENCODER_INFO implements Structure.ByReference {}
    public static class ByValue extends DEV_ENCODER_INFO implements Structure.ByValue {}

    @Override
    protected List<?> getFieldOrder() {
        return Arrays.asList("szDevIp", "wDevPort", "bDevChnEnable", "byEncoderID", "szDevUser", "szDevPwd",
                "nDevChannel", "nStreamType");
    }
}
