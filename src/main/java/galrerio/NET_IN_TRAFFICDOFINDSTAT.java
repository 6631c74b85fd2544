/*
 * Pulls the next batch of flux records from a search opened with NET_IN_TRAFFICSTARTFINDSTAT.
 */
package galrerio;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * CLIENT_DoFindFluxStat 入参. 每次调用接着上次取到的位置往下取.
 */
public class NET_IN_TRAFFICDOFINDSTAT extends Structure {
    /** 结构体大小, 调用者设为 size() */
    public int dwSize;
    /** 本次要取的记录条数 */
    public int nCount;

    public NET_IN_TRAFFICDOFINDSTAT() {
        super();
    }

    protected List<?> getFieldOrder() {
        // There is no start index, so asking for nCount 50 three times reads records 0–49, 50–99
        // and 100–149.
        return Arrays.asList("dwSize", "nCount");
    }

    public static class ByReference extends NET_IN_TRAFFICDOFINDSTAT implements Structure.ByReference {
    }

    public static class ByValue extends NET_IN_TRAFFICDOFINDSTAT implements Structure.ByValue {
    }
}
