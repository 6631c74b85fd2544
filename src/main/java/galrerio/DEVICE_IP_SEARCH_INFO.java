/*
 * Lists IP addresses to search as a JNA structure: its own size, a count, and a flat block of
 * fixed 16-byte address slots.
 */
package galrerio;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 按IP搜索设备的地址列表 (CLIENT_SearchDevicesByIPs)
 */
public class DEVICE_IP_SEARCH_INFO extends Structure {
    /** 结构体长度, set by the caller to size() */
    public int dwSize;
    /** 有效IP个数, 0 to DH_MAX_SAERCH_IP_NUM (256) */
    public int nIpNum;
    /**
     * 待搜索的IP: char szIP[256][16], flattened. Address i is NUL-terminated text at offset
     * i * 16 (DH_MAX_IPADDR_LEN).
     */
    public byte[] szIP = new byte[GalrerioLibrary.DH_MAX_SAERCH_IP_NUM * GalrerioLibrary.DH_MAX_IPADDR_LEN];

    /**
     * With 256 slots of 16 bytes, size() is 4 + 4 + 4096 = 4104, the value dwSize takes. Address 2
     * is written at szIP offset 32.
     */
    public DEVICE_IP_SEARCH_INFO() {
        super();
    }

    protected List<?> getFieldOrder() {
        return Arrays.asList("dwSize", "nIpNum", "szIP");
    }

    public static class ByReference extends DEVICE_IP_SEARCH_INFO implements Structure.ByReference {}

    public static class ByValue extends DEVICE_IP_SEARCH_INFO implements Structure.ByValue {}
}
