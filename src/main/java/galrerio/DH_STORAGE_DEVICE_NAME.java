/*
 * Wraps one fixed-size device name, so that a contiguous array of them built with toArray(n) can
 * receive a name list.
 */
package galrerio;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 存储设备名称 (CLIENT_GetStorageDeviceNames). 按数组连续存放, 传第一个元素.
 */
public class DH_STORAGE_DEVICE_NAME extends Structure {
    /** 设备名称, 以0结尾 */
    public byte[] szName = new byte[GalrerioLibrary.DH_STORAGE_NAME_LEN];

    public DH_STORAGE_DEVICE_NAME() {
        super();
    }

    protected List<?> getFieldOrder() {
        // There is a single byte-array field, so consecutive names sit exactly the length of
        // szName apart.
        return Arrays.asList("szName");
    }

    public static class ByReference extends DH_STORAGE_DEVICE_NAME implements Structure.ByReference {
    }

    public static class ByValue extends DH_STORAGE_DEVICE_NAME implements Structure.ByValue {
    }
}
