/*
 * Carries one device's network identity and settings as fixed-length text buffers around a single
 * int port, laid out in getFieldOrder's order.
 */
package galrerio;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 搜索到的设备网络信息 (fSearchDevicesCB, CLIENT_ModifyDevice). The byte arrays hold
 * NUL-terminated text. ModifyDevice finds the device by szMac and szSerialNo and applies the
 * IP, mask, gateway and port given here.
 */
public class DEVICE_NET_INFO_EX extends Structure {
    /** IP地址 */
    public byte[] szIP = new byte[16];
    /** 端口号 */
    public int nPort;
    /** 子网掩码 */
    public byte[] szSubmask = new byte[16];
    /** 网关 */
    public byte[] szGateway = new byte[16];
    /** MAC地址 */
    public byte[] szMac = new byte[40];
    /** 设备类型 */
    public byte[] szDeviceType = new byte[32];
    /** 序列号 */
    public byte[] szSerialNo = new byte[48];

    public DEVICE_NET_INFO_EX() {
        super();
    }

    protected List<?> getFieldOrder() {
        return Arrays.asList("szIP", "nPort", "szSubmask", "szGateway", "szMac", "szDeviceType", "szSerialNo");
    }

    public static class ByReference extends DEVICE_NET_INFO_EX implements Structure.ByReference {}

    public static class ByValue extends DEVICE_NET_INFO_EX implements Structure.ByValue {}
}
