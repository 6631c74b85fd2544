/*
 * Requests one page of people-count records from a search opened with NET_IN_FINDNUMBERSTAT.
 */
package galrerio;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * CLIENT_DoFindNumberStat 入参.
 */
public class NET_IN_DOFINDNUMBERSTAT extends Structure {
    /** 结构体大小, 调用者设为 size() */
    public int dwSize;
    /** 起始记录序号, 从0开始 */
    public int nBeginNumber;
    /** 本次要取的记录条数 */
    public int nCount;

    public NET_IN_DOFINDNUMBERSTAT() {
        super();
    }

    protected List<?> getFieldOrder() {
        // For example, nBeginNumber 0 and nCount 24 fetch the first day of hourly records; the
        // next request then starts at 24.
        return Arrays.asList("dwSize", "nBeginNumber", "nCount");
    }

    public static class ByReference extends NET_IN_DOFINDNUMBERSTAT implements Structure.ByReference {
    }

    public static class ByValue extends NET_IN_DOFINDNUMBERSTAT implements Structure.ByValue {
    }
}
