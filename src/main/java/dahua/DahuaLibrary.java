/*
 * Binds a native shared library to Java through JNA. The abstract methods are native functions
 * called through INSTANCE, the nested callback interfaces are Java code that native functions call
 * into, the PointerType classes carry raw addresses, and the int constants are codes passed to or
 * returned from those functions. JNA looks up each method by its exact name the first time it is
 * invoked, so a name missing from the library fails at that call rather than at load. Calls such
 * as CLIENT_Login, CLIENT_RealPlay, CLIENT_FindFile and CLIENT_DownloadByTime return NativeLong
 * handles, and later calls take them as their first argument. Many functions are declared twice,
 * once with Pointer and IntByReference and once with ByteBuffer and IntBuffer; both reach the same
 * native symbol, and javac picks one from the static argument types.
 */
package dahua;

import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;
import com.sun.jna.NativeLong;
import com.sun.jna.Pointer;
import com.sun.jna.PointerType;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.Callback;
import com.sun.jna.Library;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

/**
 * Extending Library makes JNA use the platform's default calling convention. The callback
 * interfaces extend Callback for the same reason, and both sides have to agree.
 */
public interface DahuaLibrary extends Library
{
    /**
     * Not a file name: JNA derives the file from it per platform, for example by adding a lib
     * prefix and .so suffix on Linux or a .dll suffix on Windows, and searches jna.library.path
     * before the system library paths. As a compile-time constant it is inlined into other
     * classes, so reading it does not initialize this interface.
     */
    static final String JNA_LIBRARY_NAME = "galrerio";
    /**
     * Interface fields initialize in textual order, so this runs before INSTANCE, and this call is
     * what first loads the library file into the process. The NativeLibrary it returns reaches
     * symbols not declared below, for example through getFunction(name).
     */
    static final NativeLibrary JNA_NATIVE_LIB = NativeLibrary.getInstance(DahuaLibrary.JNA_LIBRARY_NAME);

    /**
     * Proxy that routes every abstract method here to the native function of the same name. It is
     * built when the interface initializes, which happens on first access to INSTANCE or
     * JNA_NATIVE_LIB but not on reading an int constant, because those are inlined. If the library
     * cannot be found, that first access throws UnsatisfiedLinkError; being an Error, it
     * propagates unwrapped, and any later access throws NoClassDefFoundError.
     */
    static final DahuaLibrary INSTANCE = (DahuaLibrary) Native.loadLibrary(DahuaLibrary.JNA_LIBRARY_NAME,
            DahuaLibrary.class);

    /**
     * Holds a device-context address as a distinct type, so JNA passes the raw address while javac
     * keeps it from being mixed up with HWND or LPVOID. fDrawCallBack hands one to Java code on
     * each call.
     */
    public class HDC extends PointerType {
        /**
         * Wraps an address obtained elsewhere; the wrapper neither owns nor frees the memory
         * behind it.
         */
        public HDC(Pointer address) {
            super(address);
        }
        /**
         * Needed by JNA: when an HDC arrives as a callback argument, JNA creates it with this
         * no-argument constructor and then sets its pointer. Called directly, it wraps a null
         * address.
         */
        public HDC() {
            super();
        }
    }

    /**
     * Carries a native window address for the play calls. For a displayable AWT component,
     * Native.getComponentPointer(component) returns the address to wrap, as in new
     * HWND(Native.getComponentPointer(panel)). A null HWND, or new HWND(), reaches native code as
     * a NULL pointer.
     */
    public class HWND extends PointerType {
        public HWND(Pointer address) {
            super(address);
        }
        public HWND() {
            super();
        }
    }

    /**
     * Typed address for the caller-supplied buffers of CLIENT_GetDevConfig, CLIENT_SetDevConfig,
     * CLIENT_GetPtzOptAttr, CLIENT_DecTVPlayback and the platform-info calls. Unlike a Structure
     * argument, nothing is copied through it: the caller allocates memory, for example new
     * Memory(size), wraps it, and fills or reads that memory around the call.
     */
    public class LPVOID extends PointerType {
        public LPVOID(Pointer address) {
            super(address);
        }
        public LPVOID() {
            super();
        }
    }

    public class RECT extends PointerType {
        public RECT(Pointer address) {
            super(address);
        }
        public RECT() {
            super();
        }
    }

    /**
     * Typed address of a count written by native code in CLIENT_GetDevConfig and
     * CLIENT_GetPlatFormInfo. Wrap at least 4 bytes, as in new LPDWORD(new Memory(4)), and read
     * the value with getPointer().getInt(0) after the call.
     */
    public class LPDWORD extends PointerType {
        public LPDWORD(Pointer address) {
            super(address);
        }
        public LPDWORD() {
            super();
        }
    }

    /**
     * Each callback interface has a single method, which JNA invokes when native code calls the
     * function pointer it was given. An exception thrown from apply does not reach native code;
     * JNA hands it to the handler set with Native.setCallbackExceptionHandler. JNA frees a
     * callback's native stub once the Java object is collected, so the object passed to
     * CLIENT_Init must stay strongly referenced, for example in a static field, for as long as
     * native code may call it.
     */
    public interface fDisConnect extends Callback {
        /**
         * ip_Buf is native memory; read a NUL-terminated string from it with ip_Buf.getString(0).
         * iPort is a C long, 32 bits on Windows and 64 bits on 64-bit Linux, so read it with
         * intValue() or longValue() rather than assuming a width.
         */
        void apply(NativeLong loginHandle, Pointer ip_Buf, NativeLong iPort, int dwUser);
    }

    /**
     * Same parameter list as fDisConnect but a separate type, so an fDisConnect object cannot be
     * passed to CLIENT_SetAutoReconnect, and the object that is passed needs its own strong
     * reference.
     */
    public interface fHaveReConnect extends Callback {
        void apply(NativeLong loginHandle, Pointer ip_Buf, NativeLong iPort, int dwUser);
    }

    public interface fSubDisConnect extends Callback {
        /**
         * bOnline crosses as a 32-bit int, following JNA's boolean mapping, and any nonzero
         * value reads as true. Every other boolean parameter or return in this interface crosses
         * the same way.
         */
        void apply(int dwInterfaceType, boolean bOnline, NativeLong lOperateHandle ,NativeLong lLoginID,int dwUser);
    }

    /**
     * Each call delivers dwBufSize bytes at pBuffer, with dwDataType as an int alongside. The
     * Pointer holds only a native address, so to keep the data, copy it inside apply, e.g.
     * pBuffer.getByteArray(0, dwBufSize).
     */
    public interface fRealDataCallBack extends Callback {
        void apply(NativeLong lRealHandle, int dwDataType, Pointer pBuffer,
                       int dwBufSize, int param);
    }

    /**
     * Differs from fRealDataCallBack by the NativeLong param before dwUser, whose width follows
     * the platform's C long; CLIENT_SetRealDataCallBackEx takes this type,
     * CLIENT_SetRealDataCallBack the other.
     */
    public interface fRealDataCallBackEx extends Callback {
        void apply(NativeLong lRealHandle, int dwDataType,
                       Pointer pBuffer, int dwBufSize, NativeLong param, int dwUser);
    }

    /**
     * Registered through CLIENT_RigisterDrawFun. JNA builds a new HDC wrapper on every call, so
     * comparing wrappers with == says nothing; compare hDC.getPointer() values instead, since
     * Pointer.equals compares addresses.
     */
    public interface fDrawCallBack extends Callback {
        void apply(NativeLong lLoginID, NativeLong lPlayHandle, HDC hDC, int dwUser);
    }

    /**
     * The int returned from apply goes back to the native caller as the callback's result.
     * CLIENT_PlayBackByRecordFileEx and CLIENT_PlayBackByTimeEx take this type as their data
     * callback.
     */
    public interface fDataCallBack extends Callback {
        int apply(NativeLong lPlayHandle, int dwDataType, Pointer pBuffer,
                      int dwBufSize, int dwUser);
    }

    /**
     * Shared by the playback, download, import and export calls as their progress callback. Work
     * out a percentage in long arithmetic: with dwTotalSize 30000000 and dwDownLoadSize 15000000,
     * 15000000 * 100 overflows int, while 15000000L * 100 / 30000000 gives 50. Guard against a
     * dwTotalSize of 0 before dividing.
     */
    public interface fDownLoadPosCallBack extends Callback {
        void apply(NativeLong lPlayHandle, int dwTotalSize, int dwDownLoadSize, int dwUser);
    }

    //trang thai download theo time
    public interface fTimeDownLoadPosCallBack extends Callback {
        /**
         * NET_RECORDFILE_INFO.ByValue means the struct sits in the argument list itself; JNA
         * copies it into a new Java object before apply runs, so its field list must match the
         * native layout exactly, or index, dwUser and the struct fields are read from the wrong
         * offsets.
         */
        void apply(NativeLong lPlayHandle, int dwTotalSize, int dwDownLoadSize,int index,NET_RECORDFILE_INFO.ByValue fileinfo, int dwUser);
    }

    public interface fMessCallBack extends Callback {
        /**
         * The boolean return crosses as a 32-bit int: nonzero means true, 0 means false. pchDVRIP
         * here is a Pointer to the device's address, while dwUser is an int.
         */
        boolean  apply(NativeLong lCommand, NativeLong lLoginID,  Pointer pAlarmdata, int dwBufSize, Pointer pchDVRIP,
                        NativeLong nDVRPort,
                        int dwUser);
    }

    /**
     * sclientport is a signed 16-bit Java short, so ports above 32767 arrive negative: 40000
     * arrives as -25536, and Short.toUnsignedInt(sclientport) gives 40000 back. pclientip and pui
     * are raw addresses read with Pointer methods. CLIENT_ListenServer and CLIENT_StartService
     * take this type.
     */
    public interface fServiceCallBack extends Callback {
        int apply(NativeLong lservicehandle, Pointer pclientip, short sclientport, NativeLong lCommand, Pointer pui,
                   int dwuserisize, int dwuser
        );
    }

    /**
     * Reports two sizes as ints together with lLoginID and nEncoderID; registered through
     * CLIENT_SetDecPlaybackPos and kept referenced like any callback.
     */
    public interface fDecPlayBackPosCallBack extends Callback{
        void apply(NativeLong lLoginID, int nEncoderID,
                    int dwTotalSize, int dwPlaySize,
                    int dwUser
        );
    }

    //for file trans
    public interface fTransFileCallBack extends Callback{
        /**
         * Registered through CLIENT_FileTransmit. Here nSendSize comes before nTotalSize, while
         * fUpgradeCallBack orders them total first, so a progress ratio copied between the two
         * must swap the arguments.
         */
        void apply(NativeLong lHandle, int nTransType,
                    int nState, int nSendSize ,
                    int nTotalSize,int dwUser
        );
    }
    /**
     * Parameter order is nTotalSize then nSendSize, the reverse of fTransFileCallBack: with
     * nTotalSize 12000 and nSendSize 3000 the ratio nSendSize * 100L / nTotalSize is 25.
     */
    public interface fUpgradeCallBack extends Callback
    {
        public void apply(NativeLong lLoginID, NativeLong lUpgradechannel, int nTotalSize, int nSendSize, int dwUser);
    }
    /**
     * Carries dwBufSize bytes at pBuffer for a channel created by CLIENT_CreateTransComChannel;
     * copy them inside apply if they are needed afterwards.
     */
    public interface fTransComCallBack extends Callback
    {
        void apply(NativeLong lLoginID, NativeLong lTransComChannel, Pointer pBuffer, int dwBufSize, int dwUser);
    }
    /**
     * Registered through CLIENT_QueryLogCallback. Each call carries logBufSize bytes at logBuf,
     * readable with logBuf.getByteArray(0, logBufSize), with nTotalSize and bEnd alongside.
     */
    public interface fLogDataCallBack extends Callback
    {
        void apply(NativeLong lLoginID, Pointer logBuf, int logBufSize, int nTotalSize, boolean bEnd, int dwUser);
    }

    /**
     * lpData is declared as a Structure, so native code passes an address and JNA builds a
     * NET_CALLBACK_DATA over that memory, reading its fields before apply runs. Registered through
     * CLIENT_SetOperateCallBack.
     */
    public interface fMessDataCallBack extends Callback
    {
        void apply(NativeLong lCommand, NET_CALLBACK_DATA lpData, int dwUser);
    }

    /**
     * The static modifier changes nothing, as member interfaces are implicitly static. pBuf holds
     * RevLen bytes, with EncodeType and CmdSerial as ints alongside; registered through
     * CLIENT_SetSnapRevCallBack.
     */
    public static interface fSnapRev extends Callback
    {
        public void apply(NativeLong lLoginID, Pointer pBuf, int RevLen, int EncodeType, int CmdSerial,int dwuser);
    }

    /**
     * GPS_Info.ByValue travels in the argument list itself, so JNA copies it into a new Java
     * object on each call; registered through CLIENT_SetSubcribeGPSCallBack.
     */
    public static interface fGPSRev extends Callback
    {
        public void apply(NativeLong lLoginID, GPS_Info.ByValue pBuf, int dwUser);
    }

    //for talk
    public interface pfAudioDataCallBack extends Callback{
        /**
         * byAudioFlag is a signed Java byte: a native value of 0x80 or above reads negative, so
         * compare (byAudioFlag & 0xFF) with the unsigned value. CLIENT_StartTalkEx takes this
         * type.
         */
        void apply(NativeLong lTalkHandle, Pointer pDataBuf,
                                           int dwBufSize, byte byAudioFlag, int dwUser
        );
    }

    /**
     * Interface fields are implicitly public static final, and these int literals are compile-time
     * constants, so javac copies their values into calling classes; after a value changes, every
     * class that uses it has to be recompiled.
     */
    int NAME_MAX_LEN = 16;
    int DH_MAX_WLANDEVICE_NUM = 10;
    int MAX_PER_STRING_LEN = 20;
    int MAX_STRING_LINE_LEN = 6;
    /**
     * Codec codes 0, 1 and 2 are plain values rather than bit flags, so test them with ==.
     */
    int CODETYPE_MPEG4 = 0x0;
    int CODETYPE_H264 = 0x01;
    int CODETYPE_JPG = 0x02;
    int DH_MAX_CHANNUM = 16;
    int DH_MAX_REGISTER_SERVER_NUM = 10;
    int DH_CONTROL_AUTO_REGISTER_NUM = 100;    //max num of auto register info
    int DH_MAX_IPADDR_LEN = 16;
    int DH_RIGHT_NAME_LENGTH = 32;    //user right name length
    int DH_USER_NAME_LENGTH = 8;    //user name len
    int DH_USER_PSW_LENGTH = 8;    //user password len
    int DH_MEMO_LENGTH = 32;    //user memo len
    int DH_MAX_RIGHT_NUM = 100;    //max num of rights
    int DH_MAX_GROUP_NUM = 20;    //max num of groups
    int DH_MAX_USER_NUM = 200;    //max num of users
    int DH_MAX_ALARMIN = 128;    //max num of alarm input
    int DH_MAX_ALARMOUT = 64;    //max num of alarm output
    int DH_TOUR_GROUP_NUM = 6;    //max num of tour groups
    int DH_MAX_HOST_NAMELEN = 64;    //max length of sender's name
    int DH_MAX_HOST_PSWLEN = 32;    //max length of sender's password
    int DH_MAX_MAIL_ADDR_LEN = 128;    //max length of mail address
    int DH_MAX_MAIL_SUBJECT_LEN = 64;    //max length of mail subject
    int DH_MAX_MAIL_NAME_LEN = 64;    //max length of a mail name
    int DH_ALARM_OCCUR_TIME_LEN = 40;
    int MAX_PATH_STOR = 240;
    int ALARM_MAX_NAME = 64;
    int DH_TIME_SECTION = 2;
    int DH_N_WEEKS = 7;
    int DH_N_ENCODE_AUX = 3;
    int DH_N_COL_TSECT = 2;
    int DH_N_REC_TSECT = 6;
    int DH_N_COVERS = 1;
    int DH_N_CHANNEL = 16;
    int DH_N_TSECT = 6;
    int DH_N_ALARM_TSECT = 2;
    int DH_N_TALK = 1;
    int DH_CHAN_NAME_LEN = 32;
    /**
     * Each DH_CAPTURE_SIZE_ value is a single bit equal to 1 << n, where n is the CAPTURE_SIZE
     * entry with the same suffix (LFT pairs with LTF): DH_CAPTURE_SIZE_CIF is 0x8 = 1 << 3, and
     * CAPTURE_SIZE_CIF is 3. Sizes combine with |, and a mask is tested with (mask &
     * DH_CAPTURE_SIZE_CIF) != 0.
     */
    int DH_CAPTURE_SIZE_D1 = 0x00000001;
    int DH_CAPTURE_SIZE_HD1 = 0x00000002;
    int DH_CAPTURE_SIZE_BCIF = 0x00000004;
    int DH_CAPTURE_SIZE_CIF = 0x00000008;
    int DH_CAPTURE_SIZE_QCIF = 0x00000010;


    int DH_CAPTURE_SIZE_VGA = 0x00000020;
    int DH_CAPTURE_SIZE_QVGA = 0x00000040;
    int DH_CAPTURE_SIZE_SVCD = 0x00000080;
    int DH_CAPTURE_SIZE_QQVGA = 0x00000100;
    int DH_CAPTURE_SIZE_SVGA = 0x00000200;
    int DH_CAPTURE_SIZE_XVGA = 0x00000400;

    int DH_CAPTURE_SIZE_WXGA = 0x00000800;
    int DH_CAPTURE_SIZE_SXGA = 0x00001000;
    int DH_CAPTURE_SIZE_WSXGA = 0x00002000;
    int DH_CAPTURE_SIZE_UXGA = 0x00004000;
    int DH_CAPTURE_SIZE_WUXGA = 0x00008000;
    int DH_CAPTURE_SIZE_LFT = 0x00010000;
    int DH_CAPTURE_SIZE_720 = 0x00020000;
    int DH_CAPTURE_SIZE_1080 = 0x00040000;
    int DH_CAPTURE_SIZE_1_3M = 0x00080000;

    /**
     * Compression flags take bits 0 to 7, one per codec, so a set of codecs is their OR: MJPG |
     * H264 = 0x20 | 0x80 = 0xA0.
     */
    int DH_CAPTURE_COMP_DIVX_MPEG4 = 0x0001;
    int DH_CAPTURE_COMP_MS_MPEG4 = 0x0002;
    int DH_CAPTURE_COMP_MPEG2 = 0x0004;
    int DH_CAPTURE_COMP_MPEG1 = 0x0008;
    int DH_CAPTURE_COMP_H263 = 0x0010;
    int DH_CAPTURE_COMP_MJPG = 0x0020;
    int DH_CAPTURE_COMP_FCC_MPEG4 = 0x0040;
    int DH_CAPTURE_COMP_H264 = 0x0080;
    /**
     * Rate-control values, not flags: CBR is 0, so (x & DH_CAPTURE_BRC_CBR) is always 0, and only
     * x == DH_CAPTURE_BRC_CBR detects it.
     */
    int DH_CAPTURE_BRC_CBR = 0x0000;
    int DH_CAPTURE_BRC_VBR = 0x0001;
    int DH_MAX_VIDEO_COVER_NUM = 16;
    /**
     * 32 rows by 32 columns gives 1024 motion cells.
     */
    int DH_MOTION_ROW = 32;
    int DH_MOTION_COL = 32;
    int DH_MAX_LINK = 6;
    int DH_MAX_DECODER_NUM = 16;
    int DH_MAX_232FUNCS = 10;
    int DH_MAX_232_NUM = 2;
    int MAX_ALARM_DECODER_NUM = 16;
    int DH_SNIFFER_FRAMEID_NUM = 6;
    int DH_SNIFFER_CONTENT_NUM = 4;
    int DH_SNIFFER_GROUP_NUM = 4;
    int DH_SNIFFER_PROTOCOL_SIZE = 20;
    int DH_SNIFFER_CONTENT_NUM_EX = 8;


    /**
     * Command codes are plain values, declared out of numeric order (6 precedes 3); the named
     * values cover 1 to 70 except 45 to 47, and DH_DEV_USER_END_CFG sits apart at 1000.
     */
    int DH_DEV_DEVICECFG = 1;
    int DH_DEV_NETCFG = 2;
    int DH_DEV_COMMCFG = 6;
    int DH_DEV_CHANNELCFG = 3;
    int DH_DEV_PREVIEWCFG = 4;
    int DH_DEV_RECORDCFG = 5;
    int DH_DEV_ALARMCFG = 7;
    int DH_DEV_TALKCFG = 9;
    int DH_DEV_TIMECFG = 8;
    int DH_DEV_AUTOMTCFG = 10;

    int DH_DEV_VEDIO_MARTIX    = 11;

    int DH_DEV_MULTI_DDNS = 12;
    int DH_DEV_SNAP_CFG = 13;
    int DH_DEV_WEB_URL_CFG = 14;
    int DH_DEV_FTP_PROTO_CFG = 15;
    int DH_DEV_VIDEO_COVER = 17;

    int DH_DEV_SNIFFER_CFG = 26;
    int DH_DEV_MAIL_CFG = 27;
    int DH_DEV_DNS_CFG = 28;
    int DH_DEV_NTP_CFG = 29;
    int DH_DEV_AUDIO_DETECT_CFG = 30;
    int DH_DEV_STORAGE_STATION_CFG = 31;
    int DH_DEV_PTZ_OPT_CFG = 32;
    int DH_DEV_ALARM_CENTER_CFG = 34;
    int DH_DEV_VIDEO_OSD_CFG = 35;

    int DH_DEV_DST_CFG = 33;

    int DH_DEV_INTERVIDEO_CFG = 16;
    int DH_DEV_TRANS_STRATEGY = 18;
    int DH_DEV_DOWNLOAD_STRATEGY = 19;
    int DH_DEV_WATERMAKE_CFG = 20;
    int DH_DEV_WLAN_CFG = 21;
    int DH_DEV_WLAN_DEVICE_CFG = 22;
    int DH_DEV_REGISTER_CFG = 23;
    int DH_DEV_CAMERA_CFG = 24;
    int DH_DEV_INFRARED_CFG = 25;
    int DH_DEV_CDMAGPRS_CFG = 36;
    int DH_DEV_IPFILTER_CFG = 37;
    int DH_DEV_TALK_ENCODE_CFG = 38;
    int DH_DEV_RECORD_PACKET_CFG = 39;
    int DH_DEV_MMS_CFG = 40;
    int DH_DEV_SMSACTIVATION_CFG = 41;
    int DH_DEV_DIALINACTIVATION_CFG = 42;
    int DH_DEV_FILETRANS_STOP = 43;
    int DH_DEV_FILETRANS_BURN = 44;
    int DH_DEV_SNIFFER_CFG_EX = 48;
    int DH_DEV_DOWNLOAD_RATE_CFG = 49;
    int DH_DEV_PANORAMA_SWITCH_CFG = 50;
    int DH_DEV_LOST_FOCUS_CFG = 51;
    int DH_DEV_ALARM_DECODE_CFG = 52;
    int DH_DEV_VIDEOOUT_CFG = 53;
    int DH_DEV_POINT_CFG = 54;
    int DH_DEV_IP_COLLISION_CFG = 55;
    int DH_DEV_OSD_ENABLE_CFG = 56;
    int DH_DEV_LOCALALARM_CFG = 57;
    int DH_DEV_NETALARM_CFG = 58;
    int DH_DEV_MOTIONALARM_CFG = 59;
    int DH_DEV_VIDEOLOSTALARM_CFG = 60;
    int DH_DEV_BLINDALARM_CFG = 61;
    int DH_DEV_DISKALARM_CFG = 62;
    int DH_DEV_NETBROKENALARM_CFG = 63;
    int DH_DEV_ENCODER_CFG = 64;
    int DH_DEV_TV_ADJUST_CFG = 65;
    int DH_DEV_ABOUT_VEHICLE_CFG = 66;
    int DH_DEV_ATM_OVERLAY_ABILITY = 67;
    int DH_DEV_ATM_OVERLAY_CFG = 68;
    int DH_DEV_DECODER_TOUR_CFG = 69;
    int DH_DEV_SIP_CFG = 70;
    int DH_DEV_USER_END_CFG = 1000;


    /**
     * Alarm action flags take one bit each from 0x1 to 0x400, though declared out of order;
     * combine with |, e.g. RECORD | SNAP = 0x2 | 0x400 = 0x402, and test with &.
     */
    int DH_ALARM_RECORD = 0x0002;
    int DH_ALARM_PTZ = 0x0004;
    int DH_ALARM_TOUR = 0x0010;
    int DH_ALARM_MAIL = 0x0008;
    int DH_ALARM_UPLOAD = 0x0001;
    int DH_ALARM_TIP = 0x0020;
    int DH_ALARM_VOICE = 0x0200;
    int DH_ALARM_SNAP = 0x0400;
    int DH_ALARM_BEEP = 0x0100;
    int DH_ALARM_FTP_UL = 0x0080;
    int DH_ALARM_OUT = 0x0040;

    int DH_MACADDR_LEN = 40;
    /**
     * Negative, unlike the other message codes here, so it cannot collide with the positive ranges
     * below.
     */
    int DH_DVR_DISCONNECT = -1;
    /**
     * 12288 to 12292 are 0x3000 to 0x3004; CONFIG_RESULT is the base 0x3000 and REBOOT the next,
     * so declaration order is not numeric order.
     */
    int DH_REBOOT_EVENT_EX = 12289;
    int DH_DVR_SERIAL_RETURN = 1;

    int DH_AUTO_TALK_START_EX = 12290;
    int DH_AUTO_TALK_STOP_EX = 12291;
    int DH_CONFIG_CHANGE_EX = 12292;
    int DH_CONFIG_RESULT_EVENT_EX = 12288;

    /**
     * 4352 to 4357 are 0x1100 to 0x1105.
     */
    int DH_COMM_ALARM = 4352;
    int DH_SHELTER_ALARM = 4353;
    int DH_DISK_FULL_ALARM = 4354;
    int DH_DISK_ERROR_ALARM = 4355;
    int DH_SOUND_DETECT_ALARM = 4356;
    int DH_ALARM_DECODER_ALARM = 4357;

    /**
     * 8449 to 8472 are 0x2101 to 0x2118, with 8456 and 8457 (0x2108 and 0x2109) unnamed.
     */
    int DH_ALARM_ALARM_EX = 8449;
    int DH_MOTION_ALARM_EX = 8450;
    int DH_VIDEOLOST_ALARM_EX = 8451;
    int DH_SHELTER_ALARM_EX = 8452;
    int DH_SOUND_DETECT_ALARM_EX = 8453;
    int DH_DISKFULL_ALARM_EX = 8454;
    int DH_DISKERROR_ALARM_EX = 8455;
    int DH_ENCODER_ALARM_EX = 8458;
    int DH_URGENCY_ALARM_EX = 8459;
    int DH_WIRELESS_ALARM_EX = 8460;
    int DH_NEW_SOUND_DETECT_ALARM_EX = 8461;
    int DH_ALARM_DECODER_ALARM_EX = 8462;
    int DH_DECODER_DECODE_ABILITY = 8463;
    int DH_FDDI_DECODER_ABILITY = 8464;
    int DH_PANORAMA_SWITCH_ALARM_EX = 8465;
    int DH_LOSTFOCUS_ALARM_EX = 8466;
    int DH_OEMSTATE_EX = 8467;
    int DH_DSP_ALARM_EX = 8468;
    int DH_ATMPOS_BROKEN_EX = 8469;
    int DH_RECORD_CHANGED_EX = 8470;
    int DH_CONFIG_CHANGED_EX = 8471;
    int DH_DEVICE_REBOOT_EX = 8472;

    /**
     * 16384 to 16391 are 0x4000 to 0x4007, and 16395 and 16396 are 0x400B and 0x400C; 0x4008 to
     * 0x400A have no name.
     */
    int DH_UPLOAD_ALARM = 16384;
    int DH_UPLOAD_MOTION_ALARM = 16385;
    int DH_UPLOAD_VIDEOLOST_ALARM = 16386;
    int DH_UPLOAD_SHELTER_ALARM = 16387;
    int DH_UPLOAD_SOUND_DETECT_ALARM = 16388;
    int DH_UPLOAD_DISKFULL_ALARM = 16389;
    int DH_UPLOAD_DISKERROR_ALARM = 16390;
    int DH_UPLOAD_ENCODER_ALARM = 16391;
    int DH_UPLOAD_DECODER_ALARM = 16395;
    int DH_UPLOAD_EVENT = 16396;

    /**
     * State query types run without gaps from 1 to 29 and are values, not flags.
     */
    int DH_DEVSTATE_COMM_ALARM = 1;
    int DH_DEVSTATE_SHELTER_ALARM = 2;
    int DH_DEVSTATE_RECORDING = 3;
    int DH_DEVSTATE_DISK = 4;
    int DH_DEVSTATE_RESOURCE = 5;
    int DH_DEVSTATE_BITRATE = 6;
    int DH_DEVSTATE_CONN = 7;
    int DH_DEVSTATE_PROTOCAL_VER = 8;
    int DH_DEVSTATE_TALK_ECTYPE = 9;
    int DH_DEVSTATE_SD_CARD = 10;
    int DH_DEVSTATE_BURNING_DEV = 11;
    int DH_DEVSTATE_BURNING_PROGRESS = 12;
    int DH_DEVSTATE_PLATFORM = 13;
    int DH_DEVSTATE_CAMERA = 14;
    int DH_DEVSTATE_SOFTWARE = 15;
    int DH_DEVSTATE_LANGUAGE = 16;
    int DH_DEVSTATE_DSP = 17;
    int DH_DEVSTATE_OEM = 18;
    int DH_DEVSTATE_NET = 19;
    int DH_DEVSTATE_TYPE = 20;
    int DH_DEVSTATE_SNAP = 21;
    int DH_DEVSTATE_RECORD_TIME = 22;
    int DH_DEVSTATE_NET_RSSI = 23;
    int DH_DEVSTATE_BURNING_ATTACH = 24;
    int DH_DEVSTATE_BACKUP_DEV = 25;
    int DH_DEVSTATE_BACKUP_DEV_INFO = 26;
    int DH_DEVSTATE_BACKUP_FEEDBACK = 27;
    int DH_DEVSTATE_ATM_QUERY_TRADE = 28;
    int DH_DEVSTATE_SIP = 29;

    /**
     * Restore flags use bits 0 to 9 and combine with |, e.g. COMMON | NETWORK = 1 | 16 = 17.
     */
    int DH_RESTORE_COMMON = 1;
    int DH_RESTORE_CODING = 2;
    int DH_RESTORE_VIDEO = 4;
    int DH_RESTORE_COMM = 8;
    int DH_RESTORE_NETWORK = 16;
    int DH_RESTORE_ALARM = 32;
    int DH_RESTORE_VIDEODETECT = 64;
    int DH_RESTORE_PTZ = 128;
    int DH_RESTORE_OUTPUTMODE = 256;
    int DH_RESTORE_CHANNELNAME = 512;
    /**
     * -2147483648 is 0x80000000, Integer.MIN_VALUE, bit 31 alone; it is not the OR of the flags
     * above, which would be 1023.
     */
    int DH_RESTORE_ALL = -2147483648;

    int PTZ_ALARM = 16;
    int DECODER_OUT_SLOTS_MAX_NUM = 16;
    int DECODER_IN_SLOTS_MAX_NUM = 16;
    int DEC_COMBIN_NUM = 32;
    int RESPONSE_DECODER_CTRL_TV = 1;
    int RESPONSE_DECODER_SWITCH_TV = 2;
    int RESPONSE_DECODER_PLAYBACK = 3;
    int ATM_MAX_TRADE_TYPE_NAME = 64;
    int ATM_MAX_TRADE_NUM = 1024;
    int DH_IPIFILTER_NUM = 200;
    int DH_VIDEO_CUSTOM_OSD_NUM = 8;
    int DH_VIDEO_OSD_NAME_NUM = 64;
    int DH_MAX_DDNS_NUM = 10;
    int DH_MAX_DDNS_ALIAS_LEN = 32;
    int DH_INTERVIDEO_NSS_IP = 32;
    int DH_INTERVIDEO_NSS_SERIAL = 32;
    int DH_INTERVIDEO_NSS_USER = 32;
    int DH_INTERVIDEO_NSS_PWD = 50;
    int DH_INTERVIDEO_UCOM_CHANID = 32;
    int DH_INTERVIDEO_UCOM_USERNAME = 32;
    int DH_INTERVIDEO_UCOM_USERPSW = 32;
    int DH_INTERVIDEO_UCOM_DEVID = 32;
    int DH_INTERVIDEO_UCOM_REGPSW = 16;
    int DH_MMS_RECEIVER_NUM = 100;
    int DH_MMS_SMSACTIVATION_NUM = 100;
    int DH_MMS_DIALINACTIVATION_NUM = 100;
    int DH_MAX_SERVER_TYPE_LEN = 32;
    int DH_MAX_ALARM_NAME = 64;
    int DH_MAX_WATERMAKE_LETTER = 128;
    int DH_MAX_WATERMAKE_DATA = 4096;
    int DH_USER_NAME_LENGTH_EX = 16;
    int DH_USER_PSW_LENGTH_EX = 16;
    int DH_FTP_MAXDIRLEN = 240;
    int DH_FTP_MAX_PATH = 240;
    int DH_FTP_USERNAME_LEN = 64;
    int DH_FTP_PASSWORD_LEN = 64;
    int DH_MAX_DISK_NUM = 16;
    int DH_MAX_DISKNUM = 256;
    int DH_MAX_SDCARDNUM = 32;
    int DH_MAX_ALARMOUT_NUM = 16;
    int DH_MAX_ALARMOUT_NUM_EX = 32;
    int DH_MAX_ALARM_IN_NUM = 16;
    int DH_MAX_ALARM_IN_NUM_EX = 32;
    int DH_MAX_VIDEO_IN_NUM = 16;
    int DH_MAX_VIDEO_IN_NUM_EX = 32;
    int DH_MAX_AUDIO_IN_NUM = 16;
    int DH_MAX_IPADDR_OR_DOMAIN_LEN = 64;
    int DH_MAX_DEV_ID_LEN = 48;
    int DH_MAX_ETHERNET_NUM = 2;
    int DH_MAX_URL_LEN = 128;
    int DH_MAX_STRING_LEN = 128;
    int DH_SERIALNO_LEN = 48;
    int DH_DEV_SERIALNO_LEN = 48;
    int DH_DEV_TYPE_LEN = 32;
    int DH_MAX_NAME_LEN = 16;
    int DH_MAX_DECPRO_LIST_SIZE = 100;
    int DH_MAX_BACKUPRECORD_NUM = 1024;
    int DH_MAX_BACKUP_NAME = 32;
    int DH_MAX_BACKUPDEV_NUM = 16;
    int DH_MAX_BURNING_DEV_NUM = 32;
    int DH_BURNING_DEV_NAMELEN = 32;
    int DH_MAX_PROTOCOL_NAME_LENGTH = 20;
    int DH_MATRIX_MAXOUT = 16;
    int DH_MAX_DOMAIN_NAME_LEN = 256;
    int DH_MAX_MAIL_PSW_LEN = 64;

    /**
     * 0x80000000 fits in an int only as Integer.MIN_VALUE, so it prints as -2147483648 in decimal;
     * it is bit 31, above every other PTZ_ flag.
     */
    int PTZ_OPT_NUM = 0x80000000;
    /**
     * PTZ_DEV and PTZ_DIRECTION are both 0x1, and PTZ_MATRIX and PTZ_ZOOM are both 0x2, so a mask
     * test cannot tell either pair apart; no name here uses 0x10.
     */
    int PTZ_DEV = 0x00000001;
    int PTZ_MATRIX = 0x00000002;
    int PTZ_ZOOM = 0x00000002;
    int PTZ_FOCUS = 0x00000004;
    int PTZ_IRIS = 0x00000008;
    int PTZ_LIGHT = 0x00000020;
    int PTZ_DIRECTION = 0x00000001;
    int PTZ_SETPRESET = 0x00000040;
    int PTZ_CLEARPRESET = 0x00000080;
    int PTZ_GOTOPRESET = 0x00000100;
    int PTZ_AUTOPANON = 0x00000200;
    int PTZ_AUTOPANOFF = 0x00000400;
    int PTZ_SETLIMIT = 0x00000800;
    int PTZ_AUTOSCANON = 0x00001000;
    int PTZ_AUTOSCANOFF = 0x00002000;
    int PTZ_ADDTOUR = 0x00004000;
    int PTZ_DELETETOUR = 0x00008000;
    int PTZ_STARTTOUR = 0x00010000;
    int PTZ_STOPTOUR = 0x00020000;
    int PTZ_CLEARTOUR = 0x00040000;
    int PTZ_SETPATTERN = 0x00080000;
    int PTZ_STARTPATTERN = 0x00100000;
    int PTZ_STOPPATTERN = 0x00200000;
    int PTZ_CLEARPATTERN = 0x00400000;
    int PTZ_POSITION = 0x00800000;
    int PTZ_AUX = 0x01000000;
    int PTZ_MENU = 0x02000000;
    int PTZ_EXIT = 0x04000000;
    int PTZ_ENTER = 0x08000000;
    int PTZ_ESC = 0x10000000;
    int PTZ_MENUUPDOWN = 0x20000000;
    int PTZ_MENULEFTRIGHT = 0x40000000;

    /**
     * Apart from NET_NOERROR and NET_ERROR, each code is 0x80000000 plus a small offset. They are
     * written as negative decimals because that is how Java holds such an int. Example:
     * NET_LOGIN_ERROR_PASSWORD = -2147483548 = 0x80000064, offset 100, and Integer.toHexString
     * prints it as "80000064". The offsets have gaps; 52 to 54 and 87 to 99 are among the
     * unassigned ones. Compare codes with == and never use them as array indices.
     */
    int NET_NOERROR = 0;
    /**
     * -1 is 0xFFFFFFFF, outside the block of codes based on 0x80000000.
     */
    int NET_ERROR = -1;
    /**
     * Offsets 1 to 51 run without a gap through NET_ERROR_GETCFG_WATERMAKE, so this code is
     * 0x80000001.
     */
    int NET_SYSTEM_ERROR = -2147483647;
    int NET_NETWORK_ERROR = -2147483646;
    int NET_DEV_VER_NOMATCH = -2147483645;
    int NET_INVALID_HANDLE = -2147483644;
    int NET_OPEN_CHANNEL_ERROR = -2147483643;
    int NET_CLOSE_CHANNEL_ERROR = -2147483642;
    int NET_ILLEGAL_PARAM = -2147483641;
    int NET_SDK_INIT_ERROR = -2147483640;
    int NET_SDK_UNINIT_ERROR = -2147483639;
    int NET_RENDER_OPEN_ERROR = -2147483638;
    int NET_DEC_OPEN_ERROR = -2147483637;
    int NET_DEC_CLOSE_ERROR = -2147483636;
    int NET_MULTIPLAY_NOCHANNEL = -2147483635;
    int NET_TALK_INIT_ERROR = -2147483634;
    int NET_TALK_NOT_INIT = -2147483633;
    int NET_TALK_SENDDATA_ERROR = -2147483632;
    int NET_REAL_ALREADY_SAVING = -2147483631;
    int NET_NOT_SAVING = -2147483630;
    int NET_OPEN_FILE_ERROR = -2147483629;
    int NET_PTZ_SET_TIMER_ERROR = -2147483628;
    int NET_RETURN_DATA_ERROR = -2147483627;
    int NET_INSUFFICIENT_BUFFER = -2147483626;
    int NET_NOT_SUPPORTED = -2147483625;
    int NET_NO_RECORD_FOUND = -2147483624;
    int NET_NOT_AUTHORIZED = -2147483623;
    int NET_NOT_NOW = -2147483622;
    int NET_NO_TALK_CHANNEL = -2147483621;
    int NET_NO_AUDIO = -2147483620;
    int NET_NO_INIT = -2147483619;
    int NET_DOWNLOAD_END = -2147483618;
    int NET_EMPTY_LIST = -2147483617;
    int NET_ERROR_GETCFG_SYSATTR = -2147483616;
    int NET_ERROR_GETCFG_SERIAL = -2147483615;
    int NET_ERROR_GETCFG_GENERAL = -2147483614;
    int NET_ERROR_GETCFG_DSPCAP = -2147483613;
    int NET_ERROR_GETCFG_NETCFG = -2147483612;
    int NET_ERROR_GETCFG_CHANNAME = -2147483611;
    int NET_ERROR_GETCFG_VIDEO = -2147483610;
    int NET_ERROR_GETCFG_RECORD = -2147483609;
    int NET_ERROR_GETCFG_PRONAME = -2147483608;
    int NET_ERROR_GETCFG_FUNCNAME = -2147483607;
    int NET_ERROR_GETCFG_485DECODER = -2147483606;
    int NET_ERROR_GETCFG_232COM = -2147483605;
    int NET_ERROR_GETCFG_ALARMIN = -2147483604;
    int NET_ERROR_GETCFG_ALARMDET = -2147483603;
    int NET_ERROR_GETCFG_SYSTIME = -2147483602;
    int NET_ERROR_GETCFG_PREVIEW = -2147483601;
    int NET_ERROR_GETCFG_AUTOMT = -2147483600;
    int NET_ERROR_GETCFG_VIDEOMTRX = -2147483599;
    int NET_ERROR_GETCFG_COVER = -2147483598;
    int NET_ERROR_GETCFG_WATERMAKE = -2147483597;
    /**
     * Offsets 55 to 86 run without a gap from here through NET_USER_FLASEPWD_TRYTIME, i.e.
     * 0x80000037 to 0x80000056.
     */
    int NET_ERROR_SETCFG_GENERAL = -2147483593;
    int NET_ERROR_SETCFG_NETCFG = -2147483592;
    int NET_ERROR_SETCFG_CHANNAME = -2147483591;
    int NET_ERROR_SETCFG_VIDEO = -2147483590;
    int NET_ERROR_SETCFG_RECORD = -2147483589;
    int NET_ERROR_SETCFG_485DECODER = -2147483588;
    int NET_ERROR_SETCFG_232COM = -2147483587;
    int NET_ERROR_SETCFG_ALARMIN = -2147483586;
    int NET_ERROR_SETCFG_ALARMDET = -2147483585;
    int NET_ERROR_SETCFG_SYSTIME = -2147483584;
    int NET_ERROR_SETCFG_PREVIEW = -2147483583;
    int NET_ERROR_SETCFG_AUTOMT = -2147483582;
    int NET_ERROR_SETCFG_VIDEOMTRX = -2147483581;
    int NET_ERROR_SETCFG_COVER = -2147483580;
    int NET_ERROR_SETCFG_WATERMAKE = -2147483579;
    int NET_ERROR_SETCFG_WLAN = -2147483578;
    int NET_ERROR_SETCFG_WLANDEV = -2147483577;
    int NET_ERROR_SETCFG_REGISTER = -2147483576;
    int NET_ERROR_SETCFG_CAMERA = -2147483575;
    int NET_ERROR_SETCFG_INFRARED = -2147483574;
    int NET_ERROR_SETCFG_SOUNDALARM = -2147483573;
    int NET_ERROR_SETCFG_STORAGE = -2147483572;
    int NET_AUDIOENCODE_NOTINIT = -2147483571;
    int NET_DATA_TOOLONGH = -2147483570;
    int NET_UNSUPPORTED = -2147483569;
    int NET_DEVICE_BUSY = -2147483568;
    int NET_SERVER_STARTED = -2147483567;
    int NET_SERVER_STOPPED = -2147483566;
    int NET_LISTER_INCORRECT_SERIAL = -2147483565;
    int NET_QUERY_DISKINFO_FAILED = -2147483564;
    int NET_ERROR_GETCFG_SESSION = -2147483563;
    int NET_USER_FLASEPWD_TRYTIME = -2147483562;
    int NET_LOGIN_ERROR_PASSWORD = -2147483548;
    int NET_LOGIN_ERROR_USER = -2147483547;
    int NET_LOGIN_ERROR_TIMEOUT = -2147483546;
    int NET_LOGIN_ERROR_RELOGGIN = -2147483545;
    int NET_LOGIN_ERROR_LOCKED = -2147483544;
    int NET_LOGIN_ERROR_BLACKLIST = -2147483543;
    int NET_LOGIN_ERROR_BUSY = -2147483542;
    int NET_LOGIN_ERROR_CONNECT = -2147483541;
    int NET_LOGIN_ERROR_NETWORK = -2147483540;
    int NET_LOGIN_ERROR_SUBCONNECT = -2147483539;
    /**
     * Offsets 120 to 127, i.e. 0x80000078 to 0x8000007F.
     */
    int NET_RENDER_SOUND_ON_ERROR = -2147483528;
    int NET_RENDER_SOUND_OFF_ERROR = -2147483527;
    int NET_RENDER_SET_VOLUME_ERROR = -2147483526;
    int NET_RENDER_ADJUST_ERROR = -2147483525;
    int NET_RENDER_PAUSE_ERROR = -2147483524;
    int NET_RENDER_SNAP_ERROR = -2147483523;
    int NET_RENDER_STEP_ERROR = -2147483522;
    int NET_RENDER_FRAMERATE_ERROR = -2147483521;
    /**
     * Offsets 140 to 151, i.e. 0x8000008C to 0x80000097.
     */
    int NET_GROUP_EXIST = -2147483508;
    int NET_GROUP_NOEXIST = -2147483507;
    int NET_GROUP_RIGHTOVER = -2147483506;
    int NET_GROUP_HAVEUSER = -2147483505;
    int NET_GROUP_RIGHTUSE = -2147483504;
    int NET_GROUP_SAMENAME = -2147483503;
    int NET_USER_EXIST = -2147483502;
    int NET_USER_NOEXIST = -2147483501;
    int NET_USER_RIGHTOVER = -2147483500;
    int NET_USER_PWD = -2147483499;
    int NET_USER_FLASEPWD = -2147483498;
    int NET_USER_NOMATCHING = -2147483497;
    /**
     * Offsets jump to 300 here: -2147483348 is 0x8000012C, and this run continues without a gap to
     * offset 359, 0x80000167, at NET_USER_OVERSUPPORTNUM.
     */
    int NET_ERROR_GETCFG_ETHERNET = -2147483348;
    int NET_ERROR_GETCFG_WLAN = -2147483347;
    int NET_ERROR_GETCFG_WLANDEV = -2147483346;
    int NET_ERROR_GETCFG_REGISTER = -2147483345;
    int NET_ERROR_GETCFG_CAMERA = -2147483344;
    int NET_ERROR_GETCFG_INFRARED = -2147483343;
    int NET_ERROR_GETCFG_SOUNDALARM = -2147483342;
    int NET_ERROR_GETCFG_STORAGE = -2147483341;
    int NET_ERROR_GETCFG_MAIL = -2147483340;
    int NET_CONFIG_DEVBUSY = -2147483339;
    int NET_CONFIG_DATAILLEGAL = -2147483338;
    int NET_ERROR_GETCFG_DST = -2147483337;
    int NET_ERROR_SETCFG_DST = -2147483336;
    int NET_ERROR_GETCFG_VIDEO_OSD = -2147483335;
    int NET_ERROR_SETCFG_VIDEO_OSD = -2147483334;
    int NET_ERROR_GETCFG_GPRSCDMA = -2147483333;
    int NET_ERROR_SETCFG_GPRSCDMA = -2147483332;
    int NET_ERROR_GETCFG_IPFILTER = -2147483331;
    int NET_ERROR_SETCFG_IPFILTER = -2147483330;
    int NET_ERROR_GETCFG_TALKENCODE = -2147483329;
    int NET_ERROR_SETCFG_TALKENCODE = -2147483328;
    int NET_ERROR_GETCFG_RECORDLEN = -2147483327;
    int NET_ERROR_SETCFG_RECORDLEN = -2147483326;
    int NET_DONT_SUPPORT_SUBAREA = -2147483325;
    int NET_ERROR_GET_AUTOREGSERVER = -2147483324;
    int NET_ERROR_CONTROL_AUTOREGISTER = -2147483323;
    int NET_ERROR_DISCONNECT_AUTOREGISTER = -2147483322;
    int NET_ERROR_GETCFG_MMS = -2147483321;
    int NET_ERROR_SETCFG_MMS = -2147483320;
    int NET_ERROR_GETCFG_SMSACTIVATION = -2147483319;
    int NET_ERROR_SETCFG_SMSACTIVATION = -2147483318;
    int NET_ERROR_GETCFG_DIALINACTIVATION = -2147483317;
    int NET_ERROR_SETCFG_DIALINACTIVATION = -2147483316;
    int NET_ERROR_GETCFG_VIDEOOUT = -2147483315;
    int NET_ERROR_SETCFG_VIDEOOUT = -2147483314;
    int NET_ERROR_GETCFG_OSDENABLE = -2147483313;
    int NET_ERROR_SETCFG_OSDENABLE = -2147483312;
    int NET_ERROR_SETCFG_ENCODERINFO = -2147483311;
    int NET_ERROR_GETCFG_TVADJUST = -2147483310;
    int NET_ERROR_SETCFG_TVADJUST = -2147483309;
    int NET_ERROR_CONNECT_FAILED = -2147483308;
    int NET_ERROR_SETCFG_BURNFILE = -2147483307;
    int NET_ERROR_SNIFFER_GETCFG = -2147483306;
    int NET_ERROR_SNIFFER_SETCFG = -2147483305;
    int NET_ERROR_DOWNLOADRATE_GETCFG = -2147483304;
    int NET_ERROR_DOWNLOADRATE_SETCFG = -2147483303;
    int NET_ERROR_SEARCH_TRANSCOM = -2147483302;
    int NET_ERROR_GETCFG_POINT = -2147483301;
    int NET_ERROR_SETCFG_POINT = -2147483300;
    int NET_SDK_LOGOUT_ERROR = -2147483299;
    int NET_ERROR_GET_VEHICLE_CFG = -2147483298;
    int NET_ERROR_SET_VEHICLE_CFG = -2147483297;
    int NET_ERROR_GET_ATM_OVERLAY_CFG = -2147483296;
    int NET_ERROR_SET_ATM_OVERLAY_CFG = -2147483295;
    int NET_ERROR_GET_ATM_OVERLAY_ABILITY = -2147483294;
    int NET_ERROR_GET_DECODER_TOUR_CFG = -2147483293;
    int NET_ERROR_SET_DECODER_TOUR_CFG = -2147483292;
    int NET_ERROR_CTRL_DECODER_TOUR = -2147483291;
    int NET_GROUP_OVERSUPPORTNUM = -2147483290;
    int NET_USER_OVERSUPPORTNUM = -2147483289;
    /**
     * Offsets 368 to 370, i.e. 0x80000170 to 0x80000172.
     */
    int NET_ERROR_GET_SIP_CFG = -2147483280;
    int NET_ERROR_SET_SIP_CFG = -2147483279;
    int NET_ERROR_GET_SIP_ABILITY = -2147483278;

    public interface REC_TYPE
    {
        /**
         * Record-type codes 0 to 2; DH_REC_TYPE_NUM is their count, 3, one past the last, so it
         * fits as an array length indexed by these codes.
         */
        public static final int DH_REC_TYPE_TIM = 0;
        public static final int DH_REC_TYPE_MTD = 1;
        public static final int DH_REC_TYPE_ALM = 2;
        public static final int DH_REC_TYPE_NUM = 3;
    }

    public interface DH_CONFIG_FILE_TYPE
    {
        public static final int DH_CONFIGFILE_ALL = 0;
        public static final int DH_CONFIGFILE_LOCAL = 1;
        public static final int DH_CONFIGFILE_NETWORK = 2;
        public static final int DH_CONFIGFILE_USER = 3;
    }

    public interface DH_TIME_ZONE_TYPE
    {
        /**
         * Each zone constant equals its suffix, 0 to 32, so an int zone index and the named
         * constant are interchangeable.
         */
        public static final int DH_TIME_ZONE_0 = 0;
        public static final int DH_TIME_ZONE_1 = 1;
        public static final int DH_TIME_ZONE_2 = 2;
        public static final int DH_TIME_ZONE_3 = 3;
        public static final int DH_TIME_ZONE_4 = 4;
        public static final int DH_TIME_ZONE_5 = 5;
        public static final int DH_TIME_ZONE_6 = 6;
        public static final int DH_TIME_ZONE_7 = 7;
        public static final int DH_TIME_ZONE_8 = 8;
        public static final int DH_TIME_ZONE_9 = 9;
        public static final int DH_TIME_ZONE_10 = 10;
        public static final int DH_TIME_ZONE_11 = 11;
        public static final int DH_TIME_ZONE_12 = 12;
        public static final int DH_TIME_ZONE_13 = 13;
        public static final int DH_TIME_ZONE_14 = 14;
        public static final int DH_TIME_ZONE_15 = 15;
        public static final int DH_TIME_ZONE_16 = 16;
        public static final int DH_TIME_ZONE_17 = 17;
        public static final int DH_TIME_ZONE_18 = 18;
        public static final int DH_TIME_ZONE_19 = 19;
        public static final int DH_TIME_ZONE_20 = 20;
        public static final int DH_TIME_ZONE_21 = 21;
        public static final int DH_TIME_ZONE_22 = 22;
        public static final int DH_TIME_ZONE_23 = 23;
        public static final int DH_TIME_ZONE_24 = 24;
        public static final int DH_TIME_ZONE_25 = 25;
        public static final int DH_TIME_ZONE_26 = 26;
        public static final int DH_TIME_ZONE_27 = 27;
        public static final int DH_TIME_ZONE_28 = 28;
        public static final int DH_TIME_ZONE_29 = 29;
        public static final int DH_TIME_ZONE_30 = 30;
        public static final int DH_TIME_ZONE_31 = 31;
        public static final int DH_TIME_ZONE_32 = 32;
    }

    public interface SNAP_TYPE
    {
        /**
         * SNAP_TYP_NUM, 2, is the count of the two types before it.
         */
        public static final int SNAP_TYP_TIMING = 0;
        public static final int SNAP_TYP_ALARM = 1;
        public static final int SNAP_TYP_NUM = 2;
    }

    public interface DHDEV_BACKUP_BUS
    {
        int BB_USB = 0;
        int BB_1394 = 1;
        int BB_IDE = 2;
        int BB_ESATA = 3;
    }

    public interface DHDEV_BACKUP_TYPE
    {
        int BT_DHFS = 0;
        int BT_DISK = 1;
        int BT_CDRW = 2;
    }

    public interface DEC_CTRL_TOUR_TYPE
    {
        int Dec_Tour_Stop = 0;
        int Dec_Tour_Start = 1;
        int Dec_Tour_Pause = 2;
        int Dec_Tour_Resume = 3;
    }

    public interface DEC_CTRL_PLAYBACK_TYPE
    {
        int Dec_Playback_Seek = 0;
        int Dec_Playback_Play = 1;
        int Dec_Playback_Pause = 2;
        int Dec_Playback_Stop = 3;
    }

    public interface DEC_PLAYBACK_MODE
    {
        int Dec_By_Device_File = 0;
        int Dec_By_Device_Time = 1;
    }

    public interface CFG_INDEX
    {
        /**
         * Indices 0 to 16 run without a gap; CFG_COLOR and CFG_ALL sit apart at 126 and 127, i.e.
         * 0x7E and 0x7F.
         */
        int CFG_GENERAL = 0;
        int CFG_COMM = 1;
        int CFG_NET = 2;
        int CFG_RECORD = 3;
        int CFG_CAPTURE = 4;
        int CFG_PTZ = 5;
        int CFG_DETECT = 6;
        int CFG_ALARM = 7;
        int CFG_DISPLAY = 8;
        int CFG_RESERVED = 9;
        int CFG_TITLE = 10;
        int CFG_MAIL = 11;
        int CFG_EXCAPTURE = 12;
        int CFG_PPPOE = 13;
        int CFG_DDNS = 14;
        int CFG_SNIFFER = 15;
        int CFG_DSPINFO = 16;
        int CFG_COLOR = 126;
        int CFG_ALL = 127;
    }

    public interface CAPTURE_SIZE
    {
        /**
         * CAPTURE_SIZE_NR, 20, counts sizes 0 to 19 and is one past the highest index; 1 << 20
         * would be 0x100000, which no DH_CAPTURE_SIZE_ flag uses.
         */
        int CAPTURE_SIZE_D1 = 0;
        int CAPTURE_SIZE_HD1 = 1;
        int CAPTURE_SIZE_BCIF = 2;
        int CAPTURE_SIZE_CIF = 3;
        int CAPTURE_SIZE_QCIF = 4;
        int CAPTURE_SIZE_VGA = 5;
        int CAPTURE_SIZE_QVGA = 6;
        int CAPTURE_SIZE_SVCD = 7;
        int CAPTURE_SIZE_QQVGA = 8;
        int CAPTURE_SIZE_SVGA = 9;
        int CAPTURE_SIZE_XVGA = 10;
        int CAPTURE_SIZE_WXGA = 11;
        int CAPTURE_SIZE_SXGA = 12;
        int CAPTURE_SIZE_WSXGA = 13;
        int CAPTURE_SIZE_UXGA = 14;
        int CAPTURE_SIZE_WUXGA = 15;
        int CAPTURE_SIZE_LTF = 16;
        int CAPTURE_SIZE_720 = 17;
        int CAPTURE_SIZE_1080 = 18;
        int CAPTURE_SIZE_1_3M = 19;
        int CAPTURE_SIZE_NR = 20;
    }

    public interface DH_IOTYPE
    {
        /**
         * Values 1, 2, 3, 5 and 7; 4 and 6 have no name here.
         */
        int DH_ALARMINPUT = 1;
        int DH_ALARMOUTPUT = 2;
        int DH_DECODER_ALARMOUT = 3;
        int DH_WIRELESS_ALARMOUT = 5;
        int DH_ALARM_TRIGGER_MODE = 7;
    }

    public interface CtrlType
    {
        /**
         * Control codes fall into three runs, 0 to 42, 100 to 112 and 200 to 209, and are values,
         * not flags. Between 10 and 26, DH_KEYBOARD_BTNn equals 10 + n, so BTN7 is 17.
         */
        int DH_CTRL_REBOOT = 0;
        int DH_CTRL_SHUTDOWN = 1;
        int DH_CTRL_DISK = 2;
        int DH_KEYBOARD_POWER = 3;
        int DH_KEYBOARD_ENTER = 4;
        int DH_KEYBOARD_ESC = 5;
        int DH_KEYBOARD_UP = 6;
        int DH_KEYBOARD_DOWN = 7;
        int DH_KEYBOARD_LEFT = 8;
        int DH_KEYBOARD_RIGHT = 9;
        int DH_KEYBOARD_BTN0 = 10;
        int DH_KEYBOARD_BTN1 = 11;
        int DH_KEYBOARD_BTN2 = 12;
        int DH_KEYBOARD_BTN3 = 13;
        int DH_KEYBOARD_BTN4 = 14;
        int DH_KEYBOARD_BTN5 = 15;
        int DH_KEYBOARD_BTN6 = 16;
        int DH_KEYBOARD_BTN7 = 17;
        int DH_KEYBOARD_BTN8 = 18;
        int DH_KEYBOARD_BTN9 = 19;
        int DH_KEYBOARD_BTN10 = 20;
        int DH_KEYBOARD_BTN11 = 21;
        int DH_KEYBOARD_BTN12 = 22;
        int DH_KEYBOARD_BTN13 = 23;
        int DH_KEYBOARD_BTN14 = 24;
        int DH_KEYBOARD_BTN15 = 25;
        int DH_KEYBOARD_BTN16 = 26;
        int DH_KEYBOARD_SPLIT = 27;
        int DH_KEYBOARD_ONE = 28;
        int DH_KEYBOARD_NINE = 29;
        int DH_KEYBOARD_ADDR = 30;
        int DH_KEYBOARD_INFO = 31;
        int DH_KEYBOARD_REC = 32;
        int DH_KEYBOARD_FN1 = 33;
        int DH_KEYBOARD_FN2 = 34;
        int DH_KEYBOARD_PLAY = 35;
        int DH_KEYBOARD_STOP = 36;
        int DH_KEYBOARD_SLOW = 37;
        int DH_KEYBOARD_FAST = 38;
        int DH_KEYBOARD_PREW = 39;
        int DH_KEYBOARD_NEXT = 40;
        int DH_KEYBOARD_JMPDOWN = 41;
        int DH_KEYBOARD_JMPUP = 42;
        int DH_TRIGGER_ALARM_IN = 100;
        int DH_TRIGGER_ALARM_OUT = 101;
        int DH_CTRL_MATRIX = 102;
        int DH_CTRL_SDCARD = 103;
        int DH_BURNING_START = 104;
        int DH_BURNING_STOP = 105;
        int DH_BURNING_ADDPWD = 106;
        int DH_BURNING_ADDHEAD = 107;
        int DH_BURNING_ADDSIGN = 108;
        int DH_BURNING_ADDCURSTOMINFO = 109;
        int DH_CTRL_RESTOREDEFAULT = 110;
        int DH_CTRL_CAPTURE_START = 111;
        int DH_CTRL_CLEARLOG = 112;
        int DH_TRIGGER_ALARM_WIRELESS = 200;
        int DH_MARK_IMPORTANT_RECORD = 201;
        int DH_CTRL_DISK_SUBAREA = 202;
        int DH_BURNING_ATTACH = 203;
        int DH_BURNING_PAUSE = 204;
        int DH_BURNING_CONTINUE = 205;
        int DH_BURNING_POSTPONE = 206;
        int DH_CTRL_OEMCTRL = 207;
        int DH_BACKUP_START = 208;
        int DH_BACKUP_STOP = 209;
    }

    public interface EM_ARM_ENCODE_MODE
    {
        /**
         * AMR modes start at 1; 0 has no name here.
         */
        int DH_TALK_AMR_AMR475 = 1;
        int DH_TALK_AMR_AMR515 = 2;
        int DH_TALK_AMR_AMR59 = 3;
        int DH_TALK_AMR_AMR67 = 4;
        int DH_TALK_AMR_AMR74 = 5;
        int DH_TALK_AMR_AMR795 = 6;
        int DH_TALK_AMR_AMR102 = 7;
        int DH_TALK_AMR_AMR122 = 8;
    }

    public interface EM_USEDEV_MODE
    {
        int DH_TALK_CLIENT_MODE = 0;
        int DH_TALK_SERVER_MODE = 1;
        int DH_TALK_ENCODE_TYPE = 2;
        int DH_ALARM_LISTEN_MODE = 3;
        int DH_CONFIG_AUTHORITY_MODE = 4;
    }

    public interface DH_TALK_CODING_TYPE
    {
        /**
         * DH_TALK_DEFAULT is 0 and the named codings run from 1 to 5.
         */
        int DH_TALK_DEFAULT = 0;
        int DH_TALK_PCM = 1;
        int DH_TALK_G711a = 2;
        int DH_TALK_AMR = 3;
        int DH_TALK_G711u = 4;
        int DH_TALK_G726 = 5;
    }

    public interface DH_NEWLOG_TYPE
    {
        /**
         * Codes group by their upper bits: value >> 8 is 0 for 0 to 4, 1 for 256 and 257, 2 for
         * 512 to 525, 3 for 768 to 785 and 928 to 934, and 4 to 7 for the later runs; e.g. 1282 >>
         * 8 is 5, the same as 1280.
         */
        int DH_NEWLOG_REBOOT = 0;
        int DH_NEWLOG_SHUT = 1;
        int DH_NEWLOG_UPGRADE = 4;
        int DH_NEWLOG_CONFSAVE = 256;
        int DH_NEWLOG_CONFLOAD = 257;
        int DH_NEWLOG_FSERROR = 512;
        int DH_NEWLOG_HDD_WERR = 513;
        int DH_NEWLOG_HDD_RERR = 514;
        int DH_NEWLOG_HDD_TYPE = 515;
        int DH_NEWLOG_HDD_FORMAT = 516;
        int DH_NEWLOG_HDD_NOSPACE = 517;
        int DH_NEWLOG_HDD_TYPE_RW = 518;
        int DH_NEWLOG_HDD_TYPE_RO = 519;
        int DH_NEWLOG_HDD_TYPE_RE = 520;
        int DH_NEWLOG_HDD_TYPE_SS = 521;
        int DH_NEWLOG_HDD_NONE = 522;
        int DH_NEWLOG_HDD_NOWORKHDD = 523;
        int DH_NEWLOG_HDD_TYPE_BK = 524;
        int DH_NEWLOG_HDD_TYPE_REVERSE = 525;
        int DH_NEWLOG_ALM_IN = 768;
        int DH_NEWLOG_NETALM_IN = 769;
        int DH_NEWLOG_ALM_END = 770;
        int DH_NEWLOG_LOSS_IN = 771;
        int DH_NEWLOG_LOSS_END = 772;
        int DH_NEWLOG_MOTION_IN = 773;
        int DH_NEWLOG_MOTION_END = 774;
        int DH_NEWLOG_ALM_BOSHI = 775;
        int DH_NEWLOG_NET_ABORT = 776;
        int DH_NEWLOG_NET_ABORT_RESUME = 777;
        int DH_NEWLOG_CODER_BREAKDOWN = 778;
        int DH_NEWLOG_CODER_BREAKDOWN_RESUME = 779;
        int DH_NEWLOG_BLIND_IN = 780;
        int DH_NEWLOG_BLIND_END = 781;
        int DH_NEWLOG_ALM_TEMP_HIGH = 782;
        int DH_NEWLOG_ALM_VOLTAGE_LOW = 783;
        int DH_NEWLOG_ALM_BATTERY_LOW = 784;
        int DH_NEWLOG_ALM_ACC_BREAK = 785;
        int DH_NEWLOG_INFRAREDALM_IN = 928;
        int DH_NEWLOG_INFRAREDALM_END = 929;
        int DH_NEWLOG_IPCONFLICT = 930;
        int DH_NEWLOG_IPCONFLICT_RESUME = 931;
        int DH_NEWLOG_SDPLUG_IN = 932;
        int DH_NEWLOG_SDPLUG_OUT = 933;
        int DH_NEWLOG_NET_PORT_BIND_FAILED = 934;
        int DH_NEWLOG_AUTOMATIC_RECORD = 1024;
        int DH_NEWLOG_MANUAL_RECORD = 1025;
        int DH_NEWLOG_CLOSED_RECORD = 1026;
        int DH_NEWLOG_LOGIN = 1280;
        int DH_NEWLOG_LOGOUT = 1281;
        int DH_NEWLOG_ADD_USER = 1282;
        int DH_NEWLOG_DELETE_USER = 1283;
        int DH_NEWLOG_MODIFY_USER = 1284;
        int DH_NEWLOG_ADD_GROUP = 1285;
        int DH_NEWLOG_DELETE_GROUP = 1286;
        int DH_NEWLOG_MODIFY_GROUP = 1287;
        int DH_NEWLOG_NET_LOGIN = 1288;
        int DH_NEWLOG_CLEAR = 1536;
        int DH_NEWLOG_SEARCHLOG = 1537;
        int DH_NEWLOG_SEARCH = 1792;
        int DH_NEWLOG_DOWNLOAD = 1793;
        int DH_NEWLOG_PLAYBACK = 1794;
        int DH_NEWLOG_BACKUP = 1795;
        int DH_NEWLOG_BACKUPERROR = 1796;
        /**
         * 8 equals the number of distinct values of code >> 8 among the entries above, 0 through
         * 7; it is not one past the highest code.
         */
        int DH_NEWLOG_TYPE_NR = 8;
    }

    public interface DH_LOG_TYPE
    {
        /**
         * Every value, the _NR entry included, equals the DH_NEWLOG_TYPE entry with the same
         * suffix.
         */
        int DH_LOG_REBOOT = 0;
        int DH_LOG_SHUT = 1;
        int DH_LOG_UPGRADE = 4;
        int DH_LOG_CONFSAVE = 256;
        int DH_LOG_CONFLOAD = 257;
        int DH_LOG_FSERROR = 512;
        int DH_LOG_HDD_WERR = 513;
        int DH_LOG_HDD_RERR = 514;
        int DH_LOG_HDD_TYPE = 515;
        int DH_LOG_HDD_FORMAT = 516;
        int DH_LOG_HDD_NOSPACE = 517;
        int DH_LOG_HDD_TYPE_RW = 518;
        int DH_LOG_HDD_TYPE_RO = 519;
        int DH_LOG_HDD_TYPE_RE = 520;
        int DH_LOG_HDD_TYPE_SS = 521;
        int DH_LOG_HDD_NONE = 522;
        int DH_LOG_HDD_NOWORKHDD = 523;
        int DH_LOG_HDD_TYPE_BK = 524;
        int DH_LOG_HDD_TYPE_REVERSE = 525;
        int DH_LOG_ALM_IN = 768;
        int DH_LOG_NETALM_IN = 769;
        int DH_LOG_ALM_END = 770;
        int DH_LOG_LOSS_IN = 771;
        int DH_LOG_LOSS_END = 772;
        int DH_LOG_MOTION_IN = 773;
        int DH_LOG_MOTION_END = 774;
        int DH_LOG_ALM_BOSHI = 775;
        int DH_LOG_NET_ABORT = 776;
        int DH_LOG_NET_ABORT_RESUME = 777;
        int DH_LOG_CODER_BREAKDOWN = 778;
        int DH_LOG_CODER_BREAKDOWN_RESUME = 779;
        int DH_LOG_BLIND_IN = 780;
        int DH_LOG_BLIND_END = 781;
        int DH_LOG_ALM_TEMP_HIGH = 782;
        int DH_LOG_ALM_VOLTAGE_LOW = 783;
        int DH_LOG_ALM_BATTERY_LOW = 784;
        int DH_LOG_ALM_ACC_BREAK = 785;
        int DH_LOG_INFRAREDALM_IN = 928;
        int DH_LOG_INFRAREDALM_END = 929;
        int DH_LOG_IPCONFLICT = 930;
        int DH_LOG_IPCONFLICT_RESUME = 931;
        int DH_LOG_SDPLUG_IN = 932;
        int DH_LOG_SDPLUG_OUT = 933;
        int DH_LOG_NET_PORT_BIND_FAILED = 934;
        int DH_LOG_AUTOMATIC_RECORD = 1024;
        int DH_LOG_MANUAL_RECORD = 1025;
        int DH_LOG_CLOSED_RECORD = 1026;
        int DH_LOG_LOGIN = 1280;
        int DH_LOG_LOGOUT = 1281;
        int DH_LOG_ADD_USER = 1282;
        int DH_LOG_DELETE_USER = 1283;
        int DH_LOG_MODIFY_USER = 1284;
        int DH_LOG_ADD_GROUP = 1285;
        int DH_LOG_DELETE_GROUP = 1286;
        int DH_LOG_MODIFY_GROUP = 1287;
        int DH_LOG_NET_LOGIN = 1288;
        int DH_LOG_CLEAR = 1536;
        int DH_LOG_SEARCHLOG = 1537;
        int DH_LOG_SEARCH = 1792;
        int DH_LOG_DOWNLOAD = 1793;
        int DH_LOG_PLAYBACK = 1794;
        int DH_LOG_BACKUP = 1795;
        int DH_LOG_BACKUPERROR = 1796;
        int DH_LOG_TYPE_NR = 8;
    }

    public interface DH_LOG_QUERY_TYPE
    {
        int DHLOG_ALL = 0;
        int DHLOG_SYSTEM = 1;
        int DHLOG_CONFIG = 2;
        int DHLOG_STORAGE = 3;
        int DHLOG_ALARM = 4;
        int DHLOG_RECORD = 5;
        int DHLOG_ACCOUNT = 6;
        int DHLOG_CLEAR = 7;
        int DHLOG_PLAYBACK = 8;
    }

    public interface DH_EXTPTZ_ControlType
    {
        /**
         * Extended PTZ codes run from 32 to 61, then 64 to 66 and 112 to 127; DH_EXTPTZ_TOTAL,
         * 128, is one past the last. The DH_PTZ_ControlType codes occupy 0 to 14, below this
         * range.
         */
        int DH_EXTPTZ_LEFTTOP = 32;
        int DH_EXTPTZ_RIGHTTOP = 33;
        int DH_EXTPTZ_LEFTDOWN = 34;
        int DH_EXTPTZ_RIGHTDOWN = 35;
        int DH_EXTPTZ_ADDTOLOOP = 36;
        int DH_EXTPTZ_DELFROMLOOP = 37;
        int DH_EXTPTZ_CLOSELOOP = 38;
        int DH_EXTPTZ_STARTPANCRUISE = 39;
        int DH_EXTPTZ_STOPPANCRUISE = 40;
        int DH_EXTPTZ_SETLEFTBORDER = 41;
        int DH_EXTPTZ_SETRIGHTBORDER = 42;
        int DH_EXTPTZ_STARTLINESCAN = 43;
        int DH_EXTPTZ_CLOSELINESCAN = 44;
        int DH_EXTPTZ_SETMODESTART = 45;
        int DH_EXTPTZ_SETMODESTOP = 46;
        int DH_EXTPTZ_RUNMODE = 47;
        int DH_EXTPTZ_STOPMODE = 48;
        int DH_EXTPTZ_DELETEMODE = 49;
        int DH_EXTPTZ_REVERSECOMM = 50;
        int DH_EXTPTZ_FASTGOTO = 51;
        int DH_EXTPTZ_AUXIOPEN = 52;
        int DH_EXTPTZ_AUXICLOSE = 53;
        int DH_EXTPTZ_OPENMENU = 54;
        int DH_EXTPTZ_CLOSEMENU = 55;
        int DH_EXTPTZ_MENUOK = 56;
        int DH_EXTPTZ_MENUCANCEL = 57;
        int DH_EXTPTZ_MENUUP = 58;
        int DH_EXTPTZ_MENUDOWN = 59;
        int DH_EXTPTZ_MENULEFT = 60;
        int DH_EXTPTZ_MENURIGHT = 61;
        int DH_EXTPTZ_ALARMHANDLE = 64;
        int DH_EXTPTZ_MATRIXSWITCH = 65;
        int DH_EXTPTZ_LIGHTCONTROL = 66;
        int DH_EXTPTZ_UP_TELE = 112;
        int DH_EXTPTZ_DOWN_TELE = 113;
        int DH_EXTPTZ_LEFT_TELE = 114;
        int DH_EXTPTZ_RIGHT_TELE = 115;
        int DH_EXTPTZ_LEFTUP_TELE = 116;
        int DH_EXTPTZ_LEFTDOWN_TELE = 117;
        int DH_EXTPTZ_TIGHTUP_TELE = 118;
        int DH_EXTPTZ_RIGHTDOWN_TELE = 119;
        int DH_EXTPTZ_UP_WIDE = 120;
        int DH_EXTPTZ_DOWN_WIDE = 121;
        int DH_EXTPTZ_LEFT_WIDE = 122;
        int DH_EXTPTZ_RIGHT_WIDE = 123;
        int DH_EXTPTZ_LEFTUP_WIDE = 124;
        int DH_EXTPTZ_LEFTDOWN_WIDE = 125;
        int DH_EXTPTZ_TIGHTUP_WIDE = 126;
        int DH_EXTPTZ_RIGHTDOWN_WIDE = 127;
        int DH_EXTPTZ_TOTAL = 128;
    }

    public interface DH_PTZ_ControlType
    {
        /**
         * Basic PTZ codes 0 to 14, without gaps.
         */
        int DH_PTZ_UP_CONTROL = 0;
        int DH_PTZ_DOWN_CONTROL = 1;
        int DH_PTZ_LEFT_CONTROL = 2;
        int DH_PTZ_RIGHT_CONTROL = 3;
        int DH_PTZ_ZOOM_ADD_CONTROL = 4;
        int DH_PTZ_ZOOM_DEC_CONTROL = 5;
        int DH_PTZ_FOCUS_ADD_CONTROL = 6;
        int DH_PTZ_FOCUS_DEC_CONTROL = 7;
        int DH_PTZ_APERTURE_ADD_CONTROL = 8;
        int DH_PTZ_APERTURE_DEC_CONTROL = 9;
        int DH_PTZ_POINT_MOVE_CONTROL = 10;
        int DH_PTZ_POINT_SET_CONTROL = 11;
        int DH_PTZ_POINT_DEL_CONTROL = 12;
        int DH_PTZ_POINT_LOOP_CONTROL = 13;
        int DH_PTZ_LAMP_CONTROL = 14;
    }

    public interface DH_RealPlayType
    {
        /**
         * Play types 0 to 12; the number in a Multiplay_n name is not its value, e.g.
         * DH_RType_Multiplay_16 is 10.
         */
        int DH_RType_Realplay = 0;
        int DH_RType_Multiplay = 1;
        int DH_RType_Realplay_0 = 2;
        int DH_RType_Realplay_1 = 3;
        int DH_RType_Realplay_2 = 4;
        int DH_RType_Realplay_3 = 5;
        int DH_RType_Multiplay_1 = 6;
        int DH_RType_Multiplay_4 = 7;
        int DH_RType_Multiplay_8 = 8;
        int DH_RType_Multiplay_9 = 9;
        int DH_RType_Multiplay_16 = 10;
        int DH_RType_Multiplay_6 = 11;
        int DH_RType_Multiplay_12 = 12;
    }

    public interface EM_INTERFACE_TYPE
    {
        int DH_INTERFACE_OTHER = 0;
        int DH_INTERFACE_REALPLAY = 1;
        int DH_INTERFACE_PREVIEW = 2;
        int DH_INTERFACE_PLAYBACK = 3;
        int DH_INTERFACE_DOWNLOAD = 4;
    }

    public interface EM_GPRSCDMA_NETWORK_TYPE
    {
        int DH_TYPE_AUTOSEL = 0;
        int DH_TYPE_TD_SCDMA = 1;
        int DH_TYPE_WCDMA = 2;
        int DH_TYPE_CDMA_1x = 3;
        int DH_TYPE_EDGE = 4;
        int DH_TYPE_EVDO = 5;
        int DH_TYPE_WIFI = 6;
    }

    public interface EM_UPGRADE_TYPE
    {
        int DH_UPGRADE_BIOS_TYPE = 1;
        int DH_UPGRADE_WEB_TYPE = 2;
        int DH_UPGRADE_BOOT_YPE = 3;
        int DH_UPGRADE_CHARACTER_TYPE = 4;
        int DH_UPGRADE_LOGO_TYPE = 5;
        int DH_UPGRADE_EXE_TYPE = 6;
    }

    public interface DH_LANGUAGE_TYPE
    {
        /**
         * Language codes 0 to 37, without gaps.
         */
        int DH_LANGUAGE_ENGLISH = 0;
        int DH_LANGUAGE_CHINESE_SIMPLIFIED = 1;
        int DH_LANGUAGE_CHINESE_TRADITIONAL = 2;
        int DH_LANGUAGE_ITALIAN = 3;
        int DH_LANGUAGE_SPANISH = 4;
        int DH_LANGUAGE_JAPANESE = 5;
        int DH_LANGUAGE_RUSSIAN = 6;
        int DH_LANGUAGE_FRENCH = 7;
        int DH_LANGUAGE_GERMAN = 8;
        int DH_LANGUAGE_PORTUGUESE = 9;
        int DH_LANGUAGE_TURKEY = 10;
        int DH_LANGUAGE_POLISH = 11;
        int DH_LANGUAGE_ROMANIAN = 12;
        int DH_LANGUAGE_HUNGARIAN = 13;
        int DH_LANGUAGE_FINNISH = 14;
        int DH_LANGUAGE_ESTONIAN = 15;
        int DH_LANGUAGE_KOREAN = 16;
        int DH_LANGUAGE_FARSI = 17;
        int DH_LANGUAGE_DANSK = 18;
        int DH_LANGUAGE_CZECHISH = 19;
        int DH_LANGUAGE_BULGARIA = 20;
        int DH_LANGUAGE_SLOVAKIAN = 21;
        int DH_LANGUAGE_SLOVENIA = 22;
        int DH_LANGUAGE_CROATIAN = 23;
        int DH_LANGUAGE_DUTCH = 24;
        int DH_LANGUAGE_GREEK = 25;
        int DH_LANGUAGE_UKRAINIAN = 26;
        int DH_LANGUAGE_SWEDISH = 27;
        int DH_LANGUAGE_SERBIAN = 28;
        int DH_LANGUAGE_VIETNAMESE = 29;
        int DH_LANGUAGE_LITHUANIAN = 30;
        int DH_LANGUAGE_FILIPINO = 31;
        int DH_LANGUAGE_ARABIC = 32;
        int DH_LANGUAGE_CATALAN = 33;
        int DH_LANGUAGE_LATVIAN = 34;
        int DH_LANGUAGE_THAI = 35;
        int DH_LANGUAGE_HEBREW = 36;
        int DH_LANGUAGE_Bosnian = 37;
    }

    public interface NET_DEVICE_TYPE
    {
        /**
         * Device type codes 0 to 31, without gaps; NET_PRODUCT_NONE is 0.
         */
        int NET_PRODUCT_NONE = 0;
        int NET_DVR_NONREALTIME_MACE = 1;
        int NET_DVR_NONREALTIME = 2;
        int NET_NVS_MPEG1 = 3;
        int NET_DVR_MPEG1_2 = 4;
        int NET_DVR_MPEG1_8 = 5;
        int NET_DVR_MPEG4_8 = 6;
        int NET_DVR_MPEG4_16 = 7;
        int NET_DVR_MPEG4_SX2 = 8;
        int NET_DVR_MEPG4_ST2 = 9;
        int NET_DVR_MEPG4_SH2 = 10;
        int NET_DVR_MPEG4_GBE = 11;
        int NET_DVR_MPEG4_NVSII = 12;
        int NET_DVR_STD_NEW = 13;
        int NET_DVR_DDNS = 14;
        int NET_DVR_ATM = 15;
        int NET_NB_SERIAL = 16;
        int NET_LN_SERIAL = 17;
        int NET_BAV_SERIAL = 18;
        int NET_SDIP_SERIAL = 19;
        int NET_IPC_SERIAL = 20;
        int NET_NVS_B = 21;
        int NET_NVS_C = 22;
        int NET_NVS_S = 23;
        int NET_NVS_E = 24;
        int NET_DVR_NEW_PROTOCOL = 25;
        int NET_NVD_SERIAL = 26;
        int NET_DVR_N5 = 27;
        int NET_DVR_MIX_DVR = 28;
        int NET_SVR_SERIAL = 29;
        int NET_SVR_BS = 30;
        int NET_NVR_SERIAL = 31;
    }


    /**
     * JNA keeps the native stub for cbDisConnect only while the Java object is reachable, so hold
     * it in a field for as long as the library is in use. dwUser is a plain int, matching the int
     * last parameter of fDisConnect.
     */
    boolean CLIENT_Init(fDisConnect cbDisConnect,int dwUser);
    void CLIENT_Cleanup();
    /**
     * The fHaveReConnect given here, and the fSubDisConnect given to CLIENT_SetSubconnCallBack,
     * are separate objects from the one passed to CLIENT_Init, and each needs its own strong
     * reference.
     */
    void CLIENT_SetAutoReconnect(fHaveReConnect cbAutoConnect,int dwUser);
    void CLIENT_SetSubconnCallBack(fSubDisConnect cbSubDisConnect,int dwUser);

    /**
     * Returns a plain int. Print it with Integer.toHexString to see the 0x8000xxxx form of the
     * NET_ codes: -2147483646 prints as 80000002.
     */
    int CLIENT_GetLastError();
    void CLIENT_SetConnectTime(int aitime,int atry_times);

    /**
     * NET_PARAM is passed by reference: JNA writes its Java fields to native memory before the
     * call and reads them back afterwards, so set every field first.
     */
    void CLIENT_SetNetworkParam(NET_PARAM aparam);

    int CLIENT_GetSDKVersion();
    @Deprecated
    public NativeLong CLIENT_Login(Pointer sDVRIP,short wDVRPort,Pointer sUserName,Pointer sPassword,
                           LPNET_DEVICEINFO_struct lpDeviceInfo,IntByReference error
    );

    /**
     * Each ByteBuffer is passed as the address of its contents, and JNA adds no terminating 0 byte
     * as it does for a String, so text read natively as a C string needs one: "admin" takes 6
     * bytes. wDVRPort is a signed short, so port 40000 is passed as (short) 40000, which is -25536
     * with the same bits 0x9C40. lpDeviceInfo is read back after the call, and error needs room
     * for one int.
     */
    NativeLong CLIENT_Login(ByteBuffer sDVRIP,short wDVRPort,ByteBuffer sUserName,ByteBuffer sPassword,
                                   LPNET_DEVICEINFO_struct lpDeviceInfo,IntBuffer error
    );
    @Deprecated
    public NativeLong CLIENT_LoginEx(Pointer sDVRIP,short wDVRPort,Pointer sUserName,Pointer sPassword,
                       int dwUseProtocal,Pointer pSrcIp,LPNET_DEVICEINFO_struct lpDeviceInfo,IntByReference error);

    /**
     * Follows the same buffer, port and out-parameter rules as CLIENT_Login; a null pSrcIp reaches
     * native code as NULL.
     */
    public NativeLong CLIENT_LoginEx(ByteBuffer sDVRIP,short wDVRPort,ByteBuffer sUserName,
                                     ByteBuffer sPassword, int dwUseProtocal,Pointer pSrcIp,
                                     LPNET_DEVICEINFO_struct lpDeviceInfo,IntBuffer error
    );

     /**
      * Keep the login handle as the NativeLong it arrived as: a C long is 64 bits on 64-bit Linux,
      * and narrowing it to int there can lose bits.
      */
     boolean CLIENT_Logout(NativeLong lLoginID);

    /**
     * Returns a NativeLong of the kind the lRealHandle parameters below take.
     */
    NativeLong CLIENT_RealPlay(NativeLong lLoginID, int nChannelNO, HWND hWnd);
    NativeLong CLIENT_RealPlayEx(NativeLong lLoginID, int nChannelID,
                                     HWND hWnd,int rType
    );

    /**
     * Returns a NativeLong of the kind CLIENT_StopMultiPlay takes as lMultiHandle.
     */
    NativeLong CLIENT_MultiPlay(NativeLong lLoginID,HWND hWnd);
    boolean CLIENT_StopMultiPlay(NativeLong lMultiHandle);

    /**
     * The Pointer overload needs caller-owned memory holding a NUL-terminated name; the String
     * overload below lets JNA do that copy.
     */
    @Deprecated
    boolean CLIENT_CapturePicture(NativeLong lRealHandle,Pointer pchPicFileName);
    /**
     * JNA converts the String to a NUL-terminated byte array in the encoding set by jna.encoding,
     * else the platform default, for the duration of the call. A bare null literal is ambiguous
     * between this overload and the Pointer one and does not compile; write (String) null.
     */
    boolean CLIENT_CapturePicture(NativeLong lRealHandle,String pchPicFileName);

    /**
     * The fRealDataCallBack object must stay strongly referenced for as long as native code may
     * call it.
     */
    boolean CLIENT_SetRealDataCallBack(NativeLong lRealHandle, fRealDataCallBack cbRealData,int dwUser);
    /**
     * Takes fRealDataCallBackEx, not fRealDataCallBack, and adds dwFlag as a plain int after
     * dwUser.
     */
    boolean CLIENT_SetRealDataCallBackEx(NativeLong lRealHandle,fRealDataCallBackEx cbRealData,int dwUser,int dwFlag);


    boolean CLIENT_AdjustFluency(NativeLong lRealHandle, int nLevel);

    @Deprecated
    boolean CLIENT_SaveRealData(NativeLong lRealHandle, Pointer pchFileName);
    /**
     * As with CLIENT_CapturePicture, the String overload handles encoding and the terminating 0
     * byte, and (String) null picks it when passing null.
     */
    boolean CLIENT_SaveRealData(NativeLong lRealHandle, String pchFileName);
    boolean CLIENT_StopSaveRealData(NativeLong lRealHandle);

    /**
     * Four signed bytes; the cast rule given for CLIENT_DHPTZControl applies to values above 127.
     */
    boolean CLIENT_ClientSetVideoEffect(NativeLong lPlayHandle, byte nBrightness, byte nContrast,
                                           byte nHue,byte nSaturation);
    @Deprecated
    boolean CLIENT_ClientGetVideoEffect(NativeLong lPlayHandle, Pointer nBrightness, Pointer nContrast,
                                           Pointer nHue,Pointer nSaturation);
    /**
     * Each ByteBuffer receives one byte written by native code; read it with get(0) & 0xFF to get
     * a value from 0 to 255.
     */
    boolean CLIENT_ClientGetVideoEffect(NativeLong lPlayHandle, ByteBuffer nBrightness, ByteBuffer nContrast,
                                      ByteBuffer nHue,ByteBuffer nSaturation);
    /**
     * Takes no play handle, so the callback is not tied to one play; the lLoginID and lPlayHandle
     * arguments of fDrawCallBack tell the calls apart.
     */
    void CLIENT_RigisterDrawFun(fDrawCallBack cbDraw,int dwUser);

    boolean CLIENT_OpenSound(NativeLong lRealHandle);
    boolean CLIENT_SetVolume(NativeLong realHandle, int dwVolume);
    boolean CLIENT_CloseSound();

    boolean CLIENT_StopRealPlay(NativeLong lRealHandle);


    boolean CLIENT_StopRealPlayEx(NativeLong lRealHandle);

     boolean CLIENT_PTZControl(NativeLong lLoginID, int dwChannelNo,
                               int dwPTZCommand, int dwStep, boolean bStop);

    /**
     * param1 to param3 are signed Java bytes. Pass values above 127 by cast: (byte) 200 is -56,
     * and native code receives the same bit pattern 0xC8.
     */
    boolean CLIENT_DHPTZControl(NativeLong lLoginID, int dwChannelNo,
                                int dwPTZCommand, byte param1, byte param2, byte param3,
                                boolean bStop
    );

    /**
     * The three NativeLong parameters follow the C long width; build them with new
     * NativeLong(value), e.g. new NativeLong(5).
     */
    boolean CLIENT_DHPTZControlEx(NativeLong lLoginID, int nChannelID,
                                   int dwPTZCommand, NativeLong lParam,
                                  NativeLong lParam2, NativeLong lParam3,
                                   boolean bStop
    );

    /**
     * Pointer form of the next declaration; the Pointer and ByteBuffer rules given for
     * CLIENT_Login apply.
     */
    @Deprecated
    boolean CLIENT_QueryRecordTime(NativeLong lLoginID, int nChannelId,
                                   int nRecordFileType, LPNET_TIME_struct tmStart,
                                  LPNET_TIME_struct tmEnd, Pointer pchCardid,
                                   boolean bTimeInter,int waittime
    );

    /**
     * tmStart and tmEnd are Structures passed by reference, so JNA writes them before the call and
     * reads them back after it; any field native code changes shows up in the same Java objects.
     */
    boolean CLIENT_QueryRecordTime(NativeLong lLoginID, int nChannelId,
                                   int nRecordFileType, LPNET_TIME_struct tmStart,
                                   LPNET_TIME_struct tmEnd, ByteBuffer pchCardid,
                                   boolean bTimeInter,int waittime
    );


    //thong tin ve cac file ghi nhan dc trong link dat truoc
    @Deprecated
    boolean CLIENT_QueryRecordFile(NativeLong lLoginID, int nChannelId, int nRecordFileType,
                                   LPNET_TIME_struct tmStart,LPNET_TIME_struct tmEnd,
                                   Pointer pchCardid, LPNET_RECORDFILE_INFO_struct nriFileinfo, int
    maxlen,IntByReference filecount,int waittime,boolean bTime
    );

    /**
     * To receive several records, pass the first element of an array made with new
     * LPNET_RECORDFILE_INFO_struct().toArray(n); JNA then writes and reads the whole contiguous
     * array instead of one struct. filecount needs room for one int.
     */
    boolean CLIENT_QueryRecordFile(NativeLong lLoginID, int nChannelId, int nRecordFileType,
                                   LPNET_TIME_struct tmStart,LPNET_TIME_struct tmEnd,
                                   ByteBuffer pchCardid, LPNET_RECORDFILE_INFO_struct nriFileinfo, int
                                           maxlen,IntBuffer filecount,int waittime,boolean bTime
    );

    @Deprecated
    boolean CLIENT_QueryFurthestRecordTime(NativeLong lLoginID, int nChannelId,
                                           Pointer nFileType, NET_FURTHEST_RECORD_TIME nMaxTimeSegment
            ,int waittime);

    /**
     * NET_FURTHEST_RECORD_TIME is read back after the call like any Structure argument passed by
     * reference.
     */
    boolean CLIENT_QueryFurthestRecordTime(NativeLong lLoginID, int nChannelId,
                                           ByteBuffer nFileType, NET_FURTHEST_RECORD_TIME nMaxTimeSegment
            ,int waittime);

    @Deprecated
    public NativeLong CLIENT_FindFile(NativeLong lLoginID,int nChannelId,int nRecordFileType,Pointer pChardId,
                                     LPNET_TIME_struct tmStart,LPNET_TIME_struct tmEnd,boolean bTime,int waittime);

    /**
     * Returns a NativeLong of the kind CLIENT_FindNextFile and CLIENT_FindClose take as
     * lFindHandle; pChardId follows the ByteBuffer terminator rule.
     */
    public NativeLong CLIENT_FindFile(NativeLong lLoginID,int nChannelId,int nRecordFileType,ByteBuffer pChardId,
                                      LPNET_TIME_struct tmStart,LPNET_TIME_struct tmEnd,boolean bTime,int waittime);

    //next ve thong tin ve cac file ghi nhan dc
    int CLIENT_FindNextFile(NativeLong lFindHandle, LPNET_RECORDFILE_INFO_struct lpFindData);

    //dong viec dat lenh
       boolean CLIENT_FindClose(NativeLong lFindHandle);

    //Playback by file name
    NativeLong CLIENT_PlayBackByRecordFile(NativeLong lLoginID,
                                           LPNET_RECORDFILE_INFO_struct lpRecordFile, HWND hWnd,
                                           fDownLoadPosCallBack cbDownLoadPos, int dwPosUser
    );

    //Playback by file
    NativeLong CLIENT_PlayBackByRecordFileEx(NativeLong lLoginID,
                                             LPNET_RECORDFILE_INFO_struct lpRecordFile, HWND hWnd,
                                             fDownLoadPosCallBack cbDownLoadPos, int dwPosUser,
                                             fDataCallBack fDownLoadDataCallBack, int dwDataUser
    );

    //Playback by time
    NativeLong CLIENT_PlayBackByTime(NativeLong lLoginID, int nChannelID,
                                     LPNET_TIME_struct lpStartTime, LPNET_TIME_struct lpStopTime,
                                     HWND hWnd, fDownLoadPosCallBack cbDownLoadPos, int dwPosUser);

    /**
     * Takes two callbacks, each with its own user int: cbDownLoadPos with dwPosUser and
     * fDownLoadDataCallBack with dwDataUser. Both objects must stay referenced for as long as
     * native code may call them.
     */
    NativeLong CLIENT_PlayBackByTimeEx(NativeLong lLoginID, int nChannelID,
                                       LPNET_TIME_struct lpStartTime, LPNET_TIME_struct lpStopTime,
                                       HWND hWnd, fDownLoadPosCallBack cbDownLoadPos, int dwPosUser,
                                       fDataCallBack fDownLoadDataCallBack, int dwDataUser
    );

    boolean CLIENT_SeekPlayBack(NativeLong lPlayHandle, int offsettime, int ofsetbyte);
    boolean CLIENT_PausePlayBack(NativeLong lPlayHandle, boolean bPause);
    boolean CLIENT_FastPlayBack(NativeLong lPlayHandle);
    boolean CLIENT_SlowPlayBack(NativeLong lPlayHandle);
    boolean CLIENT_StepPlayBack(NativeLong lPlayHandle, boolean bframe);
    boolean CLIENT_SetFramePlayBack(NativeLong lPlayHandle, int iFrame);
    @Deprecated
    boolean CLIENT_GetFramePlayBack(NativeLong lPlayHandle, IntByReference iFrame, IntByReference iFrameRate);
    /**
     * Each IntBuffer receives one int from native code and needs room for it, e.g.
     * IntBuffer.wrap(new int[1]), read afterwards with get(0).
     */
    boolean CLIENT_GetFramePlayBack(NativeLong lPlayHandle, IntBuffer iFrame, IntBuffer iFrameRate);
    boolean CLIENT_NormalPlayBack(NativeLong lPlayHandle);
    /**
     * All three time Structures are passed by reference and read back after the call.
     */
    boolean CLIENT_GetPlayBackOsdTime(NativeLong lPlayHandle, LPNET_TIME_struct lpOsdTime,
                                   LPNET_TIME_struct lpStartTime, LPNET_TIME_struct lpEndTime
    );
    boolean CLIENT_StopPlayBack(NativeLong lPlayHandle);

    //download by record file
    @Deprecated
    NativeLong CLIENT_DownloadByRecordFile(NativeLong lLoginID,
                                           LPNET_RECORDFILE_INFO_struct lpRecordFile, Pointer sSavedFileName,
                                           fDownLoadPosCallBack cbDownLoadPos, int dwUserData
    );

    /**
     * sSavedFileName gets no automatic terminator: a path of 12 bytes needs a 13-byte buffer
     * ending in 0.
     */
    NativeLong CLIENT_DownloadByRecordFile(NativeLong lLoginID,
                                           LPNET_RECORDFILE_INFO_struct lpRecordFile, ByteBuffer sSavedFileName,
                                           fDownLoadPosCallBack cbDownLoadPos, int dwUserData
    );

    //download with time
    @Deprecated
    NativeLong CLIENT_DownloadByTime(NativeLong lLoginID, int nChannelId,
                                          int nRecordFileType, LPNET_TIME_struct tmStart, LPNET_TIME_struct tmEnd,
                                          Pointer sSavedFileName, fTimeDownLoadPosCallBack cbTimeDownLoadPos, int
                                                  dwUserData
    );

    /**
     * Progress arrives through fTimeDownLoadPosCallBack, whose per-file struct is passed by value;
     * keep that callback object referenced for as long as native code may call it.
     */
    NativeLong CLIENT_DownloadByTime(NativeLong lLoginID, int nChannelId,
                                     int nRecordFileType, LPNET_TIME_struct tmStart, LPNET_TIME_struct tmEnd,
                                     ByteBuffer sSavedFileName, fTimeDownLoadPosCallBack cbTimeDownLoadPos, int
                                             dwUserData
    );



    //download voi percent
    @Deprecated
    boolean CLIENT_GetDownloadPos(NativeLong lFileHandle, IntByReference nTotalSize, IntByReference nDownLoadSize);
    /**
     * Both IntBuffers receive one int each; compute a percentage in long arithmetic as for
     * fDownLoadPosCallBack.
     */
    boolean CLIENT_GetDownloadPos(NativeLong lFileHandle, IntBuffer nTotalSize, IntBuffer nDownLoadSize);

    //dong taie ve
    boolean CLIENT_StopDownload(NativeLong lFileHandle);


    /**
     * Takes one fMessCallBack and no login handle; the callback's own lLoginID argument identifies
     * the login each message belongs to.
     */
    void CLIENT_SetDVRMessCallBack(fMessCallBack cbMessage, int dwUser);
    boolean CLIENT_StartListen(NativeLong lLoginID);
    boolean CLIENT_StartListenEx(NativeLong lLoginID);
    boolean CLIENT_StopListen(NativeLong lLoginID);

    // ip device
    @Deprecated
    NativeLong CLIENT_ListenServer(Pointer ip, short port, int wWaittime,
                                fServiceCallBack cbListen, int dwUser
    );

    /**
     * port is a signed short, so ports above 32767 are passed by cast as with wDVRPort. The
     * fServiceCallBack must stay referenced for as long as native code may call it.
     */
    NativeLong CLIENT_ListenServer(ByteBuffer ip, short port, int wWaittime,
                                                fServiceCallBack cbListen, int dwUser
    );
    boolean CLIENT_StopListenServer(NativeLong lServer);


    //ip device
    @Deprecated
    boolean CLIENT_ResponseDevReg(Pointer sDeviceID, Pointer sMainKeyInfo, short wTcpPort, boolean bAccept);
    /**
     * wTcpPort follows the same short rule, and sDeviceID and sMainKeyInfo each need their own
     * terminating 0 byte.
     */
    boolean CLIENT_ResponseDevReg(ByteBuffer sDeviceID, ByteBuffer sMainKeyInfo, short wTcpPort, boolean bAccept);


    @Deprecated
    NativeLong CLIENT_StartService(short port, Pointer sMainKeyInfo, fServiceCallBack cbListen, int systemVerMain,
                                 int systemVerSub);

    /**
     * Returns a NativeLong of the kind CLIENT_StopService takes as lServer; the port and callback
     * rules of CLIENT_ListenServer apply.
     */
    NativeLong CLIENT_StartService(short port, ByteBuffer sMainKeyInfo, fServiceCallBack cbListen, int systemVerMain,
                                   int systemVerSub);

    boolean CLIENT_StopService(NativeLong lServer);

    /**
     * pValue is an untyped address; JNA copies nothing through it, so the caller allocates and
     * fills the memory it points to.
     */
    boolean CLIENT_SetDeviceMode(NativeLong lLoginID, int emType, Pointer pValue);
    //for voice
    NativeLong CLIENT_StartTalkEx(NativeLong lLoginID, pfAudioDataCallBack pfcb, int dwUser);

    boolean CLIENT_RecordStart();
    boolean CLIENT_RecordStop();

    @Deprecated
    NativeLong CLIENT_TalkSendData(NativeLong lTalkHandle, Pointer pSendBuf, int dwBufSize);
    /**
     * Returns a NativeLong rather than a boolean. dwBufSize tells native code how many bytes to
     * read from pSendBuf, so it must not exceed the buffer's capacity.
     */
    NativeLong CLIENT_TalkSendData(NativeLong lTalkHandle, ByteBuffer pSendBuf, int dwBufSize);

    @Deprecated
    void CLIENT_AudioDec(Pointer pAudioDataBuf,int nBufSize);
    void CLIENT_AudioDec(ByteBuffer pAudioDataBuf,int nBufSize);

    /**
     * wVolume is a signed short; values above 32767 need a cast.
     */
    boolean CLIENT_SetAudioClientVolume(NativeLong lTalkHandle, short wVolume);
    boolean CLIENT_StopTalkEx(NativeLong lTalkHandle);

    boolean CLIENT_AudioBroadcastAddDev(NativeLong lLoginID);
    boolean CLIENT_AudioBroadcastDelDev(NativeLong lLoginID);


    /**
     * DH_AUDIO_FORMAT.ByValue copies the struct into the argument list, so nothing native code
     * does to it is seen in the Java object.
     */
    int CLIENT_InitAudioEncode(DH_AUDIO_FORMAT.ByValue nAudioFormat);
    @Deprecated
    int CLIENT_AudioEncode(NativeLong nEncodeHandle,Pointer pInData,
                           IntByReference pInLen,Pointer pOutData,IntByReference pOutLen);

    /**
     * pInLen and pOutLen are passed by address, so each IntBuffer needs room for one int.
     */
    int CLIENT_AudioEncode(NativeLong nEncodeHandle,ByteBuffer pInData,
                                  IntBuffer pInLen,ByteBuffer pOutData,IntBuffer pOutLen);

    int CLIENT_ReleaseAudioEncode();
    @Deprecated
    boolean CLIENT_QueryLog(NativeLong lLoginID, Pointer sRetLogBuffer, int dwLogBufferLen, IntByReference pRecLogLen, int
                            dwSSTime
    );
    /**
     * dwLogBufferLen gives native code the capacity of sRetLogBuffer, and pRecLogLen needs room
     * for one int.
     */
    boolean CLIENT_QueryLog(NativeLong lLoginID, ByteBuffer sRetLogBuffer, int dwLogBufferLen, IntBuffer pRecLogLen, int
                                    dwSSTime
    );

    @Deprecated
    boolean CLIENT_QueryDeviceLog(NativeLong lLoginID, QUERY_DEVICE_LOG_PARAM pQueryParam, Pointer sLogBuffer,
                                  int nLogBufferLen, IntByReference pRecLogLen, int waittime
    );
    /**
     * QUERY_DEVICE_LOG_PARAM is written to native memory before the call and read back after it.
     */
    boolean CLIENT_QueryDeviceLog(NativeLong lLoginID, QUERY_DEVICE_LOG_PARAM pQueryParam, ByteBuffer sLogBuffer,
                                  int nLogBufferLen, IntBuffer pRecLogLen, int waittime
    );

    @Deprecated
    boolean CLIENT_QueryRecordState(NativeLong lLoginID,Pointer pRSBuffer,int nLen,IntByReference error,int wTime);
    boolean CLIENT_QueryRecordState(NativeLong lLoginID,ByteBuffer pRSBuffer,int nLen,IntBuffer error,int wTime);

    @Deprecated
    boolean CLIENT_QueryDevState(NativeLong lLoginID, int nType, Pointer pBuf, int len, IntByReference error, int
                                           waittime
    );

    /**
     * len tells native code how much of pBuf it may use, so it must not exceed the buffer's
     * capacity; error needs room for one int.
     */
    boolean CLIENT_QueryDevState(NativeLong lLoginID, int nType, ByteBuffer pBuf, int len, IntBuffer error, int
                                         waittime
    );
    @Deprecated
    boolean CLIENT_QuerySystemInfo(NativeLong lLoginID, int nSystemType, Pointer pSystemInfo,
                                   int nMaxlen, IntByReference pResultLen, int wWaittime
    );
    boolean CLIENT_QuerySystemInfo(NativeLong lLoginID, int nSystemType, ByteBuffer pSystemInfo,
                                   int nMaxlen, IntBuffer pResultLen, int wWaittime
    );

    /**
     * Returns its result as a NativeLong directly, and ulChannel is also a C long.
     */
    NativeLong CLIENT_GetStatiscFlux(NativeLong lLoginID, NativeLong ulChannel);

    @Deprecated
    boolean CLIENT_GetPtzOptAttr(NativeLong lLoginID,int nDecoderCahnnel, LPVOID buf, int buflen,
                                 IntByReference pRetLen,int waitTime
    );
    /**
     * buf is an LPVOID, so the caller allocates buflen bytes and wraps them; pRetLen needs room
     * for one int.
     */
    boolean CLIENT_GetPtzOptAttr(NativeLong lLoginID,int nDecoderCahnnel, LPVOID buf, int buflen,
                                 IntBuffer pRetLen,int waitTime
    );

    boolean CLIENT_RebootDev(NativeLong lLoginID);
    boolean CLIENT_ShutDownDev(NativeLong lLoginID);
    /**
     * pParam is an untyped address; JNA copies nothing through it, so the caller allocates and
     * fills that memory.
     */
    boolean CLIENT_ControlDevice(NativeLong lLoginID, int type, Pointer pParam, int waittime);


    @Deprecated
    boolean CLIENT_SetupRecordState(NativeLong lLoginID,Pointer pRSBuffer,int nLen);
    boolean CLIENT_SetupRecordState(NativeLong lLoginID,ByteBuffer pRSBuffer,int nLen);

    @Deprecated
    boolean CLIENT_QueryIOControlState(NativeLong lLoginID, int emType, Pointer pState,
                                       int stateBufferLen, IntByReference pBytesReturned, int wWaittime
    );
    /**
     * Both overloads keep a raw Pointer for pState and differ only in the count parameter,
     * IntByReference versus IntBuffer, which is what javac uses to choose between them.
     */
    boolean CLIENT_QueryIOControlState(NativeLong lLoginID, int emType, Pointer pState,
                                       int stateBufferLen, IntBuffer pBytesReturned, int wWaittime
    );

    boolean CLIENT_IOControl(NativeLong lLoginID, int emType, Pointer pBuffer, int dwBufLen);


    boolean CLIENT_MakeKeyFrame(NativeLong lLoginID, int nChannelID, int nSubChannel);


    /**
     * USER_MANAGE_INFO is read back after the call, so the Java object holds the native result
     * once it returns; the _Ex variant takes USER_MANAGE_INFO_EX instead.
     */
    boolean CLIENT_QueryUserInfo(NativeLong lLoginID, USER_MANAGE_INFO pOPUserInfo, int waittime);
    boolean CLIENT_QueryUserInfoEx(NativeLong lLoginID, USER_MANAGE_INFO_EX pOPUserInfo, int waittime);
    /**
     * opParam and subParam are raw addresses; JNA copies nothing through them, so the caller
     * manages that memory.
     */
    boolean CLIENT_OperateUserInfo(NativeLong lLoginID, int nOperateType, Pointer opParam, Pointer subParam, int
                                           waittime
    );
    boolean CLIENT_OperateUserInfoEx(NativeLong lLoginID, int nOperateType, Pointer opParam, Pointer subParam, int
            waittime
);


    /**
     * Returns a NativeLong of the kind the lTransComChannel parameters take. The fTransComCallBack
     * must stay referenced for as long as native code may call it.
     */
    NativeLong CLIENT_CreateTransComChannel(NativeLong lLoginID, int transcomType, int CK,
                                            int baudRate, int databits, int stopbits, fTransComCallBack cbTransCom, int
    dwUser
                                            );
    @Deprecated
    boolean CLIENT_SendTransComData(NativeLong lTransComChannel, Pointer pBuffer, int dwBufSize);
    boolean CLIENT_SendTransComData(NativeLong lTransComChannel, ByteBuffer pBuffer, int dwBufSize);

    boolean CLIENT_DestroyTransComChannel(NativeLong lTransComChannel);

    /**
     * DH_COMM_STATE is read back after the call.
     */
    boolean CLIENT_QueryTransComParams(NativeLong lLoginID, int transComType, DH_COMM_STATE pTransComParamBuf,
                                    int WaitTime
    );


    //upgrade
    @Deprecated
    NativeLong CLIENT_StartUpgrade(NativeLong nLoginID, Pointer sFileName, fUpgradeCallBack cbUpgrade, int dwUseData);
    /**
     * sFileName needs a terminating 0 byte, as with the other ByteBuffer paths; the
     * fUpgradeCallBack must stay referenced while native code may call it.
     */
    NativeLong CLIENT_StartUpgrade(NativeLong nLoginID, ByteBuffer sFileName, fUpgradeCallBack cbUpgrade, int dwUseData);

    @Deprecated
    NativeLong CLIENT_StartUpgradeEx(NativeLong nLoginID, int nType, Pointer sFileName, fUpgradeCallBack cbUpgrade,
                                     int dwUseData);
    /**
     * Adds nType as a plain int before the file name; otherwise follows CLIENT_StartUpgrade.
     */
    NativeLong CLIENT_StartUpgradeEx(NativeLong nLoginID, int nType, ByteBuffer sFileName, fUpgradeCallBack cbUpgrade,
                                     int dwUseData);

    boolean CLIENT_SendUpgrade(NativeLong nUpgradeHandle);
    boolean CLIENT_StopUpgrade(NativeLong nUpgradeHandle);

    /**
     * LPVOID and LPDWORD pass bare addresses, so nothing is copied for the caller: allocate a
     * Memory of dwOutBufferSize bytes, pass new LPVOID(mem), pass a 4-byte Memory wrapped as an
     * LPDWORD, and after the call read the data from mem, e.g. mem.getByteArray(0, n), and the
     * count with getInt(0).
     */
    boolean CLIENT_GetDevConfig(NativeLong lLoginID, int dwCommand, NativeLong lChannel,
                                LPVOID lpOutBuffer,int dwOutBufferSize,LPDWORD lpBytesReturned,int
                                waittime
    );

    /**
     * dwInBufferSize tells native code how many bytes to read at lpInBuffer, so that memory must
     * be filled before the call, for example with Structure.write() on a struct built over it.
     */
    boolean CLIENT_SetDevConfig(NativeLong lLoginID, int dwCommand, NativeLong lChannel,
                                LPVOID lpInBuffer, int dwInBufferSize, int waittime);



    //I. Nhom ham cho he thong cau truc
    //-->ham Get cau truc ban than he thong
    @Deprecated
    boolean CLIENT_GetNewDevConfig(NativeLong lLoginID, Pointer szCommand, int nChannelID,
                                   Pointer szOutBuffer, int dwOutBufferSize, IntByReference error,
                                  int waittime
    );
    /**
     * The command text needs its own 0 byte, and dwOutBufferSize should equal szOutBuffer's
     * capacity so native code is not told of more room than exists; error needs room for one int.
     */
    boolean CLIENT_GetNewDevConfig(NativeLong lLoginID, ByteBuffer szCommand, int nChannelID,
                                   ByteBuffer szOutBuffer, int dwOutBufferSize, IntBuffer error,
                                   int waittime
    );


    // --> ham Set cau truc ban than he thong

    @Deprecated
    boolean CLIENT_SetNewDevConfig(NativeLong lLoginID, Pointer szCommand, int nChannelID,
                                       Pointer szInBuffer, int dwInBufferSize, IntByReference error,
                                       IntByReference restart, int waittime);
    /**
     * restart and error are separate IntBuffers, each needing room for one int.
     */
    boolean CLIENT_SetNewDevConfig(NativeLong lLoginID, ByteBuffer szCommand, int nChannelID,
                                   ByteBuffer szInBuffer, int dwInBufferSize, IntBuffer error,
                                   IntBuffer restart, int waittime);



    // 2.1 Ten kenh -->Get ten kenh cua
    @Deprecated
    boolean CLIENT_QueryChannelName(NativeLong lLoginID, Pointer pChannelName, int length, IntByReference pDataLen,
                                   int waittime
    );
    /**
     * length tells native code the capacity of pChannelName, and pDataLen needs room for one int.
     */
    boolean CLIENT_QueryChannelName(NativeLong lLoginID, ByteBuffer pChannelName, int length, IntBuffer pDataLen,
                                    int waittime
    );


    // --> Set ten kenh cua
    @Deprecated
    boolean CLIENT_SetupChannelName(NativeLong lLoginID,Pointer pChannelName,int nLength);
    boolean CLIENT_SetupChannelName(NativeLong lLoginID,ByteBuffer pChannelName,int nLength);


    //--> Set OSDString cua kenh
    boolean CLIENT_SetupChannelOsdString(NativeLong lLoginID, int nChannelNo, DH_CHANNEL_OSDSTRING struChannelOSD,
                                         int waittime);

     //-->ham Get Time
    boolean CLIENT_QueryDeviceTime(NativeLong lLoginID, LPNET_TIME_struct pDeviceTime, int waittime);
    //--> Setup Time
    boolean CLIENT_SetupDeviceTime(NativeLong lLoginID, LPNET_TIME_struct pDeviceTime);

     // -->gioi han toi da dong tai
    boolean CLIENT_SetMaxFlux(NativeLong lLoginID, short wFlux);


    /**
     * Nhom ham cho import voi export thong tin cau
     */
     //-->ham import thong tin cau
    @Deprecated
    NativeLong CLIENT_ImportConfigFile(NativeLong lLoginID, Pointer szFileName,
                                           fDownLoadPosCallBack cbUploadPos, int dwUserdata, int wWaittime
    );
    /**
     * The fDownLoadPosCallBack here reports upload progress; the same callback type reports
     * playback, download and export progress elsewhere.
     */
    NativeLong CLIENT_ImportConfigFile(NativeLong lLoginID, ByteBuffer szFileName,
                                       fDownLoadPosCallBack cbUploadPos, int dwUserdata, int wWaittime
    );


    //-->StopImportCfgFile : ham ket thuc import thong tin cau

    boolean CLIENT_StopImportCfgFile(NativeLong lImoprtHandle);

    //Export: ham export thong tin cau

    @Deprecated
    NativeLong CLIENT_ExportConfigFile(NativeLong lLoginID, int nConfigFileType, Pointer szFileName,
                                          fDownLoadPosCallBack cbExportPos, int dwUserData
    );
    NativeLong CLIENT_ExportConfigFile(NativeLong lLoginID, int nConfigFileType, ByteBuffer szFileName,
                                       fDownLoadPosCallBack cbExportPos, int dwUserData
    );

    //StopExportCfgFile : ham ket thuc export thong tin cau
    boolean CLIENT_StopExportCfgFile(NativeLong lExportHandle);

    //GetDVRIPByResolveSvr : ham Get DVR theo ip Resolve

    @Deprecated
    boolean CLIENT_GetDVRIPByResolveSvr(Pointer pchDVRIP, short wDVRPort, Pointer sDVRip, short wDVRIPLen,
                                        Pointer pchDVRName, short wDVRNameLen, Pointer byIpMatchType
    );

    /**
     * wDVRIPLen and wDVRNameLen are signed shorts, so lengths above 32767 do not fit; each text
     * buffer needs its own terminating 0 byte.
     */
    boolean CLIENT_GetDVRIPByResolveSvr(ByteBuffer pchDVRIP, short wDVRPort, ByteBuffer sDVRip, short wDVRIPLen,
                                     ByteBuffer pchDVRName, short wDVRNameLen, ByteBuffer byIpMatchType
);

    @Deprecated
    boolean CLIENT_SearchDevices(Pointer pDevBuf, int pDevBufLen, IntByReference pRetBufLen, int nSearchTime);
    /**
     * pDevBufLen tells native code the capacity of pDevBuf, and pRetBufLen needs room for one int.
     */
    boolean CLIENT_SearchDevices(ByteBuffer pDevBuf, int pDevBufLen, IntBuffer pRetBufLen, int nSearchTime);

    /**
     * Uses LPVOID with LPDWORD as CLIENT_GetDevConfig does, with caller-allocated memory behind
     * both.
     */
    boolean CLIENT_GetPlatFormInfo(NativeLong lLoginID, int nInforType, int nHSpldWndNum, int nVSpldWndNum,
                                   LPVOID pSBuffer, int nInBufferSize, LPDWORD pOutBufferSize, int wWaittime
    );
    boolean CLIENT_SetPlatFormInfo(NativeLong lLoginID, int nInforType, int nHSpldWndNum, int nVSpldWndNum,
                                   LPVOID pSBuffer, int nInBufferSize, int wWaittime
    );


    /**
     * Takes no login handle, so it applies across logins; keep the fSnapRev object referenced
     * while native code may call it.
     */
    void CLIENT_SetSnapRevCallBack(fSnapRev OnSnapRevMessage, int dwUser);
    /**
     * SNAP_PARAMS.ByValue copies the struct into the argument list, so every field must be set
     * before the call and nothing is read back.
     */
    boolean CLIENT_SnapPicture(NativeLong lLoginID, SNAP_PARAMS.ByValue lpSnapParams);

    void CLIENT_SetSubcribeGPSCallBack(fGPSRev cbGpsRev, int dwUser);
    /**
     * dwTaskID and dwInterval are NativeLongs whose width follows the C long.
     */
    boolean CLIENT_SubcribeGPS(NativeLong lLoginID, boolean bStart, NativeLong dwTaskID, NativeLong dwInterval);

    /**
     * DEV_DECODER_INFO is read back after the call, as are the structs of the next two queries.
     */
    boolean CLIENT_QueryDecoderInfo(NativeLong lLoginID, DEV_DECODER_INFO pInforBuf, int wWaittime);
    boolean CLIENT_QueryDecoderTVInfo(NativeLong lLoginID, int nChannelID, DEV_DECODER_TV pInforBuf, int wWaittime);
    boolean CLIENT_QueryDecEncoderInfo(NativeLong lLoginID, int nChannelID, DEV_ENCODER_INFO pInforBuf, int
                                               wWaittime
    );
    @Deprecated
    boolean CLIENT_SetDecTVOutEnable(NativeLong lLoginID, Pointer pInforBuf, int dwBufLen, int dwWaitTime);
    boolean CLIENT_SetDecTVOutEnable(NativeLong lLoginID, ByteBuffer pInforBuf, int dwBufLen, int dwWaitTime);

    /**
     * Unlike the snap and GPS registrations, this one takes lLoginID; the fMessDataCallBack must
     * stay referenced.
     */
    boolean CLIENT_SetOperateCallBack(NativeLong lLoginID, fMessDataCallBack cbmessData, int dwUser);
    @Deprecated
    public NativeLong CLIENT_CtrlDecTVScreen(NativeLong lLoginID, int nChannelID, boolean bEnable,
                                             int emMode, Pointer pBuf, int dwBufSize, Pointer szCommand);
    /**
     * szCommand stays a raw Pointer in both overloads; only pBuf changes from Pointer to
     * ByteBuffer.
     */
    public NativeLong CLIENT_CtrlDecTVScreen(NativeLong lLoginID, int nChannelID, boolean bEnable,
                                              int emMode, ByteBuffer pBuf, int dwBufSize, Pointer szCommand);


    /**
     * DEV_ENCODER_INFO is written before the call and read after it; szOutBuf is a raw address
     * managed by the caller.
     */
    NativeLong CLIENT_SwitchDecTVEncoder(NativeLong lLoginID, int nChannelID, DEV_ENCODER_INFO pInBuf,
                                         Pointer szOutBuf);

    //for combin
    @Deprecated
    int CLIENT_AddTourCombin(NativeLong lLoginID, int nChannelID, int emSplitMode, Pointer pMatch,
                             int nMatchLen, int wWaittime
    );
    /**
     * Returns an int rather than a boolean or handle; nMatchLen accompanies pMatch as its length
     * and must not exceed the buffer's capacity.
     */
    int CLIENT_AddTourCombin(NativeLong lLoginID, int nChannelID, int emSplitMode, ByteBuffer pMatch,
                             int nMatchLen, int wWaittime
    );

    boolean CLIENT_DelTourCombin(NativeLong lLoginID, int nChannelID, int nCombinID, int wWaittime);
    @Deprecated
    boolean CLIENT_SetTourCombin(NativeLong lLoginID, int nChannelID, int nCombinID, int nSchedule,
                                 Pointer pMatch, int nMatchLen, int wWaittime
    );
    boolean CLIENT_SetTourCombin(NativeLong lLoginID, int nChannelID, int nCombinID, int nSchedule,
                                 ByteBuffer pMatch, int nMatchLen, int wWaittime
    );
    boolean CLIENT_QueryTourCombin(NativeLong lLoginID, int nChannelID, int nCombinID,
                                   DEC_COMBIN_INFO pCombinInfo, int waitTime
    );
    /**
     * DEC_TOUR_COMBIN is passed by reference both here and in CLIENT_QueryDecoderTour, so the same
     * object is written before and read after each call.
     */
    boolean CLIENT_SetDecoderTour(NativeLong lLoginID, int nChannelID,DEC_TOUR_COMBIN tour,int wWaittime);

    boolean CLIENT_QueryDecoderTour(NativeLong lLoginID, int nChannelID,DEC_TOUR_COMBIN tour,int wWaittime);

    boolean CLIENT_QueryDecChannelFlux(NativeLong lLoginID, int nChannelID,
                                       DEV_DECCHANNEL_STATE pDecChannelFlux, int wWaittime);
    boolean CLIENT_CtrlDecoderTour(NativeLong lLoginID, int nChannelID, int enType, int wWaittime);

    //playing
    boolean CLIENT_SetDecPlaybackPos(NativeLong lLoginID, fDecPlayBackPosCallBack cbPos, int dwUserdata);
    /**
     * pBuf is an LPVOID over caller-allocated memory of dwBufSize bytes, and szInfo is a raw
     * address.
     */
    public NativeLong CLIENT_DecTVPlayback(NativeLong lLoginID, int nChannelID, int emPlaybackMode,
                                           LPVOID pBuf, int dwBufSize, Pointer szInfo
    );
    boolean CLIENT_CtrlDecPlayback(NativeLong lLoginID, int nChannelID, int emControlType,
                                   int dwValue, int dwSubVal
    );

    //for log
    @Deprecated
    boolean CLIENT_QueryLogEx(NativeLong lLoginID, int nStartType, Pointer szLogBuf, int nBufLen, IntByReference
                              pshouldLen,Pointer pInParam,
    int waittime
    );
    /**
     * pInParam stays a raw Pointer in both overloads; nBufLen gives the capacity of szLogBuf, and
     * pshouldLen needs room for one int.
     */
    boolean CLIENT_QueryLogEx(NativeLong lLoginID, int nStartType, ByteBuffer szLogBuf, int nBufLen, IntBuffer
                                      pshouldLen,Pointer pInParam,int waittime
    );

    @Deprecated
    NativeLong CLIENT_ControlConnectServer(NativeLong lLoginID, Pointer szServerIP, short wServerPort, int wWaittime
    );
    /**
     * Returns a NativeLong of the kind CLIENT_ControlRegisterServer and
     * CLIENT_ControlDisconnectRegServer take as lServerHandle.
     */
    NativeLong CLIENT_ControlConnectServer(NativeLong lLoginID, ByteBuffer szServerIP, short
            wServerPort, int wWaittime)
    ;
    boolean CLIENT_ControlRegisterServer(NativeLong lLoginID, NativeLong lServerHandle, int nWaittime);
    boolean CLIENT_ControlDisconnectRegServer(NativeLong lLoginID, NativeLong lServerHandle);
    /**
     * DEV_SERVER_AUTOREGISTER is read back after the call.
     */
    boolean CLIENT_QueryControlRegServerInfo(NativeLong lLoginID,DEV_SERVER_AUTOREGISTER pServerParam,int nWaittime);

    @Deprecated
    NativeLong CLIENT_FileTransmit(NativeLong lLoginID, int emTransType, Pointer szUserFileName,
                                   int nBufLen, fTransFileCallBack cbTransFile, int dwUserdata,
                                   int wUploadMode
    );
    /**
     * szUserFileName needs a terminating 0 byte, and the fTransFileCallBack must stay referenced
     * for as long as native code may call it.
     */
    NativeLong CLIENT_FileTransmit(NativeLong lLoginID, int emTransType, ByteBuffer szUserFileName,
                                            int nBufLen, fTransFileCallBack cbTransFile, int dwUserdata,
                                            int wUploadMode
    );

    @Deprecated
    boolean CLIENT_QueryConfig(NativeLong lLoginID, int iConfigid, Pointer lpBuffer, int nBufferLen,
                               IntByReference retLen, int waittime
    );
    /**
     * nBufferLen gives native code the capacity of lpBuffer, and retLen needs room for one int.
     */
    boolean CLIENT_QueryConfig(NativeLong lLoginID, int iConfigid, ByteBuffer lpBuffer, int nBufferLen,
                               IntBuffer retLen, int waittime
    );

    @Deprecated
    boolean CLIENT_SetupConfig(NativeLong lLoginID, int iConfigid, Pointer lpBuffer, int nBufferLen,int waittime);
    /**
     * lpBuffer must already hold nBufferLen bytes of input when the call is made.
     */
    boolean CLIENT_SetupConfig(NativeLong lLoginID, int iConfigid, ByteBuffer lpBuffer, int nBufferLen,
                                       int waittime)
    ;

    boolean CLIENT_Reset(NativeLong lLoginID, boolean bHardReset);

    @Deprecated
    boolean CLIENT_QueryComProtocol(NativeLong lLoginID, int type, Pointer blob, int bloblen,
                                    IntByReference retLen, int waittime
    );
    boolean CLIENT_QueryComProtocol(NativeLong lLoginID, int type, ByteBuffer blob, int bloblen,
                                    IntBuffer retLen, int waittime
    );

    boolean CLIENT_StartTalk(NativeLong lLoginID, boolean bCustomSend);
    boolean CLIENT_StopTalk(NativeLong lLoginID);
    @Deprecated
    boolean CLIENT_SendTalkData_Custom(NativeLong lLoginID, Pointer szSendData, int nDataLen);
    boolean CLIENT_SendTalkData_Custom(NativeLong lLoginID, ByteBuffer szSendData, int nDataLen);

    boolean CLIENT_SetPlayerBufNumber(NativeLong lPlayHandle, int nNum);

    @Deprecated
    boolean CLIENT_GetFileByTime(NativeLong lLoginID, int nChannelID, LPNET_TIME_struct pStartTime, LPNET_TIME_struct pEndTime, Pointer sSavedFileName);
    /**
     * sSavedFileName needs its own terminating 0 byte, and both time Structures are written before
     * the call and read after it.
     */
    boolean CLIENT_GetFileByTime(NativeLong lLoginID, int nChannelID, LPNET_TIME_struct pStartTime,
                                 LPNET_TIME_struct pEndTime, ByteBuffer sSavedFileName);

    @Deprecated
    boolean CLIENT_PlayBackControl(NativeLong lPlayHandle, int iPlayCtrlCode, int nPlayCtrlPar, IntByReference
                                   bFinish
    );
    /**
     * bFinish receives an int through its address, so its IntBuffer needs room for one int.
     */
    boolean CLIENT_PlayBackControl(NativeLong lPlayHandle, int iPlayCtrlCode, int nPlayCtrlPar,
                                   IntBuffer bFinish
    );

    /**
     * LPNET_DEV_WORKSTATE_struct is read back after the call.
     */
    boolean CLIENT_GetDEVWorkState(NativeLong lLoginID, LPNET_DEV_WORKSTATE_struct pWorkState, int waittime);

    /**
     * Log data arrives through fLogDataCallBack, which must stay referenced for as long as native
     * code may call it.
     */
    boolean CLIENT_QueryLogCallback(NativeLong lLoginID, fLogDataCallBack cbLogData, int dwuser);

}
