/*
 * Pairs an alarm input bitmask with an alarm output bitmask, two ints in getFieldOrder's order.
 * For example, dwAlarmInState 5 (binary 101) means inputs 0 and 2 are active; test input n with
 * (dwAlarmInState >> n) & 1.
 */
package galrerio;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 报警状态, passed by value to fGPSRevEx beside each GPS fix
 */
public class ALARM_STATE_INFO extends Structure {
    /** 报警输入状态, bit n set: alarm input n is active */
    public int dwAlarmInState;
    /** 报警输出状态, bit n set: alarm output n is on */
    public int dwAlarmOutState;

    public ALARM_STATE_INFO() {
        super();
    }

    protected List<?> getFieldOrder() {
        return Arrays.asList("dwAlarmInState", "dwAlarmOutState");
    }

    public static class ByReference extends ALARM_STATE_INFO implements Structure.ByReference {}

    public static class ByValue extends ALARM_STATE_INFO implements Structure.ByValue {}
}
