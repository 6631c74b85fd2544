package dahua;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 视频编码参数
 */
public class LPDH_VIDEOENC_OPT_struct extends Structure {

    /**
     * Every field up to nSamplesPerSec is a byte or a short at its natural offset, so JNA inserts
     * no padding before it.
     */
    public byte byVideoEnable;      /* 视频使能: 1-使能 */
    public byte byBitRateControl;	/* 码流控制 DH_ENC_BITRATE_CONTROL */
    public byte byFramesPerSec;		/* 帧率0: 25或30 1: 1 2: 2 ... */
    public byte byEncodeMode;		/* 编码模式 DH_ENCODE_MODE */
    public byte byImageSize;		/* 分辨率 DH_IMAGE_SIZE */
    public byte byImageQlty;		/* 画质，1-6 DH_IMAGE_QUALITY */
    /**
     * Java short is signed, so a limit above 32767 Kbps reads back negative (40000 reads as
     * -25536); use wLimitStream & 0xFFFF to recover it.
     */
    public short wLimitStream;		/* 码流限制，单位Kbps */
    public byte byAudioEnable;		/* 音频使能: 1-使能 */
    public byte wFormatTag;			/* 音频编码模式*/
    public short nChannels;			/* 声道数*/
    public short wBitsPerSample;	/* 位数*/
    public byte bAudioOverlay;
    public byte bReserved_2;
    /**
     * This int starts at byte 16, and the four trailing bytes bring the structure to 24 bytes.
     */
    public int nSamplesPerSec;		/* 采样率 DH_AUDIO_SAMPLE*/
    public byte bIFrameInterval;	/* I帧之间的帧数:12-15*/
    public byte bScanMode;			/* DH_EM_SCAMLINE_MODE 扫描模式*/
    public byte bReserved_3;
    public byte bReserved_4;

    public static class ByReference extends LPDH_VIDEOENC_OPT_struct implements Structure.ByReference {}
    public static class ByValue extends LPDH_VIDEOENC_OPT_struct implements Structure.ByValue {}


    @Override
    protected List<?> getFieldOrder() {
        // JNA lays the fields out in exactly this order, so moving one name shifts every later
        // offset.
        return Arrays.asList(
                "byVideoEnable",
                "byBitRateControl",
                "byFramesPerSec",
                "byEncodeMode",
                "byImageSize",
                "byImageQlty",
                "wLimitStream",
                "byAudioEnable",
                "wFormatTag",
                "nChannels",
                "wBitsPerSample",
                "bAudioOverlay",
                "bReserved_2",
                "nSamplesPerSec",
                "bIFrameInterval",
                "bScanMode",
                "bReserved_3",
                "bReserved_4");
    }
}
