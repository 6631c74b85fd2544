/*
 * Alarm-centre upload settings exchanged with native code through JNA in the order getFieldOrder
 * gives. They hold two leading bytes, a port, a 16-byte host address buffer, timed-upload settings
 * and 300 reserved ints.
 */
package galrerio;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class ALARMCENTER_UP_CFG extends Structure {
    public byte byEnable;
    public byte bReserverd;
    /**
     * The two leading bytes let this short start at offset 2, so sHostIPAddr starts at 4 and
     * nByTimeEn at 20 without padding.
     */
    public short wHostPort;
    public byte[] sHostIPAddr = new byte[16];
    // 连续报警定时上传功能使能。0表示不开启，1表示开启
    public int nByTimeEn;
    // 电池容量报表状态上传天数
    public int nUploadDay;
    // 电池容量报表状态上传时间
    public int nUploadHour;
    // 预留参数
    public int[] dwReserved = new int[300];

    public ALARMCENTER_UP_CFG() {
        super();
    }

    /**
     * Worked layout: 4 header bytes, 16 address bytes, three ints at 20, 24 and 28, then 300 ints
     * from 32, for 1232 bytes in all.
     */
    protected List<?> getFieldOrder() {
        return Arrays.asList("byEnable", "bReserverd", "wHostPort", "sHostIPAddr", "nByTimeEn", "nUploadDay", "nUploadHour", "dwReserved");
    }

    /**
     * @param byEnable
     * @param bReserverd
     * @param wHostPort
     * @param sHostIPAddr
     * @param nByTimeEn 连续报警定时上传功能使能。0表示不开启，1表示开启<br>
     * @param nUploadDay 电池容量报表状态上传天数<br>
     * @param nUploadHour 电池容量报表状态上传时间<br>
     * @param dwReserved 预留参数<br>
     */
    public ALARMCENTER_UP_CFG(byte byEnable, byte bReserverd, short wHostPort, byte sHostIPAddr[], int nByTimeEn, int nUploadDay, int nUploadHour, int dwReserved[]) {
        super();
        this.byEnable = byEnable;
        this.bReserverd = bReserverd;
        this.wHostPort = wHostPort;
        // Both arrays must match their fixed lengths, 16 bytes and 300 ints, or
        // IllegalArgumentException is thrown. The address bytes themselves are taken as they are,
        // without any check of their content.
        if (sHostIPAddr.length != this.sHostIPAddr.length) throw new IllegalArgumentException("Wrong array size !");
        this.sHostIPAddr = sHostIPAddr;
        this.nByTimeEn = nByTimeEn;
        this.nUploadDay = nUploadDay;
        this.nUploadHour = nUploadHour;
        if (dwReserved.length != this.dwReserved.length) throw new IllegalArgumentException("Wrong array size !");
        this.dwReserved = dwReserved;
    }

    public static class ByReference extends ALARMCENTER_UP_CFG implements Structure.ByReference {

    }

    public static class ByValue extends ALARMCENTER_UP_CFG implements Structure.ByValue {

    }
}
