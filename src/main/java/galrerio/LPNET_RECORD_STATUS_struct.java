/*
 * Receives a 32-byte day map for one month. The caller passes the block and reads flag after the
 * call.
 */
package galrerio;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 录像状态 (CLIENT_QueryRecordStatus): which days of the asked month have records
 */
public class LPNET_RECORD_STATUS_struct extends Structure {
    /** flag[d - 1] is 1 when day d of the month has records, else 0; flag[31] is always 0 */
    public byte[] flag = new byte[32];

    public LPNET_RECORD_STATUS_struct() {
        super();
    }

    protected List<?> getFieldOrder() {
        // For example, records only on the 1st and the 15th leave flag[0] and flag[14] at 1 and
        // every other entry at 0.
        return Arrays.asList("flag");
    }

    public static class ByReference extends LPNET_RECORD_STATUS_struct implements Structure.ByReference {}

    public static class ByValue extends LPNET_RECORD_STATUS_struct implements Structure.ByValue {}
}
