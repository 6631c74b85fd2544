package galrerio;

import com.sun.jna.Memory;
import com.sun.jna.NativeLong;
import com.sun.jna.ptr.NativeLongByReference;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static galrerio.GalrerioLibrary.*;
import static org.junit.Assert.*;

/** J6 live view; J7 PTZ. */
public class LiveViewTest extends DeviceTestBase {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void liveStreamReachesCallbacksFileAndPlayer() throws Exception {
        List<int[]> frames = new CopyOnWriteArrayList<>();   // channel, number, type, user
        List<Long> ex = new CopyOnWriteArrayList<>(), drawn = new CopyOnWriteArrayList<>();
        fRealDataCallBack data = (h, type, buf, size, user) ->
                frames.add(new int[]{buf.getInt(0), buf.getInt(4), buf.getInt(8), user});
        fRealDataCallBackEx dataEx = (h, type, buf, size, param, user) -> ex.add(param.longValue() * 100 + user);
        fDrawCallBack draw = (id, h, dc, user) -> drawn.add(id.longValue() + h.longValue() + user);
        NativeLong h = lib.CLIENT_RealPlayEx(login, 1, null, DH_RealPlayType.DH_RType_Realplay_0);
        assertNotEquals(0, h.longValue());
        try {
            lib.CLIENT_RigisterDrawFun(draw, 7);
            assertTrue(lib.CLIENT_SetPlayerBufNumber(h, 2));
            assertTrue(lib.CLIENT_AdjustFluency(h, 1));
            assertTrue(lib.CLIENT_SetRealDataCallBack(h, data, 5));
            assertTrue(lib.CLIENT_SetRealDataCallBackEx(h, dataEx, 6, 1));
            File saved = tmp.newFile("live.dav");
            assertTrue(lib.CLIENT_SaveRealData(h, saved.getPath()));
            assertTrue(await(() -> frames.size() >= 3 && ex.size() >= 3, 3000));
            assertTrue(lib.CLIENT_MakeKeyFrame(login, 1, 0));
            assertTrue(await(() -> frames.stream().anyMatch(f -> f[2] == 1 && f[1] % 50 != 0), 3000));
            assertTrue(lib.CLIENT_StopSaveRealData(h));
            assertTrue(ex.contains(106L) && ex.contains(6L));
            assertEquals(1, frames.get(0)[0]);
            assertEquals(5, frames.get(0)[3]);
            assertTrue(await(() -> drawn.contains(login.longValue() + h.longValue() + 7), 3000));
            ByteBuffer file = ByteBuffer.wrap(Files.readAllBytes(saved.toPath())).order(ByteOrder.LITTLE_ENDIAN);
            assertEquals(1, file.getInt(0));
            assertEquals(0, file.getInt(4) % 50 == 0 ? file.getInt(12) % 1024 : file.getInt(12) % 256);
            assertTrue(file.limit() >= 2 * 16 + 256 + file.getInt(12));

            assertTrue(lib.CLIENT_ClientSetVideoEffect(h, (byte) 200, (byte) 10, (byte) 20, (byte) 30));
            ByteBuffer[] fx = {ByteBuffer.allocate(1), ByteBuffer.allocate(1), ByteBuffer.allocate(1), ByteBuffer.allocate(1)};
            assertTrue(lib.CLIENT_ClientGetVideoEffect(h, fx[0], fx[1], fx[2], fx[3]));
            assertEquals(200, fx[0].get(0) & 0xFF);
            assertEquals(30, fx[3].get(0));
            File pic = new File(tmp.getRoot(), "pic.bmp");
            assertTrue(lib.CLIENT_CapturePicture(h, pic.getPath()));
            byte[] bmp = Files.readAllBytes(pic.toPath());
            assertEquals("BM", new String(bmp, 0, 2, "ASCII"));
            assertEquals(200, bmp[bmp.length - 1] & 0xFF);

            assertTrue(lib.CLIENT_OpenSound(h));
            assertTrue(lib.CLIENT_SetVolume(h, 500));
            assertTrue(lib.CLIENT_CloseSound());
            assertFalse(lib.CLIENT_SetVolume(h, 500));
            assertEquals(NET_NO_AUDIO, lib.CLIENT_GetLastError());
        } finally {
            assertTrue(lib.CLIENT_StopRealPlay(h));
            lib.CLIENT_RigisterDrawFun(null, 0);
        }
        int seen = frames.size();
        Thread.sleep(120);
        assertEquals(seen, frames.size());
    }

    @Test
    public void startRealPlayMultiPlayAndMultiRealPlay() throws Exception {
        List<Long> got = new CopyOnWriteArrayList<>(), lost = new CopyOnWriteArrayList<>();
        fRealDataCallBackEx data = (h, type, buf, size, param, user) -> got.add(h.longValue());
        fRealPlayDisConnect down = (h, event, param, user) -> lost.add(h.longValue() * 10 + event);
        NativeLong h = lib.CLIENT_StartRealPlay(login, 2, null, DH_RealPlayType.DH_RType_Realplay_1, data, down, 4, 0);
        NativeLong multi = lib.CLIENT_MultiPlay(login, null);
        assertTrue(lib.CLIENT_SetRealDataCallBackEx(multi, data, 4, 0));
        assertTrue(await(() -> got.contains(h.longValue()) && got.contains(multi.longValue()), 3000));
        assertTrue(lib.CLIENT_StopMultiPlay(multi));

        DHDEV_IN_MULTIPLAY_PARAM[] in = (DHDEV_IN_MULTIPLAY_PARAM[]) new DHDEV_IN_MULTIPLAY_PARAM().toArray(2);
        in[0].nChannelID = 0;
        in[1].nChannelID = 3;
        DHDEV_OUT_MULTIPLAY_PARAM[] out = (DHDEV_OUT_MULTIPLAY_PARAM[]) new DHDEV_OUT_MULTIPLAY_PARAM().toArray(2);
        IntBuffer error = IntBuffer.allocate(1);
        assertTrue(lib.CLIENT_MultiRealPlay(login, in[0], 2, out[0], 2, error));
        assertEquals(0, error.get(0));
        assertNotEquals(0, out[1].lRealHandle.longValue());
        Memory handles = new Memory(2 * NativeLong.SIZE);
        handles.setNativeLong(0, out[0].lRealHandle);
        handles.setNativeLong(NativeLong.SIZE, out[1].lRealHandle);
        NativeLongByReference both = new NativeLongByReference();
        both.setPointer(handles);
        assertTrue(lib.CLIENT_StopMultiRealPlay(both, 2));
        assertFalse(lib.CLIENT_StopRealPlay(out[1].lRealHandle));

        in[1].nChannelID = 4;
        assertFalse(lib.CLIENT_MultiRealPlay(login, in[0], 2, out[0], 2, error));
        assertEquals(2, error.get(0));
        assertEquals(NET_ILLEGAL_PARAM, lib.CLIENT_GetLastError());

        assertTrue(lib.CLIENT_Logout(login));       // the stream ends under its user: it is told
        assertEquals(h.longValue() * 10 + EM_REALPLAY_DISCONNECT_EVENT_TYPE.DISCONNECT_EVENT_SUBCONNECT, (long) lost.get(0));
    }

    @Test
    public void ptzMovesPresetsAndIsMotion() throws Exception {
        List<String> motion = new CopyOnWriteArrayList<>();
        fMessCallBack listener = (cmd, id, buf, len, ip, port, user) ->
                motion.add(cmd.intValue() == DH_MOTION_ALARM_EX ? "" + buf.getByte(2) : "");
        lib.CLIENT_SetDVRMessCallBack(listener, 0);
        assertTrue(lib.CLIENT_StartListenEx(login));
        int[] start = location(2);
        int pan = 1000;
        try {
            assertTrue(lib.CLIENT_DHPTZControlEx(login, 2, DH_EXTPTZ_ControlType.DH_EXTPTZ_EXACTGOTO,
                    new NativeLong(pan), new NativeLong(300), new NativeLong(10), false));
            assertEquals("[1, 0]", motion.toString());
            motion.clear();
            assertTrue(lib.CLIENT_PTZControl(login, 2, DH_PTZ_ControlType.DH_PTZ_RIGHT_CONTROL, 3, false));
            assertEquals(pan + 30, location(2)[0]);
            assertTrue(lib.CLIENT_PTZControl(login, 2, DH_PTZ_ControlType.DH_PTZ_RIGHT_CONTROL, 0, true));
            assertEquals("[1, 0]", motion.toString());
            assertTrue(lib.CLIENT_DHPTZControl(login, 2, DH_PTZ_ControlType.DH_PTZ_POINT_SET_CONTROL, (byte) 0, (byte) 250, (byte) 0, false, null));
            assertTrue(lib.CLIENT_DHPTZControlEx(login, 2, DH_EXTPTZ_ControlType.DH_EXTPTZ_LEFTDOWN,
                    new NativeLong(0), new NativeLong(2), new NativeLong(0), false));
            assertArrayEquals(new int[]{pan + 10, 320, 10}, location(2));
            assertTrue(lib.CLIENT_PTZControl(login, 2, DH_PTZ_ControlType.DH_PTZ_POINT_MOVE_CONTROL, 250, false));
            assertArrayEquals(new int[]{pan + 30, 300, 10}, location(2));
            assertTrue(lib.CLIENT_PTZControl(login, 2, DH_PTZ_ControlType.DH_PTZ_POINT_DEL_CONTROL, 250, false));
            assertFalse(lib.CLIENT_PTZControl(login, 2, DH_PTZ_ControlType.DH_PTZ_POINT_MOVE_CONTROL, 250, false));
            assertEquals(NET_ILLEGAL_PARAM, lib.CLIENT_GetLastError());
        } finally {
            lib.CLIENT_DHPTZControlEx(login, 2, DH_EXTPTZ_ControlType.DH_EXTPTZ_EXACTGOTO,
                    new NativeLong(start[0]), new NativeLong(start[1]), new NativeLong(start[2]), false);
        }
    }

    private int[] location(int channel) {
        ByteBuffer b = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN).putInt(0, channel);
        assertTrue(lib.CLIENT_QueryDevState(login, DH_DEVSTATE_PTZ_LOCATION, b, 16, IntBuffer.allocate(1), 1000));
        return new int[]{b.getInt(4), b.getInt(8), b.getInt(12)};
    }

    @Test
    public void liveAndPtzRefuseBadHandlesChannelsAndStates() throws Exception {
        assertEquals(0, lib.CLIENT_RealPlay(login, 4, null).longValue());
        assertEquals(NET_ILLEGAL_PARAM, lib.CLIENT_GetLastError());
        NativeLong h = lib.CLIENT_RealPlay(login, 0, null);
        assertFalse(lib.CLIENT_StopMultiPlay(h));
        assertEquals(NET_INVALID_HANDLE, lib.CLIENT_GetLastError());
        assertFalse(lib.CLIENT_StopSaveRealData(h));
        assertEquals(NET_NOT_SAVING, lib.CLIENT_GetLastError());
        String file = tmp.newFile().getPath();
        assertTrue(lib.CLIENT_SaveRealData(h, file));
        assertFalse(lib.CLIENT_SaveRealData(h, file));
        assertEquals(NET_REAL_ALREADY_SAVING, lib.CLIENT_GetLastError());
        assertTrue(lib.CLIENT_StopRealPlayEx(h));
        assertFalse(lib.CLIENT_SetRealDataCallBack(h, null, 0));
        assertEquals(NET_INVALID_HANDLE, lib.CLIENT_GetLastError());

        assertFalse(lib.CLIENT_PTZControl(login, 4, DH_PTZ_ControlType.DH_PTZ_UP_CONTROL, 1, false));
        assertEquals(NET_ILLEGAL_PARAM, lib.CLIENT_GetLastError());
        assertFalse(lib.CLIENT_PTZControl(login, 0, DH_PTZ_ControlType.DH_PTZ_UP_CONTROL, 9, false));
        assertEquals(NET_ILLEGAL_PARAM, lib.CLIENT_GetLastError());
        assertFalse(lib.CLIENT_PTZControl(login, 0, DH_EXTPTZ_ControlType.DH_EXTPTZ_MENUUP, 1, false));
        assertEquals(NET_NOT_SUPPORTED, lib.CLIENT_GetLastError());
    }
}
