/*
 * Changes device state through CLIENT_ControlDevice, CLIENT_IOControl, CLIENT_SetDeviceMode and
 * the key-frame and reset calls, then reads the effect back through the query calls. It covers
 * alarm outputs, disk control, burning, the stream mode and the disconnect that follows a
 * shutdown. ioState decodes the alarm output states from the native buffer after each change. The
 * shutdown test replaces the base class's library start with one that has a disconnect callback.
 */
package galrerio;

import com.sun.jna.Memory;
import com.sun.jna.NativeLong;
import com.sun.jna.Pointer;
import dahua.BURNNG_PARM;
import dahua.DISKCTRL_PARAM;
import org.junit.Test;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.*;

/** Device control. */
public class DeviceControlTest extends DeviceTestBase {

    /**
     * Queries one 4-byte entry per port and takes the 16-bit state at offset 2 of each entry, so
     * the result has one value per port in port order.
     */
    private short[] ioState(int type, int ports) {
        Memory m = new Memory(4 * ports);
        assertTrue(lib.CLIENT_QueryIOControlState(login, type, m, (int) m.size(), IntBuffer.allocate(1), 1000));
        short[] states = new short[ports];
        for (int i = 0; i < ports; i++) states[i] = m.getShort(4 * i + 2);
        return states;
    }

    @Test
    public void alarmOutputsFollowControlDeviceAndIOControl() {
        ALARMCTRL_PARAM out = new ALARMCTRL_PARAM(12, 1, 1);
        out.write();
        assertTrue(lib.CLIENT_ControlDevice(login, GalrerioLibrary.CtrlType.DH_TRIGGER_ALARM_OUT, out.getPointer(), 1000));
        // After the trigger, port 1 is expected to be in state 1 and port 0 in state 2.
        assertArrayEquals(new short[]{2, 1}, ioState(GalrerioLibrary.DH_IOTYPE.DH_ALARMOUTPUT, 2));

        // The two ALARM_CONTROL structs are contiguous in native memory, so a length of 8 covers
        // both entries and a length of 4 only the first.
        ALARM_CONTROL[] ctrl = (ALARM_CONTROL[]) new ALARM_CONTROL().toArray(2);
        ctrl[0].index = 0; ctrl[0].state = 1;
        ctrl[1].index = 1; ctrl[1].state = 2;
        for (ALARM_CONTROL c : ctrl) c.write();
        assertTrue(lib.CLIENT_IOControl(login, GalrerioLibrary.DH_IOTYPE.DH_ALARMOUTPUT, ctrl[0].getPointer(), 8));
        assertArrayEquals(new short[]{1, 2}, ioState(GalrerioLibrary.DH_IOTYPE.DH_ALARMOUTPUT, 2));
        ctrl[0].state = 2;
        ctrl[0].write();
        // With length 4 only entry 0 is applied: port 0 changes to 2 and port 1 keeps its state 2.
        assertTrue(lib.CLIENT_IOControl(login, GalrerioLibrary.DH_IOTYPE.DH_ALARMOUTPUT, ctrl[0].getPointer(), 4));
        assertArrayEquals(new short[]{2, 2}, ioState(GalrerioLibrary.DH_IOTYPE.DH_ALARMOUTPUT, 2));

        out.nAlarmNo = 2;
        out.write();
        // There are only outputs 0 and 1, so output 2 is refused as an illegal parameter.
        assertFalse(lib.CLIENT_ControlDevice(login, GalrerioLibrary.CtrlType.DH_TRIGGER_ALARM_OUT, out.getPointer(), 1000));
        assertEquals(GalrerioLibrary.NET_ILLEGAL_PARAM, lib.CLIENT_GetLastError());
        assertFalse(lib.CLIENT_ControlDevice(login, GalrerioLibrary.CtrlType.DH_KEYBOARD_POWER, Pointer.NULL, 1000));
        assertEquals(GalrerioLibrary.NET_NOT_SUPPORTED, lib.CLIENT_GetLastError());
    }

    @Test
    public void diskBurningAndModesChangeTheDevice() {
        ByteBuffer buf = ByteBuffer.allocate(256).order(ByteOrder.nativeOrder());
        IntBuffer len = IntBuffer.allocate(1);
        DISKCTRL_PARAM disk = new DISKCTRL_PARAM(12, 0, 1);
        disk.write();
        assertTrue(lib.CLIENT_ControlDevice(login, GalrerioLibrary.CtrlType.DH_CTRL_DISK, disk.getPointer(), 1000));
        assertTrue(lib.CLIENT_QueryDevState(login, GalrerioLibrary.DH_DEVSTATE_DISK, buf, 256, len, 1000));
        // After the disk control call, the int at offset 12 of the disk state is expected to read
        // 3.
        assertEquals(3, buf.getInt(12));
        disk.nIndex = 1;
        disk.write();
        // Disk index 1 is refused, which matches the single disk the disk state reports.
        assertFalse(lib.CLIENT_ControlDevice(login, GalrerioLibrary.CtrlType.DH_CTRL_DISK, disk.getPointer(), 1000));
        assertEquals(GalrerioLibrary.NET_ILLEGAL_PARAM, lib.CLIENT_GetLastError());

        BURNNG_PARM burn = new BURNNG_PARM(0x5, 0x1);
        burn.write();
        assertTrue(lib.CLIENT_ControlDevice(login, GalrerioLibrary.CtrlType.DH_BURNING_START, burn.getPointer(), 1000));
        assertTrue(lib.CLIENT_QueryDevState(login, GalrerioLibrary.DH_DEVSTATE_BURNING_DEV, buf, 256, len, 1000));
        // While burning, the first int is expected to be 1 and the second to echo the 0x5 passed
        // to BURNNG_PARM.
        assertEquals(1, buf.getInt(0));
        assertEquals(0x5, buf.getInt(4));
        assertTrue(lib.CLIENT_ControlDevice(login, GalrerioLibrary.CtrlType.DH_BURNING_STOP, Pointer.NULL, 1000));
        assertTrue(lib.CLIENT_QueryDevState(login, GalrerioLibrary.DH_DEVSTATE_BURNING_DEV, buf, 256, len, 1000));
        assertEquals(0, buf.getInt(0));

        Memory mode = new Memory(4);
        mode.setInt(0, 1);
        assertTrue(lib.CLIENT_SetDeviceMode(login, GalrerioLibrary.EM_USEDEV_MODE.DH_RECORD_STREAM_TYPE, mode));
        // A null mode value is refused rather than treated as a default.
        assertFalse(lib.CLIENT_SetDeviceMode(login, GalrerioLibrary.EM_USEDEV_MODE.DH_RECORD_STREAM_TYPE, Pointer.NULL));
        assertEquals(GalrerioLibrary.NET_ILLEGAL_PARAM, lib.CLIENT_GetLastError());
        assertTrue(lib.CLIENT_MakeKeyFrame(login, 3, 0));
        // Channels 0 to 3 accept a key frame, so channel 4 is refused.
        assertFalse(lib.CLIENT_MakeKeyFrame(login, 4, 0));
        assertEquals(GalrerioLibrary.NET_ILLEGAL_PARAM, lib.CLIENT_GetLastError());
        assertTrue(lib.CLIENT_Reset(login, false));
    }

    @Test
    public void shutdownDropsTheLoginsUntilTheDeviceIsBack() throws Exception {
        List<Long> down = new CopyOnWriteArrayList<>();
        GalrerioLibrary.fDisConnect cb = (id, ip, port, user) -> down.add(id.longValue());
        // The base class started the library without a disconnect callback, so it is cleaned up
        // and started again with one. The login field from setup becomes unusable after this.
        lib.CLIENT_Cleanup();
        assertTrue(lib.CLIENT_Init(cb, 0));
        NativeLong id = login("admin", "admin");
        assertTrue(lib.CLIENT_ShutDownDev(id));
        // The callback reports the handle of the dropped login, and the test waits for this exact
        // id.
        assertTrue(await(() -> down.contains(id.longValue()), 3000));
        assertTrue(await(() -> !lib.CLIENT_MakeKeyFrame(id, 0, 0), 3000));
        assertEquals(GalrerioLibrary.NET_INVALID_HANDLE, lib.CLIENT_GetLastError());
        // While the device is down, an immediate login fails with a connect error. The final wait
        // expects a login to succeed again within five seconds.
        assertEquals(0, login("admin", "admin").longValue());
        assertEquals(GalrerioLibrary.NET_LOGIN_ERROR_CONNECT, lib.CLIENT_GetLastError());
        assertTrue(await(() -> login("admin", "admin").longValue() != 0, 5000));
    }
}
