/*
 * Holds a calendar time with milliseconds as nine consecutive ints, the last two of which are
 * reserved.
 */
package galrerio;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 带毫秒的时间 (CLIENT_LoadOffLineFile): NET_TIME's six fields, then milliseconds
 */
public class LPNET_TIME_EX_struct extends Structure {
    public int dwYear;          /* 年 */
    public int dwMonth;         /* 月 */
    public int dwDay;           /* 日 */
    public int dwHour;          /* 时 */
    public int dwMinute;        /* 分 */
    public int dwSecond;        /* 秒 */
    /**
     * The range is 0 to 999; with a dwSecond of 5 and a dwMillisecond of 250, the instant is 5.25
     * s past the minute.
     */
    public int dwMillisecond;   /* 毫秒 */
    /**
     * Java starts these at zero. They keep the block at nine ints, which is 36 bytes.
     */
    public int[] dwReserved = new int[2];   /* 保留字段 */

    public LPNET_TIME_EX_struct() {
        super();
    }

    protected List<?> getFieldOrder() {
        return Arrays.asList("dwYear", "dwMonth", "dwDay", "dwHour", "dwMinute", "dwSecond", "dwMillisecond", "dwReserved");
    }

    public static class ByReference extends LPNET_TIME_EX_struct implements Structure.ByReference {}

    public static class ByValue extends LPNET_TIME_EX_struct implements Structure.ByValue {}
}
