/*
 * Mirrors a native record of a device's network identity for JNA marshalling: IP, port, subnet
 * mask, gateway, MAC and device type, each held as a fixed byte buffer. getFieldOrder fixes the
 * native layout at 16 + 4 + 16 + 16 + 40 + 32 + 32 = 156 bytes. The int port falls at offset 16,
 * which is already 4-byte aligned.
 */
package dahua;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class DEVICE_NET_INFO extends Structure {

    public byte[] szIP = new byte[16];//String //IP地址
    public int nPort;//DWORD //端口号
    public byte[] szSubmask = new byte[16];//String //子网掩码
    public byte[] szGateway = new byte[16];//String //网关
    public byte[] szMac = new byte[40];//String //macAddress
    public byte[] szDeviceType = new byte[32];//String //设备类型
    public byte[] bReserved = new byte[32];//BYTE[32] //保留字节


    public DEVICE_NET_INFO() {
    }

    @Override
    protected List<?> getFieldOrder() {
        return Arrays.asList(
                new String[]{"szIP", "nPort", "szSubmask", "szGateway", "szMac", "szDeviceType", "bReserved"});
    }

    /**
     * Every array argument must match its field's declared length exactly, because JNA sizes the
     * native struct from those lengths; a mismatch throws IllegalArgumentException. The caller's
     * arrays are stored directly, so later changes to them show up in this object.
     */
    public DEVICE_NET_INFO(byte[] szIP, int nPort, byte[] szSubmask, byte[] szGateway, byte[] szMac, byte[] szDeviceType, byte[] bReserved) {
        if (szIP.length != this.szIP.length) {
            throw new java.lang.IllegalArgumentException("Wrong array size !");
        }
        this.szIP = szIP;
        this.nPort = nPort;
        if (szSubmask.length != this.szSubmask.length) {
            throw new java.lang.IllegalArgumentException("Wrong array size !");
        }
        this.szSubmask = szSubmask;
        if (szGateway.length != this.szGateway.length) {
            throw new java.lang.IllegalArgumentException("Wrong array size !");
        }
        this.szGateway = szGateway;
        if (szMac.length != this.szMac.length) {
            throw new java.lang.IllegalArgumentException("Wrong array size !");
        }
        this.szMac = szMac;
        if (szDeviceType.length != this.szDeviceType.length) {
            throw new java.lang.IllegalArgumentException("Wrong array size !");
        }
        this.szDeviceType = szDeviceType;
        if (bReserved.length != this.bReserved.length) {
            throw new java.lang.IllegalArgumentException("Wrong array size !");
        }
        this.bReserved = bReserved;
    }

    public static class ByReference extends DEVICE_NET_INFO implements Structure.ByReference {
    }

    public static class ByValue extends DEVICE_NET_INFO implements Structure.ByValue {
    }
}
