/*
 * Describes an audio encoding format as a JNA structure whose fields follow getFieldOrder. JNA
 * inserts the padding that native alignment needs between them.
 */
package dahua;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 语音编码格式. Passed by value to CLIENT_InitAudioEncode. One padding byte follows byFormatTag, two
 * follow wBitsPerSample: size 12 bytes.
 */
public class DH_AUDIO_FORMAT extends Structure {
    public byte byFormatTag;        /* 编码类型 DH_TALK_CODING_TYPE */
    public short nChannels;         /* 声道数 */
    public short wBitsPerSample;    /* 位数 */
    /**
     * For example, 8000 samples per second with nChannels 1 and wBitsPerSample 16 gives 8000 * 1 *
     * 16 = 128000 bits of raw audio per second.
     */
    public int nSamplesPerSec;      /* 采样率 */

    public static class ByReference extends DH_AUDIO_FORMAT implements Structure.ByReference {}
    public static class ByValue extends DH_AUDIO_FORMAT implements Structure.ByValue {}

    @Override
    protected List<?> getFieldOrder() {
        return Arrays.asList("byFormatTag", "nChannels", "wBitsPerSample", "nSamplesPerSec");
    }
}
