package galrerio;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 联动报警控制 - 防区/报警输出通道对应关系
 */
public class ALARM_CONTROL extends Structure {
    // 防区所在通道
    public short index;
    // 输出端口动作，0表示脉冲动作, 1表示开始动作, 2表示停止动作
    public short state;

    public ALARM_CONTROL() {
        super();
    }

    protected List<?> getFieldOrder() {
        // Two shorts make 4 bytes in all. state takes 0 for pulse, 1 for start and 2 for stop, and
        // nothing here checks that range.
        return Arrays.asList("index", "state");
    }

    /**
     * @param index 防区所在通道<br>
     * @param state 输出端口动作<br>
     * 0表示脉冲动作 <br>
     * 1表示开始动作 <br>
     * 2表示停止动作 <br>
     */
    public ALARM_CONTROL(short index, short state) {
        super();
        this.index = index;
        this.state = state;
    }

    public static class ByReference extends ALARM_CONTROL implements Structure.ByReference {}

    public static class ByValue extends ALARM_CONTROL implements Structure.ByValue {}

}
