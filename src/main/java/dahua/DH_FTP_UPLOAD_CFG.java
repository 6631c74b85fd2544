/*
 * Describes one FTP upload window as nine 4-byte values in getFieldOrder's order: a begin and end
 * time of day plus three upload triggers.
 */
package dahua;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * FTP上传时间段. One entry of DHDEV_FTP_PROTO_CFG.struUploadCfg: 16 channels x 7 days = 112, index
 * channel * 7 + day. Nine 4-byte fields, 36 bytes.
 */
public class DH_FTP_UPLOAD_CFG extends Structure {
    /**
     * Worked index for channel 3 on day 4: the entry in struUploadCfg is 3 * 7 + 4 = 25.
     */
    public int iBeginHour;
    public int iBeginMin;
    public int iBeginSec;
    public int iEndHour;
    public int iEndMin;
    public int iEndSec;
    /**
     * Each Java boolean maps to a four-byte native int (BOOL).
     */
    public boolean bAlarmEn;    /* 报警上传 */
    public boolean bMdEn;       /* 动检上传 */
    public boolean bTimerEn;    /* 定时上传 */

    public static class ByReference extends DH_FTP_UPLOAD_CFG implements Structure.ByReference {}
    public static class ByValue extends DH_FTP_UPLOAD_CFG implements Structure.ByValue {}

    @Override
    protected List<?> getFieldOrder() {
        return Arrays.asList("iBeginHour", "iBeginMin", "iBeginSec", "iEndHour", "iEndMin", "iEndSec",
                "bAlarmEn", "bMdEn", "bTimerEn");
    }
}
