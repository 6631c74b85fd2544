/*
 * JNA mirror of one device user, with ID, name, password, group ID and right list all stored
 * inline. A record is therefore 4 + 128 + 128 + 4 + 4 + 1280 = 1548 bytes. dwGroupID refers to a
 * group by its dwID.
 */
package galrerio;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 用户信息, one user of USER_MANAGE_INFO_NEW
 */
public class USER_INFO_NEW extends Structure {
    /** 用户ID */
    public int dwID;
    /** 用户名, DH_NEW_USER_NAME_LENGTH (128) bytes */
    public byte[] name = new byte[GalrerioLibrary.DH_NEW_USER_NAME_LENGTH];
    /** 密码, DH_NEW_USER_PSW_LENGTH (128) bytes */
    public byte[] passWord = new byte[GalrerioLibrary.DH_NEW_USER_PSW_LENGTH];
    /** 所属组ID */
    public int dwGroupID;
    /** 权限个数 */
    public int dwRightNum;
    /** 权限ID, the first dwRightNum of DH_NEW_MAX_RIGHT_NUM (320) slots */
    public int[] rights = new int[GalrerioLibrary.DH_NEW_MAX_RIGHT_NUM];

    public USER_INFO_NEW() {
        super();
    }

    protected List<?> getFieldOrder() {
        return Arrays.asList("dwID", "name", "passWord", "dwGroupID", "dwRightNum", "rights");
    }

    public static class ByReference extends USER_INFO_NEW implements Structure.ByReference {}

    public static class ByValue extends USER_INFO_NEW implements Structure.ByValue {}
}
