/*
 * Mirrors a native configuration for overlaying ATM transaction data on video, passed between Java
 * and native code through JNA. The layout follows getFieldOrder: a source selector, a 33-byte
 * protocol name, explicit padding, a channel mask, two single-byte placement settings and reserved
 * bytes.
 */
package dahua;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class DHDEV_ATM_OVERLAY_CONFIG extends Structure {

    public int dwDataSource;//DATA SOURCE ,0 means ATM-OLD ,1 means ATM-DEF 0-ATM  1-ATM-DEF 默认为0
    public byte[] szProtocol = new byte[33];//协议名称 MUL42,ACT300(PROTOCOL),DH 默认为DH 必须要与底层协议的名称一直 如果协议名称有变,客户端必须重新获取该配置
    /**
     * The 33-byte name runs from offset 4 to 37. These 3 bytes pad it to 40, so dwChannelMask
     * lands on a 4-byte boundary.
     */
    public byte[] bReserved_1 = new byte[3];//BYTE[3]
    public int dwChannelMask;//需要差价的通道： 1-CHANNEL 00
    public byte bMode;//插到视频上的方式 0-上下 1-左右 2-叠加 3-透明 默认为0
    /**
     * Only bit 0 is named in the note; read single bits with a mask such as bLocation & 1.
     */
    public byte bLocation;//bit0-left
    public byte[] bReserved_2 = new byte[258];//预留字节


    public DHDEV_ATM_OVERLAY_CONFIG() {
    }

    @Override
    protected List<?> getFieldOrder() {
        return Arrays.asList(
                new String[]{"dwDataSource", "szProtocol", "bReserved_1", "dwChannelMask", "bMode", "bLocation", "bReserved_2"});
    }

    /**
     * The three arrays must be 33, 3 and 258 bytes long; any other length throws
     * IllegalArgumentException. The arrays are stored without copying.
     */
    public DHDEV_ATM_OVERLAY_CONFIG(int dwDataSource, byte[] szProtocol, byte[] bReserved_1, int dwChannelMask, byte bMode, byte bLocation, byte[] bReserved_2) {
        this.dwDataSource = dwDataSource;
        if (szProtocol.length != this.szProtocol.length) {
            throw new java.lang.IllegalArgumentException("Wrong array size !");
        }
        this.szProtocol = szProtocol;
        if (bReserved_1.length != this.bReserved_1.length) {
            throw new java.lang.IllegalArgumentException("Wrong array size !");
        }
        this.bReserved_1 = bReserved_1;
        this.dwChannelMask = dwChannelMask;
        this.bMode = bMode;
        this.bLocation = bLocation;
        if (bReserved_2.length != this.bReserved_2.length) {
            throw new java.lang.IllegalArgumentException("Wrong array size !");
        }
        this.bReserved_2 = bReserved_2;
    }

    public static class ByReference extends DHDEV_ATM_OVERLAY_CONFIG implements Structure.ByReference {
    }

    public static class ByValue extends DHDEV_ATM_OVERLAY_CONFIG implements Structure.ByValue {
    }
}
