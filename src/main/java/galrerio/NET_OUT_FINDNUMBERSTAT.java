/*
 * JNA mirror of the output block filled when a number-statistics search starts: two ints with no
 * padding, and only the match count comes back, so paging relies on the separate fetch block.
 */
package galrerio;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * CLIENT_StartFindNumberStat 出参. 查询句柄是函数返回值.
 */
public class NET_OUT_FINDNUMBERSTAT extends Structure {
    /** 结构体大小, 调用者设为 size() */
    public int dwSize;
    /** 符合条件的记录总数 */
    public int dwTotalCount;

    public NET_OUT_FINDNUMBERSTAT() {
        super();
    }

    protected List<?> getFieldOrder() {
        return Arrays.asList("dwSize", "dwTotalCount");
    }

    public static class ByReference extends NET_OUT_FINDNUMBERSTAT implements Structure.ByReference {
    }

    public static class ByValue extends NET_OUT_FINDNUMBERSTAT implements Structure.ByValue {
    }
}
