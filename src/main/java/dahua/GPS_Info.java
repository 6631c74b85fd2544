/*
 * Holds one GPS fix as a JNA structure: a nested NET_TIME followed by five ints, in
 * getFieldOrder's order.
 */
package dahua;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * GPS定位信息: one fix. Passed by value to the GPS callbacks. Size 24 + 5 * 4 = 44 bytes.
 */
public class GPS_Info extends Structure {
    public NET_TIME revTime;    /* 定位时间 */
    /**
     * Divide by 1,000,000 to get degrees: 116397128 is 116.397128 degrees east. Since east is
     * positive, a negative value lies west.
     */
    public int nLongitude;      /* 经度, 百万分之一度, 东经为正 */
    public int nLatitude;       /* 纬度, 百万分之一度, 北纬为正 */
    public int nHeight;         /* 高度, 米 */
    public int nAngle;          /* 方向角, 度, 正北为0, 顺时针 */
    public int nSpeed;          /* 速度, 千米/小时 */

    public static class ByReference extends GPS_Info implements Structure.ByReference {}
    public static class ByValue extends GPS_Info implements Structure.ByValue {}

    @Override
    protected List<?> getFieldOrder() {
        return Arrays.asList("revTime", "nLongitude", "nLatitude", "nHeight", "nAngle", "nSpeed");
    }
}
