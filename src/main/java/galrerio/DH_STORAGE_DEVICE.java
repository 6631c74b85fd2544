/*
 * Reports one storage device: name, total and free bytes, state, and a fixed inline array of
 * DH_STORAGE_PARTITION. The caller sets dwSize, which already counts the whole partition array.
 * After the call, read only the first nPartitionNum partitions.
 */
package galrerio;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 存储设备信息 (CLIENT_GetStorageDeviceInfo).
 */
public class DH_STORAGE_DEVICE extends Structure {
    /** 结构体大小, 调用者设为 size() */
    public int dwSize;
    /** 设备名称 */
    public byte[] szName = new byte[GalrerioLibrary.DH_STORAGE_NAME_LEN];
    /** 总空间, 字节 */
    public long nTotalSpace;
    /** 剩余空间, 字节 */
    public long nFreeSpace;
    /** 设备状态, GalrerioLibrary.NET_STATE_TYPE */
    public int nState;
    /** 分区个数 */
    public int nPartitionNum;
    /** 分区信息, 前 nPartitionNum 个有效 */
    public DH_STORAGE_PARTITION[] stuPartitions = new DH_STORAGE_PARTITION[GalrerioLibrary.DH_MAX_STORAGE_PARTITION_NUM];

    public DH_STORAGE_DEVICE() {
        super();
    }

    protected List<?> getFieldOrder() {
        // nTotalSpace and nFreeSpace are Java long, so they map to 64-bit native values. Making
        // them int would shift every later field.
        return Arrays.asList("dwSize", "szName", "nTotalSpace", "nFreeSpace", "nState", "nPartitionNum", "stuPartitions");
    }

    public static class ByReference extends DH_STORAGE_DEVICE implements Structure.ByReference {
    }

    public static class ByValue extends DH_STORAGE_DEVICE implements Structure.ByValue {
    }
}
