/*
 * Describes one partition: its space in bytes, mount point, file system and type.
 * DH_STORAGE_DEVICE holds a fixed array of these inline.
 */
package galrerio;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 存储设备的一个分区, DH_STORAGE_DEVICE 内嵌.
 */
public class DH_STORAGE_PARTITION extends Structure {
    /** 总空间, 字节 */
    public long nTotalSpace;
    /** 剩余空间, 字节 */
    public long nFreeSpace;
    /** 挂载点 */
    public byte[] szMountOn = new byte[GalrerioLibrary.DH_STORAGE_MOUNT_LEN];
    /** 文件系统 */
    public byte[] szFileSystem = new byte[GalrerioLibrary.DH_STORAGE_FILE_SYSTEM_LEN];
    /** 分区类型, GalrerioLibrary.EM_DISK_TYPE */
    public int nType;

    public DH_STORAGE_PARTITION() {
        super();
    }

    protected List<?> getFieldOrder() {
        // The two 64-bit space fields come first, so they set this element's alignment and with it
        // the stride inside DH_STORAGE_DEVICE. Reordering the fields may change that padding.
        return Arrays.asList("nTotalSpace", "nFreeSpace", "szMountOn", "szFileSystem", "nType");
    }

    public static class ByReference extends DH_STORAGE_PARTITION implements Structure.ByReference {
    }

    public static class ByValue extends DH_STORAGE_PARTITION implements Structure.ByValue {
    }
}
