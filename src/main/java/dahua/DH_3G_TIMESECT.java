/*
 * Describes one daily time section: an enable flag and a begin and end hour, minute and second.
 * They are laid out as seven 4-byte values in getFieldOrder's order.
 */
package dahua;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 时间段. One section of DHDEV_CDMAGPRS_CFG.stSect: 7 days x 3 kinds (录像, 拍照, 定时上传) x 2 sections
 * = 42, index (day * 3 + kind) * 2 + section. Seven 4-byte fields, 28 bytes.
 */
public class DH_3G_TIMESECT extends Structure {
    /**
     * JNA maps a Java boolean to a four-byte native int, which matches BOOL.
     */
    public boolean bEnable;     /* 使能 */
    /**
     * Worked index for day 2, kind 1 (拍照), section 0: the slot in stSect is (2 * 3 + 1) * 2 + 0 =
     * 14.
     */
    public int iBeginHour;
    public int iBeginMin;
    public int iBeginSec;
    public int iEndHour;
    public int iEndMin;
    public int iEndSec;

    public static class ByReference extends DH_3G_TIMESECT implements Structure.ByReference {}
    public static class ByValue extends DH_3G_TIMESECT implements Structure.ByValue {}

    @Override
    protected List<?> getFieldOrder() {
        return Arrays.asList("bEnable", "iBeginHour", "iBeginMin", "iBeginSec", "iEndHour", "iEndMin", "iEndSec");
    }
}
