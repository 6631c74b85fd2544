/*
 * JNA mirror of the whole user database returned by one query: the device right list, up to 20
 * groups and up to 200 users, all inline. The caller allocates the full 8 + 1280 + 4 + 20 × 1416 +
 * 4 + 200 × 1548 = 339216 bytes. The native side fills them, and the three count fields say how
 * many leading entries are real.
 */
package galrerio;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 设备用户信息 (CLIENT_QueryUserInfoNew): the device's rights, groups and users
 */
public class USER_MANAGE_INFO_NEW extends Structure {
    /** 结构体长度, set by the caller to size() */
    public int dwSize;
    /** 设备权限个数 */
    public int dwRightNum;
    /** 设备权限ID, the first dwRightNum of DH_NEW_MAX_RIGHT_NUM (320) slots */
    public int[] rightList = new int[GalrerioLibrary.DH_NEW_MAX_RIGHT_NUM];
    /** 用户组个数 */
    public int dwGroupNum;
    /** 用户组, the first dwGroupNum of DH_MAX_GROUP_NUM (20) slots */
    public USER_GROUP_INFO_NEW[] groupList = new USER_GROUP_INFO_NEW[GalrerioLibrary.DH_MAX_GROUP_NUM];
    /** 用户个数 */
    public int dwUserNum;
    /** 用户, the first dwUserNum of DH_MAX_USER_NUM (200) slots */
    public USER_INFO_NEW[] userList = new USER_INFO_NEW[GalrerioLibrary.DH_MAX_USER_NUM];

    public USER_MANAGE_INFO_NEW() {
        super();
    }

    protected List<?> getFieldOrder() {
        return Arrays.asList("dwSize", "dwRightNum", "rightList", "dwGroupNum", "groupList", "dwUserNum", "userList");
    }

    public static class ByReference extends USER_MANAGE_INFO_NEW implements Structure.ByReference {}

    public static class ByValue extends USER_MANAGE_INFO_NEW implements Structure.ByValue {}
}
