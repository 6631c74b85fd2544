package dahua;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class DHDEV_CDMAGPRS_CFG extends Structure {

    public int dwSize;
    /**
     * JNA maps Java booleans to four-byte native ints by default, which matches BOOL.
     */
    public boolean bEnable;//使能:0-不使能1-使能
    /**
     * Each type is a single bit, and types combine by OR. For example, WCDMA plus GPRS is 8 | 16 =
     * 24.
     */
    public int dwTypeMask;//网络类型掩码, 1: CDMA 1x, 2: EVDO Rev.0, 4: EVDO Rev.A, 8: WCDMA, 16 GPRS
    public int dwNetType;//实际使用网络类型 1: CDMA 1x, 2: EVDO Rev.0, 4: EVDO Rev.A, 8: WCDMA, 16 GPRS
    public byte[] szAPN = new byte[128];//APN,移动CDMA使用3gwap:3gwap，晨星:cdma_sx 联通CDMA使用#777@UNINET,非夜间套餐:"1XWAP"，夜间套餐:"I-1X"
    public byte[] szDialNum = new byte[128];//拨号号码
    public byte[] szUserName = new byte[128];//用户名
    public byte[] szPWD = new byte[128];//密码
    public boolean iAccessStat;//注册状态(只读,可以通过实时监测时获取),1:已注册成功;0:还没注册或注册失败
    public byte[] szDevIP = new byte[16];//设备IP(只读)"10.9.12.134"
    public byte[] szSubNetMask = new byte[16];//子网掩码(只读)
    public byte[] szGateWay = new byte[16];//网关(只读)
    /**
     * For example, 5 sends a keep-alive packet every five minutes.
     */
    public int iKeepLive;//发送保活包间隔距离(单位分钟), 0不启用保活
    /**
     * Forty-two entries are laid inline, so the array length is part of the native size and every
     * later offset.
     */
    public DH_3G_TIMESECT[] stSect = new DH_3G_TIMESECT[42];//每周三条数据有效时间段, 包括录像,拍照,定时上传
    public byte byActivate;//激活状态 GPRS,CDMA模块激活状态: 0 - 态未知, 1 - 已经激活, 2 - 未激活
    public byte[] Reserved = new byte[171];


    @Override
    protected List<?> getFieldOrder() {
        return Arrays.asList(new String[]{
                "dwSize",
                "bEnable",
                "dwTypeMask",
                "dwNetType",
                "szAPN",
                "szDialNum",
                "szUserName",
                "szPWD",
                "iAccessStat",
                "szDevIP",
                "szSubNetMask",
                "szGateWay",
                "iKeepLive",
                "stSect",
                "byActivate",
                "Reserved"
        });
    }


    public static class ByReference extends DHDEV_CDMAGPRS_CFG implements Structure.ByReference {
    }

    public static class ByValue extends DHDEV_CDMAGPRS_CFG implements Structure.ByValue {
    }
}
