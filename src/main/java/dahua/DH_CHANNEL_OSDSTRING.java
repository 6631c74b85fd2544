/*
 * Carries one channel's OSD text as a JNA structure: an enable flag, one position per line and the
 * line bytes laid out flat, in getFieldOrder's order.
 */
package dahua;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 通道OSD字符: MAX_STRING_LINE_LEN (6) lines of up to MAX_PER_STRING_LEN (20) bytes each. Size 4 + 24
 * + 120 = 148 bytes. Set per channel by CLIENT_SetupChannelOsdString; read back with CLIENT_GetDevConfig
 * (DH_DEV_VIDEO_OSD_CFG, channel), which returns this record.
 */
public class DH_CHANNEL_OSDSTRING extends Structure {
    /**
     * JNA maps a Java boolean to a four-byte native int, which matches BOOL.
     */
    public boolean bEnable;                     /* 使能 */
    public int[] dwPosition = new int[DahuaLibrary.MAX_STRING_LINE_LEN];       /* 各行字符的位置 */
    /**
     * char[6][20] laid flat: line i starts at byte i * 20.
     */
    public byte[] szStrings = new byte[DahuaLibrary.MAX_STRING_LINE_LEN * DahuaLibrary.MAX_PER_STRING_LEN]; /* 各行字符 */

    public static class ByReference extends DH_CHANNEL_OSDSTRING implements Structure.ByReference {}
    public static class ByValue extends DH_CHANNEL_OSDSTRING implements Structure.ByValue {}

    @Override
    protected List<?> getFieldOrder() {
        return Arrays.asList("bEnable", "dwPosition", "szStrings");
    }
}
