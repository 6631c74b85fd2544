/*
 * Adds no fields to LPDH_VIDEOENC_OPT_struct, so its native layout and size are exactly the
 * parent's. It only supplies its own ByReference and ByValue forms.
 */
package dahua;

import com.sun.jna.Structure;

/**
 * 视频编码参数. The same record as LPDH_VIDEOENC_OPT_struct under its own name: the fields and their
 * order come from there.
 */
public class DH_VIDEOENC_OPT extends LPDH_VIDEOENC_OPT_struct {

    public static class ByReference extends DH_VIDEOENC_OPT implements Structure.ByReference {}
    public static class ByValue extends DH_VIDEOENC_OPT implements Structure.ByValue {}
}
