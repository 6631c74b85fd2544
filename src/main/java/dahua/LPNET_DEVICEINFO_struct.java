/*
 * Reports a device's serial number and its counts of alarm inputs, alarm outputs, disks and
 * channels. They are laid out as a byte array followed by five single bytes, in getFieldOrder's
 * order.
 */
package dahua;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 设备信息
 */
public class LPNET_DEVICEINFO_struct extends Structure {
    public byte sSerialNumber[] = new byte[DahuaLibrary.DH_SERIALNO_LEN]; /* 序列号 (DH_SERIALNO_LEN) */
    public byte byAlarmInPortNum;               /* DVR报警输入个数 */
    public byte byAlarmOutPortNum;              /* DVR报警输出个数 */
    public byte byDiskNum;                      /* DVR硬盘个数 */
    public byte byDVRType;                      /* DVR类型 */
    /**
     * The counts are signed Java bytes, so a device with 200 channels reads as -56. Use byChanNum
     * & 0xFF to get 200.
     */
    public byte byChanNum;                      /* DVR通道个数 */

    public static class ByReference extends LPNET_DEVICEINFO_struct implements Structure.ByReference {}
    public static class ByValue extends LPNET_DEVICEINFO_struct implements Structure.ByValue {}

    @Override
    protected List<?> getFieldOrder() {
        return Arrays.asList("sSerialNumber", "byAlarmInPortNum", "byAlarmOutPortNum", "byDiskNum",
                "byDVRType", "byChanNum");
    }
}
