/*
 * Describes one user account in getFieldOrder's order: the user and group ids, fixed-length name
 * and password buffers, a count and array of right numbers, and a memo.
 */
package dahua;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 用户: an account, its group and its rights. Size 4 + 4 + 8 + 8 + 4 + 400 + 32 = 460
 * bytes.
 */
public class USER_INFO extends Structure {
    public int dwID;                            /* 用户号 */
    /**
     * dwGroupID refers to the dwID of a USER_GROUP_INFO entry in the same USER_MANAGE_INFO table.
     */
    public int dwGroupID;                       /* 所属组号 */
    public byte[] name = new byte[DahuaLibrary.DH_USER_NAME_LENGTH];           /* 用户名, DH_USER_NAME_LENGTH */
    /**
     * Copy password bytes into this existing array rather than replacing it. JNA sizes the
     * structure from the array's length, so an array of a different length would move dwRightNum,
     * rights and memo.
     */
    public byte[] passWord = new byte[DahuaLibrary.DH_USER_PSW_LENGTH];       /* 密码, DH_USER_PSW_LENGTH */
    public int dwRightNum;                      /* 权限个数 */
    public int[] rights = new int[DahuaLibrary.DH_MAX_RIGHT_NUM];         /* 权限号, DH_MAX_RIGHT_NUM */
    public byte[] memo = new byte[DahuaLibrary.DH_MEMO_LENGTH];          /* 说明, DH_MEMO_LENGTH */

    public static class ByReference extends USER_INFO implements Structure.ByReference {}
    public static class ByValue extends USER_INFO implements Structure.ByValue {}

    @Override
    protected List<?> getFieldOrder() {
        return Arrays.asList("dwID", "dwGroupID", "name", "passWord", "dwRightNum", "rights", "memo");
    }
}
