/*
 * Card-recording switch change message mapped through JNA in the field order getFieldOrder gives.
 * Its Java boolean fields use JNA's default mapping to a native 4-byte int, so each flag takes
 * four bytes, not one.
 */
package galrerio;

import com.sun.jna.Structure;
import dahua.NET_TIME;

import java.util.Arrays;
import java.util.List;

/**
 * 卡录像开关状态变化消息(ALARM_CARD_RECORD_INFO_UPLOAD dwPackType : 0xac81)
 */
public class ALARM_CARD_RECORD_INFO_UPLOAD extends Structure {
    // 通道号 
    public int nChannel;
    // 是否使能
    public boolean bEnable;
    // 卡号信息
    public byte szCardInfo[] = new byte[256];
    // 状态变化时间
    public NET_TIME stuTime; 
    // 是否勾选叠加到预览
    public boolean bPreviewOverlayEn;
    // 叠加位置。0表示1图像上下顺叠加，1表示2图像上下逆叠加
    public byte byOverlayPos;
    // 保留字节
    public byte reserved[] = new byte[59];

    public ALARM_CARD_RECORD_INFO_UPLOAD() {
        super();
    }

    protected List<?> getFieldOrder() {
        // Worked start of the layout: nChannel at 0, bEnable at 4 and szCardInfo at 8 to 263,
        // followed by stuTime inline. After the second boolean, byOverlayPos and the 59 reserved
        // bytes fill 60 bytes together.
        return Arrays.asList("nChannel", "bEnable", "szCardInfo", "stuTime", "bPreviewOverlayEn", "byOverlayPos", "reserved");
    }

    /**
     * @param nChannel 通道号<br>
     * @param bEnable 卡录像开关是否开启<br>
     * @param szCardInfo 卡号信息<br>
     * @param stuTime 状态变化时间<br>
     * @param bPreviewOverlayEn 是否勾选叠加到预览<br>
     * @param byOverlayPos 叠加位置。0表示1图像上下顺叠加，1表示2图像上下逆叠加<br>
     * @param reserved 保留字节<br>
     */
    public ALARM_CARD_RECORD_INFO_UPLOAD(int nChannel, boolean bEnable, byte szCardInfo[], NET_TIME stuTime, boolean bPreviewOverlayEn, byte byOverlayPos, byte reserved[]) {
        super();
        this.nChannel = nChannel;
        this.bEnable = bEnable;
        // szCardInfo must be exactly 256 bytes and reserved exactly 59, or
        // IllegalArgumentException is thrown before assignment. stuTime and the other values are
        // stored without checks.
        if (szCardInfo.length != this.szCardInfo.length) throw new IllegalArgumentException("Wrong array size !");
        this.szCardInfo = szCardInfo;
        this.stuTime = stuTime;
        this.bPreviewOverlayEn = bPreviewOverlayEn;
        this.byOverlayPos = byOverlayPos;
        if (reserved.length != this.reserved.length) throw new IllegalArgumentException("Wrong array size !");
        this.reserved = reserved;
    }

    public static class ByReference extends ALARM_CARD_RECORD_INFO_UPLOAD implements Structure.ByReference {

    };

    public static class ByValue extends ALARM_CARD_RECORD_INFO_UPLOAD implements Structure.ByValue {

    };
}
