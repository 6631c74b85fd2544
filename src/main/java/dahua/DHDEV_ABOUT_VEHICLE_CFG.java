/*
 * Mirrors a native power-schedule configuration for JNA, in getFieldOrder order. It holds the
 * automatic boot and shutdown switches, their times and delays, and a shutdown delay for when no
 * disk is present. Both boolean switches map to 4-byte native ints under JNA's default mapping.
 */
package dahua;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class DHDEV_ABOUT_VEHICLE_CFG extends Structure {

    public boolean bAutoBootEnable;//BOOL 自动开机设置(仅适合于外部直接供电场合)
    /**
     * Time is counted in seconds from midnight, so the 1-hour default in the note is 3600. The
     * 23-hour shutdown default would be 82800.
     */
    public int dwAutoBootTime;//DWORD 自动开机时间,自0点开始按秒来计算,默认为1小时(仅适合于外部直接供电场合)
    public boolean bAutoShutDownEnable;//BOOL 自动关机设置
    public int dwAutoShutDownTime;//DWORD 自动关机时间,自0点开始按秒来计算,默认为23小时(保留)
    public int dwShutDownDelayTime;//DWORD 自动关机延时时间,默认30秒
    /**
     * This is a single native byte; a minute count above 127 reads as negative in Java and needs &
     * 0xFF.
     */
    public byte bEventNoDisk;//BYTE 自动关机状态下,无硬盘/无文件系统的延时关机。 0表示不开启延时关机,非0表示延时关机时间,单位分钟,默认0
    public byte[] bReserved = new byte[511];//BYTE[511] 保留


    public DHDEV_ABOUT_VEHICLE_CFG() {
    }

    @Override
    protected List<?> getFieldOrder() {
        return Arrays.asList(
                new String[]{"bAutoBootEnable", "dwAutoBootTime", "bAutoShutDownEnable", "dwAutoShutDownTime", "dwShutDownDelayTime", "bEventNoDisk", "bReserved"});
    }

    /**
     * Only bReserved is checked here. It must be exactly 511 bytes, or IllegalArgumentException is
     * thrown.
     */
    public DHDEV_ABOUT_VEHICLE_CFG(boolean bAutoBootEnable, int dwAutoBootTime, boolean bAutoShutDownEnable, int dwAutoShutDownTime, int dwShutDownDelayTime, byte bEventNoDisk, byte[] bReserved) {
        this.bAutoBootEnable = bAutoBootEnable;
        this.dwAutoBootTime = dwAutoBootTime;
        this.bAutoShutDownEnable = bAutoShutDownEnable;
        this.dwAutoShutDownTime = dwAutoShutDownTime;
        this.dwShutDownDelayTime = dwShutDownDelayTime;
        this.bEventNoDisk = bEventNoDisk;
        if (bReserved.length != this.bReserved.length) {
            throw new java.lang.IllegalArgumentException("Wrong array size !");
        }
        this.bReserved = bReserved;
    }

    public static class ByReference extends DHDEV_ABOUT_VEHICLE_CFG implements Structure.ByReference {
    }

    public static class ByValue extends DHDEV_ABOUT_VEHICLE_CFG implements Structure.ByValue {
    }
}
