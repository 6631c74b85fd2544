/*
 * Reports CPU, memory, temperature and fan readings as plain ints. The caller sets dwSize and the
 * native side fills the rest.
 */
package galrerio;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 系统状态
 */
public class DH_SYSTEM_STATUS extends Structure {
    public int dwSize;                          /* 结构体长度 */
    public int nCPUUsage;                       /* CPU使用率, 百分比 */
    public int nMemoryTotal;                    /* 内存总量, KB */
    /**
     * Used memory is nMemoryTotal minus nMemoryFree; for example, 524288 − 131072 = 393216 KB.
     */
    public int nMemoryFree;                     /* 空闲内存, KB */
    public int nTemperature;                    /* 温度, 摄氏度 */
    public int nFanCount;                       /* 风扇个数 */
    /**
     * Only the first nFanCount entries are fan readings; with nFanCount 2, read nFanSpeed[0] and
     * nFanSpeed[1].
     */
    public int nFanSpeed[] = new int[GalrerioLibrary.DH_MAX_FAN_NUM]; /* 风扇转速 (DH_MAX_FAN_NUM) */

    public static class ByReference extends DH_SYSTEM_STATUS implements Structure.ByReference {}
    public static class ByValue extends DH_SYSTEM_STATUS implements Structure.ByValue {}

    @Override
    protected List<?> getFieldOrder() {
        return Arrays.asList("dwSize", "nCPUUsage", "nMemoryTotal", "nMemoryFree", "nTemperature",
                "nFanCount", "nFanSpeed");
    }
}
