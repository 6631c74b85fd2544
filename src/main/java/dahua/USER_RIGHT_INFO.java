/*
 * Describes one right as an id followed by fixed-length name and memo buffers, in getFieldOrder's
 * order. USER_MANAGE_INFO and its EX form hold arrays of it.
 */
package dahua;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 权限: one right the device knows. Size 4 + 32 + 32 = 68 bytes.
 */
public class USER_RIGHT_INFO extends Structure {
    /**
     * dwID is the number that USER_GROUP_INFO.rights, USER_INFO.rights and their EX forms list.
     */
    public int dwID;                            /* 权限号 */
    public byte[] name = new byte[DahuaLibrary.DH_RIGHT_NAME_LENGTH];          /* 权限名, DH_RIGHT_NAME_LENGTH */
    public byte[] memo = new byte[DahuaLibrary.DH_MEMO_LENGTH];          /* 说明, DH_MEMO_LENGTH */

    public static class ByReference extends USER_RIGHT_INFO implements Structure.ByReference {}
    public static class ByValue extends USER_RIGHT_INFO implements Structure.ByValue {}

    @Override
    protected List<?> getFieldOrder() {
        return Arrays.asList("dwID", "name", "memo");
    }
}
