/*
 * Stores a calendar date and time of day as six ints in getFieldOrder's order, year first.
 */
package dahua;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 时间
 */
public class NET_TIME extends Structure {
    /**
     * LPNET_TIME_struct and every other subclass reuses this field order, so any reordering here
     * changes their native layout too.
     */
    public int dwYear;      /* 年 */
    public int dwMonth;     /* 月 */
    public int dwDay;       /* 日 */
    public int dwHour;      /* 时 */
    public int dwMinute;    /* 分 */
    public int dwSecond;    /* 秒 */

    public static class ByReference extends NET_TIME implements Structure.ByReference {}
    public static class ByValue extends NET_TIME implements Structure.ByValue {}

    @Override
    protected List<?> getFieldOrder() {
        return Arrays.asList("dwYear", "dwMonth", "dwDay", "dwHour", "dwMinute", "dwSecond");
    }
}
