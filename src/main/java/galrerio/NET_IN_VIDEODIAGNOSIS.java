/*
 * Starts live video diagnosis on one channel. Each result arrives through cbVideoDiagnosis
 * together with dwUser as given.
 */
package galrerio;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * CLIENT_StartVideoDiagnosis 入参: 诊断结果经 cbVideoDiagnosis 回调送出.
 * Keep this object (and so the callback) reachable until CLIENT_StopVideoDiagnosis.
 */
public class NET_IN_VIDEODIAGNOSIS extends Structure {
    /** 结构体大小, 调用者设为 size() */
    public int dwSize;
    /** 通道号, 从0开始 */
    public int nChannelID;
    /** 视频诊断结果回调 */
    public GalrerioLibrary.fRealVideoDiagnosis cbVideoDiagnosis;
    /** 用户数据, 原样传回回调 */
    public int dwUser;

    public NET_IN_VIDEODIAGNOSIS() {
        super();
    }

    protected List<?> getFieldOrder() {
        // The callback field becomes a native function pointer whose width depends on the
        // platform, so take dwSize from size() rather than a fixed number.
        return Arrays.asList("dwSize", "nChannelID", "cbVideoDiagnosis", "dwUser");
    }

    public static class ByReference extends NET_IN_VIDEODIAGNOSIS implements Structure.ByReference {
    }

    public static class ByValue extends NET_IN_VIDEODIAGNOSIS implements Structure.ByValue {
    }
}
