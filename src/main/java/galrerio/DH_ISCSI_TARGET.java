/*
 * Holds one iSCSI target as the native side writes it: name, address, port and user name, in
 * fixed-size arrays. Instances sit back to back in the block that DH_OUT_ISCSI_TARGETS.pstuTargets
 * points at.
 */
package galrerio;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 一个 iSCSI 目标器, DH_OUT_ISCSI_TARGETS.pstuTargets 数组的元素.
 */
public class DH_ISCSI_TARGET extends Structure {
    /** 目标器名称 */
    public byte[] szName = new byte[GalrerioLibrary.DH_MAX_ISCSI_NAME_LEN];
    /** 目标器地址 */
    public byte[] szAddress = new byte[GalrerioLibrary.DH_MAX_IPADDR_OR_DOMAIN_LEN];
    /** 目标器端口 */
    public int nPort;
    /** 用户名 */
    public byte[] szUser = new byte[GalrerioLibrary.DH_NEW_USER_NAME_LENGTH];

    public DH_ISCSI_TARGET() {
        super();
    }

    protected List<?> getFieldOrder() {
        // This order must match the native element layout, because the element size sets the
        // stride between array entries.
        return Arrays.asList("szName", "szAddress", "nPort", "szUser");
    }

    public static class ByReference extends DH_ISCSI_TARGET implements Structure.ByReference {
    }

    public static class ByValue extends DH_ISCSI_TARGET implements Structure.ByValue {
    }
}
