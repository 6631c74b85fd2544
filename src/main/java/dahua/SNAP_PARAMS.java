/*
 * Requests a snapshot as six ints in getFieldOrder's order: channel, quality, size, mode, interval
 * and a serial number.
 */
package dahua;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 抓图参数. Passed by value to CLIENT_SnapPicture. CmdSerial comes back to fSnapRev with the
 * picture. Six ints, 24 bytes.
 */
public class SNAP_PARAMS extends Structure {
    public int Channel;         /* 抓图通道 */
    public int Quality;         /* 画质, 1-6 */
    public int ImageSize;       /* 分辨率 CAPTURE_SIZE */
    /**
     * Interval applies to Mode 1: with Mode 1 and Interval 5, a picture is sent every 5 seconds
     * until a request with Mode -1 stops it.
     */
    public int Mode;            /* 抓图模式: 0-请求一帧 1-定时发送 -1-停止 */
    public int Interval;        /* 定时发送间隔(秒) */
    /**
     * Give each request its own CmdSerial, so that a picture arriving at fSnapRev can be matched
     * to the request that asked for it.
     */
    public int CmdSerial;       /* 请求序列号 */

    public static class ByReference extends SNAP_PARAMS implements Structure.ByReference {}
    public static class ByValue extends SNAP_PARAMS implements Structure.ByValue {}

    @Override
    protected List<?> getFieldOrder() {
        return Arrays.asList("Channel", "Quality", "ImageSize", "Mode", "Interval", "CmdSerial");
    }
}
