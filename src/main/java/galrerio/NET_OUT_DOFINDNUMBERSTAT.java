/*
 * JNA mirror of the output block that fetches one page of number-statistics records into a
 * NET_NUMBERSTAT_INFO array the caller builds; nMaxCount gives the array's capacity and nRetCount
 * how many leading elements the call filled.
 */
package galrerio;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * CLIENT_DoFindNumberStat 出参. pstuNumberStat 由调用者分配 (NET_NUMBERSTAT_INFO 的 toArray),
 * 调用后逐个 read().
 */
public class NET_OUT_DOFINDNUMBERSTAT extends Structure {
    /** 结构体大小, 调用者设为 size() */
    public int dwSize;
    /** NET_NUMBERSTAT_INFO 数组, 调用者分配 */
    public Pointer pstuNumberStat;
    /** 数组能容纳的记录数 */
    public int nMaxCount;
    /** 实际返回的记录数 */
    public int nRetCount;

    public NET_OUT_DOFINDNUMBERSTAT() {
        super();
    }

    protected List<?> getFieldOrder() {
        // Names must follow the native member order, since JNA lays the fields out in exactly this
        // sequence.
        return Arrays.asList("dwSize", "pstuNumberStat", "nMaxCount", "nRetCount");
    }

    public static class ByReference extends NET_OUT_DOFINDNUMBERSTAT implements Structure.ByReference {
    }

    public static class ByValue extends NET_OUT_DOFINDNUMBERSTAT implements Structure.ByValue {
    }
}
