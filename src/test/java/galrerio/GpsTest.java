/*
 * Tests the GPS features over the shared login. Three callbacks collect text lines while the GPS
 * and temperature subscriptions run: plain fixes, fixes with alarm states, and temperatures, each
 * tagged with its own user value. After unsubscribing, no more fixes may arrive. The first fix is
 * then compared with the device clock. A GPS log query over the past year must return five records
 * one minute apart. The second test calls the functions wrongly and reads CLIENT_GetLastError
 * right after each refused call.
 */
package galrerio;

import com.sun.jna.NativeLong;
import com.sun.jna.Pointer;
import dahua.GPS_Info;
import dahua.LPNET_TIME_struct;
import dahua.NET_TIME;
import org.junit.Test;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.*;

/** GPS fixes, temperature and humidity, and the GPS log. */
public class GpsTest extends DeviceTestBase {
    private static final NativeLong ZERO = new NativeLong(0);

    /**
     * Turns a device time into epoch seconds with a fixed UTC offset, so the host's time zone
     * never enters. Fix times and the device clock both pass through it, so they can be compared:
     * two times a minute apart differ by 60.
     */
    private static long seconds(NET_TIME t) {
        return java.time.LocalDateTime.of(t.dwYear, t.dwMonth, t.dwDay, t.dwHour, t.dwMinute, t.dwSecond)
                .toEpochSecond(java.time.ZoneOffset.UTC);
    }

    @Test
    public void fixesAndReadingsArriveUntilStoppedAndTheLogHoldsTheTrack() throws Exception {
        List<String> fixes = new CopyOnWriteArrayList<>();
        List<String> withAlarms = new CopyOnWriteArrayList<>();
        List<Integer> temps = new CopyOnWriteArrayList<>();
        // Each fix becomes one space-separated line: login handle, user value, fix time in
        // seconds, longitude, latitude. The checks below split it and read the fields by index.
        GalrerioLibrary.fGPSRev gps = (id, info, user) ->
                fixes.add(id + " " + user + " " + seconds(info.revTime) + " " + info.nLongitude + " " + info.nLatitude);
        GalrerioLibrary.fGPSRevEx gpsEx = (id, info, alarms, user, reserved) ->
                withAlarms.add(user + " " + alarms.dwAlarmInState + " " + alarms.dwAlarmOutState);
        GalrerioLibrary.fGPSTempHumidityRev th = (id, info, user) -> temps.add(info.nTemperature);
        lib.CLIENT_SetSubcribeGPSCallBack(gps, 6);
        lib.CLIENT_SetSubcribeGPSCallBackEX(gpsEx, 7);
        lib.CLIENT_SetSubcribeGPSTHCallBack(th, 8);
        // The alarm output is triggered before the subscriptions start, so the extended callback
        // sees it set. The finally block sends the same parameters again with nAction changed to
        // 2.
        ALARMCTRL_PARAM out = new ALARMCTRL_PARAM(12, 1, 1);
        out.write();
        assertTrue(lib.CLIENT_ControlDevice(login, GalrerioLibrary.CtrlType.DH_TRIGGER_ALARM_OUT, out.getPointer(), 1000));
        try {
            assertTrue(lib.CLIENT_SubcribeGPS(login, true, new NativeLong(50), ZERO));
            assertTrue(lib.CLIENT_SubcribeGPSTempHumidity(login, true, 50, Pointer.NULL));
            // The loop needs three plain fixes, three fixes with alarms and two temperature
            // readings within two seconds.
            assertTrue(await(() -> fixes.size() >= 3 && withAlarms.size() >= 3 && temps.size() >= 2, 2000));
            assertTrue(lib.CLIENT_SubcribeGPS(login, false, ZERO, ZERO));
            assertTrue(lib.CLIENT_SubcribeGPSTempHumidity(login, false, 0, Pointer.NULL));
        } finally {
            // This runs even when an assertion fails, so neither the alarm output request nor the
            // three callback registrations carry over into later tests on the same device. The
            // registrations are cleared by passing null with user value 0.
            out.nAction = 2;
            out.write();
            lib.CLIENT_ControlDevice(login, GalrerioLibrary.CtrlType.DH_TRIGGER_ALARM_OUT, out.getPointer(), 1000);
            lib.CLIENT_SetSubcribeGPSCallBack(null, 0);
            lib.CLIENT_SetSubcribeGPSCallBackEX(null, 0);
            lib.CLIENT_SetSubcribeGPSTHCallBack(null, 0);
        }
        // The count must not change over 200 ms after unsubscribing; a fix delivered after the
        // stop calls would fail this check.
        int stoppedAt = fixes.size();
        Thread.sleep(200);
        assertEquals(stoppedAt, fixes.size());

        LPNET_TIME_struct now = new LPNET_TIME_struct();
        assertTrue(lib.CLIENT_QueryDeviceTime(login, now, 1000));
        String[] first = fixes.get(0).split(" ");
        assertEquals(login.longValue() + " 6", first[0] + " " + first[1]);
        // The first fix time must be within 2 seconds of the device clock, which is read after
        // streaming stopped.
        assertTrue(Math.abs(seconds(now) - Long.parseLong(first[2])) <= 2);
        assertTrue(Math.abs(Long.parseLong(first[3]) - 120100000) <= 10000);
        assertTrue(Math.abs(Long.parseLong(first[4]) - 30200000) <= 10000);
        // The line holds user value 7 from the extended registration, then the in and out alarm
        // states. The out state reads 2 while the output set above is on.
        assertEquals("7 0 2", withAlarms.get(0));

        QUERY_GPS_LOG_PARAM q = new QUERY_GPS_LOG_PARAM();
        q.stuEndTime = now;
        q.stuStartTime = new NET_TIME();
        q.stuStartTime.dwYear = now.dwYear - 1;
        q.stuStartTime.dwMonth = 1;
        q.stuStartTime.dwDay = 1;
        // Indices 0 to 4 are inclusive, so five records are asked for. That is exactly what the
        // buffer holds, so the returned length must equal five record sizes.
        q.nStartNum = 0;
        q.nEndNum = 4;
        GPS_Info rec = new GPS_Info();
        ByteBuffer buf = ByteBuffer.allocate(rec.size() * 5);
        IntBuffer len = IntBuffer.allocate(1);
        assertTrue(lib.CLIENT_QueryGPSLog(login, q, buf, buf.capacity(), len, false, 1000));
        assertEquals(rec.size() * 5, len.get(0));
        long last = 0;
        for (int i = 0; i < 5; i++) {
            // Each record is copied from its slot in the Java array into the structure's native
            // memory, and then read() decodes it. For example, record 2 starts at byte 2 *
            // rec.size().
            rec.getPointer().write(0, buf.array(), i * rec.size(), rec.size());
            rec.read();
            long t = seconds(rec.revTime);
            // The oldest record must be more than six days (518400 seconds) before now. Each later
            // record must be exactly 60 seconds after the one before it.
            assertTrue(i == 0 ? seconds(now) - t > 6 * 86400 : t - last == 60);
            last = t;
        }
    }

    @Test
    public void stoppingWhatIsNotRunningBadHandlesAndSmallBuffersAreRefused() {
        // Stopping a subscription that never started is refused as an illegal parameter; it is not
        // treated as a no-op.
        assertFalse(lib.CLIENT_SubcribeGPS(login, false, ZERO, ZERO));
        assertEquals(GalrerioLibrary.NET_ILLEGAL_PARAM, lib.CLIENT_GetLastError());
        // The login value plus 777 is not a handle the library knows, so the call fails with the
        // invalid-handle code.
        assertFalse(lib.CLIENT_SubcribeGPSTempHumidity(new NativeLong(login.longValue() + 777), true, 50, Pointer.NULL));
        assertEquals(GalrerioLibrary.NET_INVALID_HANDLE, lib.CLIENT_GetLastError());

        QUERY_GPS_LOG_PARAM q = new QUERY_GPS_LOG_PARAM();
        LPNET_TIME_struct now = new LPNET_TIME_struct();
        assertTrue(lib.CLIENT_QueryDeviceTime(login, now, 1000));
        q.stuEndTime = now;
        q.stuStartTime.dwYear = now.dwYear - 1;
        q.stuStartTime.dwMonth = 1;
        q.stuStartTime.dwDay = 1;
        q.nEndNum = 1000;
        IntBuffer len = IntBuffer.allocate(1);
        // The query asks for records 0 to 1000 but gives only 44 bytes. The call fails and sets
        // len to the bytes needed, which is more than 44 and a whole multiple of the 44-byte
        // record.
        assertFalse(lib.CLIENT_QueryGPSLog(login, q, ByteBuffer.allocate(44), 44, len, true, 1000));
        assertEquals(GalrerioLibrary.NET_INSUFFICIENT_BUFFER, lib.CLIENT_GetLastError());
        assertTrue(len.get(0) > 44 && len.get(0) % 44 == 0);
        // A start index past the end index gives an illegal-parameter error rather than
        // insufficient buffer, so the range check comes before the size check.
        q.nStartNum = 5;
        q.nEndNum = 4;
        assertFalse(lib.CLIENT_QueryGPSLog(login, q, ByteBuffer.allocate(44), 44, len, true, 1000));
        assertEquals(GalrerioLibrary.NET_ILLEGAL_PARAM, lib.CLIENT_GetLastError());
    }
}
