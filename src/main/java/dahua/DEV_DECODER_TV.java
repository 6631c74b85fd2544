/*
 * Mirrors a native video-wall channel record for JNA, in getFieldOrder order. It holds the channel
 * number, an on/off flag, the split type, sixteen nested encoder-info structures and reserved
 * bytes.
 */
package dahua;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class DEV_DECODER_TV extends Structure {

    public int nID;//int 通道号
    /**
     * JNA's default mapping turns a Java boolean into a 4-byte native int.
     */
    public boolean bEnable;//BOOL 是否开启电视墙
    public int nSplitType;//int 画面分割类型  0-画面关闭  1-单画面 满屏  4-四画面 8-八画面 9-九画面 10-十画面 13-十三画面 16-16画面 25-25画面 36-36画面
    /**
     * JNA lays out an array of plain Structures inline, as sixteen consecutive copies rather than
     * pointers.
     */
    public DEV_ENCODER_INFO[] stuDevInfo = new DEV_ENCODER_INFO[16];//DHDEV_DECODE_ENCODER_INFO[16] 电视墙上16个画面通道信息
    public byte[] reserved = new byte[16];//保留字节


    public DEV_DECODER_TV() {
    }

    @Override
    protected List<?> getFieldOrder() {
        return Arrays.asList(
                new String[]{"nID", "bEnable", "nSplitType", "stuDevInfo", "reserved"});
    }

    /**
     * Both arrays must have exactly 16 entries, or IllegalArgumentException is thrown. They are
     * stored as given.
     */
    public DEV_DECODER_TV(int nID, boolean bEnable, int nSplitType, DEV_ENCODER_INFO[] stuDevInfo, byte[] reserved) {
        this.nID = nID;
        this.bEnable = bEnable;
        this.nSplitType = nSplitType;
        if (stuDevInfo.length != this.stuDevInfo.length) {
            throw new java.lang.IllegalArgumentException("Wrong array size !");
        }
        this.stuDevInfo = stuDevInfo;
        if (reserved.length != this.reserved.length) {
            throw new java.lang.IllegalArgumentException("Wrong array size !");
        }
        this.reserved = reserved;
    }

    public static class ByReference extends DEV_DECODER_TV implements Structure.ByReference {
    }

    public static class ByValue extends DEV_DECODER_TV implements Structure.ByValue {
    }
}
