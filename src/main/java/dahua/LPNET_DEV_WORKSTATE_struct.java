/*
 * Reports a device's working state as one int followed by per-channel and per-port arrays, laid
 * out in getFieldOrder's order.
 */
package dahua;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 设备工作状态
 */
public class LPNET_DEV_WORKSTATE_struct extends Structure {
    public int dwDeviceStatic;                  /* 设备的状态, 0: 正常 */
    /**
     * byRecordStatic has DH_MAX_CHANNUM entries while the later arrays have 16, so index each
     * array only within its own length.
     */
    public byte byRecordStatic[] = new byte[DahuaLibrary.DH_MAX_CHANNUM]; /* 通道是否在录像, 0: 不录像, 1: 录像 (DH_MAX_CHANNUM) */
    public byte bySignalStatic[] = new byte[16]; /* 连接的信号状态, 0: 正常, 1: 信号丢失 */
    /**
     * Entry i of each array refers to channel or port i. For example, bySignalStatic[2] equal to 1
     * means channel 2 has lost its signal.
     */
    public int dwLinkNum[] = new int[16];       /* 通道的客户端连接个数 */
    public byte byAlarmInStatic[] = new byte[16];  /* 报警端口的状态, 0: 没有报警, 1: 有报警 */
    public byte byAlarmOutStatic[] = new byte[16]; /* 报警输出端口的状态, 0: 没有输出, 1: 有报警输出 */

    public static class ByReference extends LPNET_DEV_WORKSTATE_struct implements Structure.ByReference {}
    public static class ByValue extends LPNET_DEV_WORKSTATE_struct implements Structure.ByValue {}

    @Override
    protected List<?> getFieldOrder() {
        return Arrays.asList("dwDeviceStatic", "byRecordStatic", "bySignalStatic", "dwLinkNum",
                "byAlarmInStatic", "byAlarmOutStatic");
    }
}
