/*
 * Records serial port settings as four ints laid out in getFieldOrder's order, with data bits
 * first and baud rate last.
 */
package dahua;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 串口参数: the settings a transparent serial channel was opened with. Four ints, 16 bytes.
 */
public class DH_COMM_STATE extends Structure {
    public int nDataBits;       /* 数据位 */
    public int nStopBits;       /* 停止位 */
    public int nParity;         /* 校验 */
    /**
     * The native side reads these purely by position. Reordering the names in getFieldOrder would,
     * for instance, hand the baud rate to the slot read as data bits.
     */
    public int nBaudRate;       /* 波特率 */

    public static class ByReference extends DH_COMM_STATE implements Structure.ByReference {}
    public static class ByValue extends DH_COMM_STATE implements Structure.ByValue {}

    @Override
    protected List<?> getFieldOrder() {
        return Arrays.asList("nDataBits", "nStopBits", "nParity", "nBaudRate");
    }
}
