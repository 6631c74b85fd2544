/*
 * Holds the whole user table as one JNA structure. Each count precedes its inline array of
 * USER_RIGHT_INFO, USER_GROUP_INFO or USER_INFO records, so the structure is as large as all three
 * full arrays together.
 */
package dahua;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 用户信息表: every right, group and user of the device. Counts tell how many entries of each
 * array are valid; the arrays have DH_MAX_RIGHT_NUM, DH_MAX_GROUP_NUM and DH_MAX_USER_NUM slots.
 */
public class USER_MANAGE_INFO extends Structure {
    public int dwRightNum;  /* 权限个数 */
    /**
     * The arrays are inline, and their lengths fix the offsets of every later count and list; keep
     * them at their constant sizes.
     */
    public USER_RIGHT_INFO[] rightList = new USER_RIGHT_INFO[DahuaLibrary.DH_MAX_RIGHT_NUM];  /* 权限 */
    public int dwGroupNum;  /* 用户组个数 */
    public USER_GROUP_INFO[] groupList = new USER_GROUP_INFO[DahuaLibrary.DH_MAX_GROUP_NUM];  /* 用户组 */
    /**
     * Walk userList only up to dwUserNum: with dwUserNum 2, userList[2] onward holds no user,
     * although the whole array is still read.
     */
    public int dwUserNum;  /* 用户个数 */
    public USER_INFO[] userList = new USER_INFO[DahuaLibrary.DH_MAX_USER_NUM];  /* 用户 */

    public static class ByReference extends USER_MANAGE_INFO implements Structure.ByReference {}
    public static class ByValue extends USER_MANAGE_INFO implements Structure.ByValue {}

    @Override
    protected List<?> getFieldOrder() {
        return Arrays.asList("dwRightNum", "rightList", "dwGroupNum", "groupList", "dwUserNum", "userList");
    }
}
