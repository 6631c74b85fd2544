/*
 * Logs in to the same device through the older DahuaLibrary binding, taking only text and a few
 * constants from the newer code. It checks the channel count, the clock, a record search and an
 * alarm message. The library is started inside the test and cleaned up in stop(), which runs after
 * every test, even a failed one.
 */
package galrerio;

import com.sun.jna.NativeLong;
import dahua.DahuaLibrary;
import dahua.LPNET_DEVICEINFO_struct;
import dahua.LPNET_RECORDFILE_INFO_struct;
import dahua.LPNET_TIME_struct;
import org.junit.After;
import org.junit.Test;

import java.nio.IntBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.*;

/** The same device through the older binding. */
public class OlderBindingTest {
    private static final DahuaLibrary dh = DahuaLibrary.INSTANCE;

    @After
    public void stop() {
        dh.CLIENT_Cleanup();
    }

    @Test
    public void loginTimeAndRecordSearchThroughDahuaLibrary() {
        List<String> alarms = new CopyOnWriteArrayList<>();
        DahuaLibrary.fMessCallBack cb = (cmd, id, buf, len, ip, port, user) -> alarms.add(cmd + "/" + len);
        assertTrue(dh.CLIENT_Init(null, 0));
        LPNET_DEVICEINFO_struct info = new LPNET_DEVICEINFO_struct();
        IntBuffer error = IntBuffer.allocate(1);
        NativeLong login = dh.CLIENT_Login(DeviceTestBase.text("127.0.0.1"), (short) 37777,
                DeviceTestBase.text("admin"), DeviceTestBase.text("admin"), info, error);
        assertNotEquals(0, login.longValue());
        assertEquals(4, info.byChanNum);

        LPNET_TIME_struct now = new LPNET_TIME_struct();
        assertTrue(dh.CLIENT_QueryDeviceTime(login, now, 1000));
        assertTrue(now.dwYear >= 2024);

        // The window runs from the start of the current hour to now. Only the hour fields are
        // copied, so minutes and seconds stay zero.
        LPNET_TIME_struct from = new LPNET_TIME_struct();
        from.dwYear = now.dwYear; from.dwMonth = now.dwMonth; from.dwDay = now.dwDay; from.dwHour = now.dwHour;
        LPNET_RECORDFILE_INFO_struct[] files = (LPNET_RECORDFILE_INFO_struct[]) new LPNET_RECORDFILE_INFO_struct().toArray(4);
        IntBuffer count = IntBuffer.allocate(1);
        // Room for four records is given in bytes. Only the file begun this hour falls in the
        // window, so the search returns one file, on channel 1.
        assertTrue(dh.CLIENT_QueryRecordFile(login, 1, 0, from, now, null, files[0],
                files.length * files[0].size(), count, 1000, false));
        assertEquals(1, count.get(0));
        assertEquals(1, files[0].ch);
        assertEquals(now.dwHour, files[0].starttime.dwHour);

        dh.CLIENT_SetDVRMessCallBack(cb, 0);
        assertTrue(dh.CLIENT_StartListenEx(login));
        ALARMCTRL_PARAM p = new ALARMCTRL_PARAM(12, 0, 0);
        p.write();
        assertTrue(dh.CLIENT_ControlDevice(login, GalrerioLibrary.CtrlType.DH_TRIGGER_ALARM_IN, p.getPointer(), 1000));
        // This is read right after ControlDevice returns, so the message callback has run by then.
        // The entry is the command, then the length 4.
        assertEquals(GalrerioLibrary.DH_ALARM_ALARM_EX + "/4", alarms.get(0));
        assertTrue(dh.CLIENT_Logout(login));
    }
}
