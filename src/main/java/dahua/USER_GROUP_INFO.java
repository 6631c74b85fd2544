/*
 * Describes a user group as a JNA structure in getFieldOrder's order: an id, a fixed-length name,
 * a count and array of right numbers, and a memo.
 */
package dahua;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 用户组: a group and the rights its users get. Size 4 + 8 + 4 + 400 + 32 = 448 bytes.
 */
public class USER_GROUP_INFO extends Structure {
    public int dwID;                            /* 组号 */
    /**
     * This name array is sized by DH_USER_NAME_LENGTH. USER_GROUP_INFO_EX uses
     * DH_USER_NAME_LENGTH_EX instead, which shifts every later field, so the two types cannot
     * stand in for each other.
     */
    public byte[] name = new byte[DahuaLibrary.DH_USER_NAME_LENGTH];           /* 组名, DH_USER_NAME_LENGTH */
    /**
     * Only rights[0] to rights[dwRightNum - 1] hold the group's rights. With dwRightNum 3, the
     * remaining DH_MAX_RIGHT_NUM slots carry nothing.
     */
    public int dwRightNum;                      /* 权限个数 */
    public int[] rights = new int[DahuaLibrary.DH_MAX_RIGHT_NUM];         /* 权限号, DH_MAX_RIGHT_NUM */
    public byte[] memo = new byte[DahuaLibrary.DH_MEMO_LENGTH];          /* 说明, DH_MEMO_LENGTH */

    public static class ByReference extends USER_GROUP_INFO implements Structure.ByReference {}
    public static class ByValue extends USER_GROUP_INFO implements Structure.ByValue {}

    @Override
    protected List<?> getFieldOrder() {
        return Arrays.asList("dwID", "name", "dwRightNum", "rights", "memo");
    }
}
