/*
 * Builds the input block for the iSCSI target query. The caller fills dwSize, the server address
 * bytes and the port, and JNA writes them to native memory in the order getFieldOrder lists.
 */
package galrerio;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * CLIENT_GetISCSITargets 入参: iSCSI 服务器.
 */
public class DH_IN_ISCSI_TARGETS extends Structure {
    /** 结构体大小, 调用者设为 size() */
    public int dwSize;
    /** 服务器地址 */
    public byte[] szAddress = new byte[GalrerioLibrary.DH_MAX_IPADDR_OR_DOMAIN_LEN];
    /** 服务器端口 */
    public int nPort;

    public DH_IN_ISCSI_TARGETS() {
        super();
    }

    protected List<?> getFieldOrder() {
        // Each name must match a public field exactly, and this order fixes each field's native
        // offset.
        return Arrays.asList("dwSize", "szAddress", "nPort");
    }

    /**
     * As a parameter or field type, ByReference makes JNA pass the block's address, while ByValue
     * copies the whole block.
     */
    public static class ByReference extends DH_IN_ISCSI_TARGETS implements Structure.ByReference {
    }

    public static class ByValue extends DH_IN_ISCSI_TARGETS implements Structure.ByValue {
    }
}
