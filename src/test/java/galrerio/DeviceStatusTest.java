/*
 * Reads the device's state back through the query calls and checks it against what the test just
 * did. A triggered alarm input must appear both in the work state and in the alarm query, and the
 * finally block resets that input even if an assertion fails. The same 256-byte buffer is reused
 * across several queries and read as fixed-offset native-order ints or as 0-terminated text. The
 * second test checks the error codes of refused queries.
 */
package galrerio;

import com.sun.jna.Memory;
import com.sun.jna.NativeLong;
import dahua.LPNET_DEV_WORKSTATE_struct;
import org.junit.Test;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import static org.junit.Assert.*;

/** Device status. */
public class DeviceStatusTest extends DeviceTestBase {

    @Test
    public void statusFollowsTheDevice() {
        Memory alarm = new Memory(12);
        // Three ints are passed as the raw control argument: 12, input 2, and 1, which the finally
        // block later replaces with 2.
        alarm.setInt(0, 12);
        alarm.setInt(4, 2);
        alarm.setInt(8, 1);
        assertTrue(lib.CLIENT_ControlDevice(login, GalrerioLibrary.CtrlType.DH_TRIGGER_ALARM_IN, alarm, 1000));
        try {
            LPNET_DEV_WORKSTATE_struct work = new LPNET_DEV_WORKSTATE_struct();
            assertTrue(lib.CLIENT_GetDEVWorkState(login, work, 1000));
            // Only input 2 was triggered, so its entry must be 1 and its neighbour 0. Record
            // channel 0 is expected to be recording.
            assertEquals(1, work.byAlarmInStatic[2]);
            assertEquals(0, work.byAlarmInStatic[1]);
            assertEquals(1, work.byRecordStatic[0]);

            ByteBuffer buf = ByteBuffer.allocate(256).order(ByteOrder.nativeOrder());
            IntBuffer len = IntBuffer.allocate(1);
            assertTrue(lib.CLIENT_QueryDevState(login, GalrerioLibrary.DH_DEVSTATE_COMM_ALARM, buf, 256, len, 1000));
            assertEquals(56, len.get(0));
            assertEquals(4, buf.getInt(0));
            // The alarm state is expected to hold 56 bytes, with the count 4 as an int at offset 0
            // and one byte per input from offset 8, so input 2 sits at byte 10.
            assertEquals(1, buf.get(8 + 2));
            assertTrue(lib.CLIENT_QueryDevState(login, GalrerioLibrary.DH_DEVSTATE_DISK, buf, 256, len, 1000));
            assertEquals(1, buf.getInt(0));
            assertTrue(buf.getInt(8) < buf.getInt(4));
            assertTrue(lib.CLIENT_QueryDevState(login, GalrerioLibrary.DH_DEVSTATE_SOFTWARE, buf, 256, len, 1000));
            // str reads from the start of the backing array up to the first 0, so bytes left from
            // earlier, longer replies do not leak into the text.
            assertTrue(str(buf).matches("\\d+(\\.\\d+)+"));
            assertTrue(lib.CLIENT_QueryDevState(login, GalrerioLibrary.DH_DEVSTATE_TYPE, buf, 256, len, 1000));
            assertFalse(str(buf).isEmpty());
        } finally {
            alarm.setInt(8, 2);
            lib.CLIENT_ControlDevice(login, GalrerioLibrary.CtrlType.DH_TRIGGER_ALARM_IN, alarm, 1000);
        }

        DH_SYSTEM_STATUS idle = new DH_SYSTEM_STATUS();
        assertTrue(lib.CLIENT_QuerySystemStatus(login, idle, 1000));
        assertTrue(idle.nMemoryFree > 0 && idle.nMemoryFree < idle.nMemoryTotal);
        DH_PRODUCTION_DEFNITION def = new DH_PRODUCTION_DEFNITION();
        assertTrue(lib.CLIENT_QueryProductionDefinition(login, def, 1000));
        assertEquals(4, def.nVideoInChannel);
        DH_MATRIX_CARD_LIST cards = new DH_MATRIX_CARD_LIST();
        assertTrue(lib.CLIENT_QueryMatrixCardInfo(login, cards, 1000));
        assertEquals(1, cards.nCount);
        assertEquals(4, cards.stuCards[0].nVideoInChn);

        ByteBuffer text = ByteBuffer.allocate(256);
        assertTrue(lib.CLIENT_QueryNewSystemInfo(login, text("VideoIn"), 1, text, 256, IntBuffer.allocate(1), 1000));
        // Querying channel 1 of "VideoIn" is expected to return key=value text whose first line
        // names that channel.
        assertTrue(str(text).startsWith("Channel=1\n"));
        ByteBuffer protocols = ByteBuffer.allocate(64).order(ByteOrder.nativeOrder());
        assertTrue(lib.CLIENT_QueryComProtocol(login, 0, protocols, 64, IntBuffer.allocate(1), 1000));
        assertEquals(3, protocols.getInt(0));
        ByteBuffer v3 = ByteBuffer.allocate(4).order(ByteOrder.nativeOrder());
        assertTrue(lib.CLIENT_QuerySystemInfo(login, GalrerioLibrary.DH_PROTOCOL3_SUPPORT, v3, 4, IntBuffer.allocate(1), 1000));
        Memory ptz = new Memory(16);
        // The first int of the PTZ attributes is a flag set, and go-to-preset must be among the
        // flags.
        assertTrue(lib.CLIENT_GetPtzOptAttr(login, 0, new GalrerioLibrary.LPVOID(ptz), 16, IntBuffer.allocate(1), 1000));
        assertTrue((ptz.getInt(0) & GalrerioLibrary.PTZ_GOTOPRESET) != 0);
    }

    @Test
    public void queriesRefuseUnknownTypesSmallBuffersAndBadChannels() {
        IntBuffer len = IntBuffer.allocate(1);
        assertFalse(lib.CLIENT_QueryDevState(login, GalrerioLibrary.DH_DEVSTATE_RAID_INFO, ByteBuffer.allocate(256), 256, len, 1000));
        assertEquals(GalrerioLibrary.NET_NOT_SUPPORTED, lib.CLIENT_GetLastError());
        // An 8-byte buffer is too small for the disk state. The call still reports the 196 bytes
        // it needs.
        assertFalse(lib.CLIENT_QueryDevState(login, GalrerioLibrary.DH_DEVSTATE_DISK, ByteBuffer.allocate(8), 8, len, 1000));
        assertEquals(GalrerioLibrary.NET_INSUFFICIENT_BUFFER, lib.CLIENT_GetLastError());
        assertEquals(196, len.get(0));
        // Channel 4 is out of range for the four video inputs the device reports.
        assertFalse(lib.CLIENT_QueryNewSystemInfo(login, text("VideoIn"), 4, ByteBuffer.allocate(256), 256, len, 1000));
        assertEquals(GalrerioLibrary.NET_ILLEGAL_PARAM, lib.CLIENT_GetLastError());
        // Handle 1 was never returned by a login, so it is rejected as invalid.
        assertFalse(lib.CLIENT_GetDEVWorkState(new NativeLong(1), new LPNET_DEV_WORKSTATE_struct(), 1000));
        assertEquals(GalrerioLibrary.NET_INVALID_HANDLE, lib.CLIENT_GetLastError());
    }
}
