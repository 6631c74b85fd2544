/*
 * Mirrors a native record for one entry in a decoder tour, laid out through JNA in getFieldOrder
 * order. It holds the source device's address, port, channel and stream type, the login, and the
 * tour interval. The sizes sum to 128 + 4 + 4 + 4 + 32 + 32 + 4 + 64 = 272 bytes.
 */
package dahua;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class DHDEV_DECODER_TOUR_SINGLE_CFG extends Structure {

    /**
     * The address is stored as text bytes. The note says only the first 16 are used, but all 128
     * bytes are part of the layout.
     */
    public byte[] szIP = new byte[128];//String, 设备ip, 由于有可能是ipv6,为防止以后修改,这里用128个字节, 实际使用为16个字节
    public int nPort;//int, 设备端口号
    public int nPlayChn;//int, 被请求的数据的通道
    public int nPlayType;//int, 被请求的数据的类型, 1-主码流,2-从码流
    public byte[] szUserName = new byte[32];//String, 登录用户名
    public byte[] szPassword = new byte[32];//String, 登录密码
    public int nInterval;//[UI需求]轮训间隔
    public byte[] bReserved = new byte[64];// 保留


    public DHDEV_DECODER_TOUR_SINGLE_CFG() {
    }

    @Override
    protected List<?> getFieldOrder() {
        return Arrays.asList(
                new String[]{"szIP", "nPort", "nPlayChn", "nPlayType", "szUserName", "szPassword", "nInterval", "bReserved"});
    }

    /**
     * Each of the four arrays must match its default length (128, 32, 32 and 64), or
     * IllegalArgumentException is thrown. The arrays are stored as given, not copied.
     */
    public DHDEV_DECODER_TOUR_SINGLE_CFG(byte[] szIP, int nPort, int nPlayChn, int nPlayType, byte[] szUserName, byte[] szPassword, int nInterval, byte[] bReserved) {
        if (szIP.length != this.szIP.length) {
            throw new java.lang.IllegalArgumentException("Wrong array size !");
        }
        this.szIP = szIP;
        this.nPort = nPort;
        this.nPlayChn = nPlayChn;
        this.nPlayType = nPlayType;
        if (szUserName.length != this.szUserName.length) {
            throw new java.lang.IllegalArgumentException("Wrong array size !");
        }
        this.szUserName = szUserName;
        if (szPassword.length != this.szPassword.length) {
            throw new java.lang.IllegalArgumentException("Wrong array size !");
        }
        this.szPassword = szPassword;
        this.nInterval = nInterval;
        if (bReserved.length != this.bReserved.length) {
            throw new java.lang.IllegalArgumentException("Wrong array size !");
        }
        this.bReserved = bReserved;
    }

    /**
     * ByReference passes a pointer to this struct, while ByValue passes the struct inline.
     */
    public static class ByReference extends DHDEV_DECODER_TOUR_SINGLE_CFG implements Structure.ByReference {
    }

    public static class ByValue extends DHDEV_DECODER_TOUR_SINGLE_CFG implements Structure.ByValue {
    }
}
