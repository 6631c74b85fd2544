/*
 * Checks which messages the registered callback receives when alarm inputs are triggered, first
 * under the extended listener, then the plain one, then after listening stops.
 */
package galrerio;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.*;

/** Alarms from a logged-in device. */
public class AlarmListenTest extends DeviceTestBase {

    /**
     * Triggers alarm input no with the given action; write() first copies the parameters into
     * native memory, because only the raw pointer is passed.
     */
    private void alarmIn(int no, int action) {
        ALARMCTRL_PARAM p = new ALARMCTRL_PARAM(12, no, action);
        p.write();
        assertTrue(lib.CLIENT_ControlDevice(login, GalrerioLibrary.CtrlType.DH_TRIGGER_ALARM_IN, p.getPointer(), 1000));
    }

    @Test
    public void alarmsReachTheListenerUntilStopListen() {
        // The list is thread-safe because the callback may be invoked from a native thread. The
        // asserts read it right after each trigger, so they rely on the message arriving before
        // CLIENT_ControlDevice returns.
        List<String> got = new CopyOnWriteArrayList<>();
        GalrerioLibrary.fMessCallBack cb = (cmd, id, buf, len, ip, port, user) -> {
            StringBuilder s = new StringBuilder(cmd + " " + ip.getString(0) + " " + user + " ");
            // State bytes start at offset 8 for DH_COMM_ALARM and at 0 otherwise; four are
            // appended as numbers, so input 3 switched on reads as 0001.
            for (byte b : buf.getByteArray(cmd.intValue() == GalrerioLibrary.DH_COMM_ALARM ? 8 : 0, 4)) s.append(b);
            got.add(s.toString());
            return true;
        };
        lib.CLIENT_SetDVRMessCallBack(cb, 5);
        assertTrue(lib.CLIENT_StartListenEx(login));
        alarmIn(3, 1);
        assertEquals(GalrerioLibrary.DH_ALARM_ALARM_EX + " 127.0.0.1 5 0001", got.get(0));
        alarmIn(3, 2);
        assertEquals(GalrerioLibrary.DH_ALARM_ALARM_EX + " 127.0.0.1 5 0000", got.get(1));

        // got still holds only four entries afterwards, so each trigger now yields a single
        // message: the plain listener replaces the extended one.
        assertTrue(lib.CLIENT_StartListen(login));
        alarmIn(0, 1);
        alarmIn(0, 0);
        assertEquals(GalrerioLibrary.DH_COMM_ALARM + " 127.0.0.1 5 1000", got.get(2));
        assertEquals(GalrerioLibrary.DH_COMM_ALARM + " 127.0.0.1 5 0000", got.get(3));

        assertTrue(lib.CLIENT_StopListen(login));
        alarmIn(1, 1);
        alarmIn(1, 2);
        assertEquals(4, got.size());
        assertFalse(lib.CLIENT_StartListen(new com.sun.jna.NativeLong(3)));
        assertEquals(GalrerioLibrary.NET_INVALID_HANDLE, lib.CLIENT_GetLastError());
    }
}
