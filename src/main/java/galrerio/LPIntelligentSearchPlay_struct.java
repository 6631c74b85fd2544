/*
 * Controls smart-search playback. The boolean switch sits first, followed by two inline NET_TIME
 * values that bound the window.
 */
package galrerio;

import com.sun.jna.Structure;
import dahua.NET_TIME;

import java.util.Arrays;
import java.util.List;

/**
 * 智能搜索回放 (CLIENT_SmartSearchPlayBack): while bStart is TRUE the playback keeps to the
 * window from stStartTime to stEndTime; FALSE returns it to normal playback
 */
public class LPIntelligentSearchPlay_struct extends Structure {
    /** 开始(TRUE)或停止(FALSE)智能搜索 */
    public boolean bStart;
    /** 开始时间 */
    public NET_TIME stStartTime;
    /** 结束时间 */
    public NET_TIME stEndTime;

    public LPIntelligentSearchPlay_struct() {
        super();
    }

    protected List<?> getFieldOrder() {
        // JNA maps bStart to a 4-byte native int by default, so the times start four bytes in. The
        // times matter only while bStart is true.
        return Arrays.asList("bStart", "stStartTime", "stEndTime");
    }

    public static class ByReference extends LPIntelligentSearchPlay_struct implements Structure.ByReference {}

    public static class ByValue extends LPIntelligentSearchPlay_struct implements Structure.ByValue {}
}
