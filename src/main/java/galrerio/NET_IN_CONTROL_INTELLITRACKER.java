/*
 * Carries one tracking command for a channel, with up to three integer parameters whose meaning
 * depends on emCmdType. NET_OUT_CONTROL_INTELLITRACKER is its paired output.
 */
package galrerio;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 球机智能跟踪控制入参 (CLIENT_ControlIntelliTracker)
 */
public class NET_IN_CONTROL_INTELLITRACKER extends Structure {
    /** 结构体长度, set by the caller to size() */
    public int dwSize;
    /** 通道号, 从0开始 */
    public int nChannelID;
    /** 控制命令, see DH_TRACKCONTROL_TYPE */
    public int emCmdType;
    /**
     * 命令参数: nParam1 the scene (1-8) of the scene commands, nParam2 the limit of
     * MARKSCENELIMIT/GOTOSCENELIMIT (0 up, 1 down, 2 left, 3 right); for DH_TRACK_OBJECT nParam1
     * the object's id and nParam2, nParam3 its place on the picture (0-8191 each way).
     */
    public int nParam1;
    /**
     * For example, a scene-limit command for scene 3's left limit sets nParam1 to 3 and nParam2 to
     * 2.
     */
    public int nParam2;
    /**
     * Only DH_TRACK_OBJECT uses this. A point near the picture centre is about 4096 in both
     * nParam2 and nParam3.
     */
    public int nParam3;

    public NET_IN_CONTROL_INTELLITRACKER() {
        super();
    }

    protected List<?> getFieldOrder() {
        // Unused parameters still take space and are sent; they keep Java's default of 0 unless
        // set.
        return Arrays.asList("dwSize", "nChannelID", "emCmdType", "nParam1", "nParam2", "nParam3");
    }

    public static class ByReference extends NET_IN_CONTROL_INTELLITRACKER implements Structure.ByReference {}

    public static class ByValue extends NET_IN_CONTROL_INTELLITRACKER implements Structure.ByValue {}
}
