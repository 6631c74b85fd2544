/*
 * Lists auto-registration servers as a JNA structure: a count followed by an inline array of
 * DHDEV_SERVER_INFO records, in getFieldOrder's order.
 */
package dahua;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 主动注册服务器信息: the servers the device registers to, up to DH_CONTROL_AUTO_REGISTER_NUM (100).
 * Size 4 + 100 * 100 = 10004 bytes.
 */
public class DEV_SERVER_AUTOREGISTER extends Structure {
    /**
     * Only the first nRegisterServerCount elements of lstServerInfo are meaningful. The array
     * keeps its full DH_CONTROL_AUTO_REGISTER_NUM length so the native size never changes.
     */
    public int nRegisterServerCount;                                        /* 服务器个数 */
    public DHDEV_SERVER_INFO[] lstServerInfo = new DHDEV_SERVER_INFO[DahuaLibrary.DH_CONTROL_AUTO_REGISTER_NUM];  /* 服务器地址和端口 */

    public static class ByReference extends DEV_SERVER_AUTOREGISTER implements Structure.ByReference {}
    public static class ByValue extends DEV_SERVER_AUTOREGISTER implements Structure.ByValue {}

    @Override
    protected List<?> getFieldOrder() {
        return Arrays.asList("nRegisterServerCount", "lstServerInfo");
    }
}
