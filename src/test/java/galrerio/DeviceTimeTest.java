/*
 * Checks that the device clock takes the times set through CLIENT_SetupDeviceTime and refuses
 * impossible dates, and that a maximum flux setting caps the reported channel bitrate. Both tests
 * undo their change in a finally block: the clock is set to the host's current UTC time, and the
 * flux limit goes back to 0.
 */
package galrerio;

import dahua.LPNET_TIME_struct;
import org.junit.Test;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import static org.junit.Assert.*;

/** Device time and bandwidth. */
public class DeviceTimeTest extends DeviceTestBase {

    @Test
    public void theDeviceClockFollowsSetupDeviceTime() {
        LPNET_TIME_struct before = new LPNET_TIME_struct();
        assertTrue(lib.CLIENT_QueryDeviceTime(login, before, 1000));
        LPNET_TIME_struct set = new LPNET_TIME_struct();
        // 29 February 2020 is a leap day, and 23:59:58 leaves two seconds before midnight.
        set.dwYear = 2020; set.dwMonth = 2; set.dwDay = 29; set.dwHour = 23; set.dwMinute = 59; set.dwSecond = 58;
        try {
            assertTrue(lib.CLIENT_SetupDeviceTime(login, set));
            LPNET_TIME_struct now = new LPNET_TIME_struct();
            assertTrue(lib.CLIENT_QueryDeviceTime(login, now, 1000));
            assertEquals(2020, now.dwYear);
            // Time passes between setting and reading, so the clock may already have moved on to 1
            // March.
            assertTrue(now.dwMonth == 2 && now.dwDay == 29 || now.dwMonth == 3 && now.dwDay == 1);
            set.dwMonth = 13;
            assertFalse(lib.CLIENT_SetupDeviceTime(login, set));
            assertEquals(GalrerioLibrary.NET_ILLEGAL_PARAM, lib.CLIENT_GetLastError());
            set.dwMonth = 2; set.dwDay = 30;
            // With month 2, day 30 is refused as well as month 13.
            assertFalse(lib.CLIENT_SetupDeviceTime(login, set));
            assertEquals(GalrerioLibrary.NET_ILLEGAL_PARAM, lib.CLIENT_GetLastError());
        } finally {
            // The clock is reset to the host's current UTC time, written into the fields of
            // before, not to the value read at the start, so the time the test took does not drift
            // the clock.
            java.time.LocalDateTime utc = java.time.LocalDateTime.now(java.time.ZoneOffset.UTC);
            before.dwYear = utc.getYear(); before.dwMonth = utc.getMonthValue(); before.dwDay = utc.getDayOfMonth();
            before.dwHour = utc.getHour(); before.dwMinute = utc.getMinute(); before.dwSecond = utc.getSecond();
            assertTrue(lib.CLIENT_SetupDeviceTime(login, before));
        }
    }

    @Test
    public void maxFluxLimitsTheChannelBitrate() {
        ByteBuffer rates = ByteBuffer.allocate(64).order(ByteOrder.nativeOrder());
        try {
            assertTrue(lib.CLIENT_SetMaxFlux(login, (short) 4000));
            assertTrue(lib.CLIENT_QueryDevState(login, GalrerioLibrary.DH_DEVSTATE_BITRATE, rates, 64, IntBuffer.allocate(1), 1000));
            // With the limit set to 4000, the first channel's bitrate, the int at offset 0, is
            // expected to be 1000.
            assertEquals(1000, rates.getInt(0));
        } finally {
            lib.CLIENT_SetMaxFlux(login, (short) 0);
        }
        assertTrue(lib.CLIENT_QueryDevState(login, GalrerioLibrary.DH_DEVSTATE_BITRATE, rates, 64, IntBuffer.allocate(1), 1000));
        // With the limit back at 0, the first channel is expected to report 2048 again.
        assertEquals(2048, rates.getInt(0));
    }
}
