/*
 * Mirrors a native playback request for JNA: device address, port, credentials and a nested
 * record-file description, in the order getFieldOrder gives. Callers either fill the public fields
 * after the no-argument constructor or use the full constructor. The full constructor rejects
 * arrays whose length differs from the declared buffers, because JNA works out the native size
 * from those lengths.
 */
package dahua;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class DEC_PLAYBACK_FILE_PARAM extends Structure {

    public byte[] szDevIp = new byte[16];//String 设备IP
    public short wDevPort;//WORD 设备端口号
    public byte bDevChnEnable;//BYTE   预留
    public byte byEncoderID;//BYTE  多码流时的编码id
    public byte[] szDevUser = new byte[16];//String 设备用户名(为空时使用默认admin)
    public byte[] szDevPwd = new byte[16];//String 设备密码
    /**
     * This is declared as a plain Structure, so JNA embeds its bytes inline after the password
     * buffer instead of storing a pointer.
     */
    public NET_RECORDFILE_INFO stuRecordInfo;//DHDEV_DECODE_FILE_INFO 回放文件信息
    public byte[] reserved = new byte[12];//BYTE[12] 保留字节


    public DEC_PLAYBACK_FILE_PARAM() {
    }

    @Override
    protected List<?> getFieldOrder() {
        return Arrays.asList(
                new String[]{"szDevIp", "wDevPort", "bDevChnEnable", "byEncoderID", "szDevUser", "szDevPwd", "stuRecordInfo", "reserved"});
    }

    public DEC_PLAYBACK_FILE_PARAM(byte[] szDevIp, short wDevPort, byte bDevChnEnable, byte byEncoderID, byte[] szDevUser, byte[] szDevPwd, NET_RECORDFILE_INFO stuRecordInfo, byte[] reserved) {
        // Each check compares against the field's default array, so a 15- or 17-byte IP buffer
        // throws IllegalArgumentException. The caller's arrays are stored directly, not copied, so
        // later changes to them show in this object.
        if (szDevIp.length != this.szDevIp.length) {
            throw new java.lang.IllegalArgumentException("Wrong array size !");
        }
        this.szDevIp = szDevIp;
        this.wDevPort = wDevPort;
        this.bDevChnEnable = bDevChnEnable;
        this.byEncoderID = byEncoderID;
        if (szDevUser.length != this.szDevUser.length) {
            throw new java.lang.IllegalArgumentException("Wrong array size !");
        }
        this.szDevUser = szDevUser;
        if (szDevPwd.length != this.szDevPwd.length) {
            throw new java.lang.IllegalArgumentException("Wrong array size !");
        }
        this.szDevPwd = szDevPwd;
        this.stuRecordInfo = stuRecordInfo;
        if (reserved.length != this.reserved.length) {
            throw new java.lang.IllegalArgumentException("Wrong array size !");
        }
        this.reserved = reserved;
    }

    public static class ByReference extends DEC_PLAYBACK_FILE_PARAM implements Structure.ByReference {
    }

    public static class ByValue extends DEC_PLAYBACK_FILE_PARAM implements Structure.ByValue {
    }
}
