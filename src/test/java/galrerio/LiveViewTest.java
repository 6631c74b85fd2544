/*
 * Tests live view and PTZ on the shared login. The first test opens three streams and routes
 * frames from them to data callbacks, a file and the player. It checks key frames on request,
 * video effects, snapshots and sound, then requires the callbacks to stop once the streams end.
 * The second test covers the other ways to start playing, several channels at once, and the
 * disconnect callback at logout. The PTZ test moves a head and uses a preset while listening for
 * motion alarms. The last test collects the refusals and their last-error codes.
 */
package galrerio;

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
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static galrerio.GalrerioLibrary.*;
import static galrerio.GalrerioLibrary.DH_EXTPTZ_ControlType.*;
import static galrerio.GalrerioLibrary.DH_PTZ_ControlType.*;
import static org.junit.Assert.*;

/** Live view; PTZ. */
public class LiveViewTest extends DeviceTestBase {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void liveStreamReachesCallbacksFileAndPlayer() throws Exception {
        List<String> got = new CopyOnWriteArrayList<>();
        // The base callback logs the ints at offsets 0 and 8 of the frame together with its user
        // value. So "1 0 5" is a frame on h with 0 at offset 8, and "1 1 5" is one with 1 there.
        fRealDataCallBack data = (h, type, buf, size, user) -> got.add(buf.getInt(0) + " " + buf.getInt(8) + " " + user);
        fRealDataCallBackEx dataEx = (h, type, buf, size, param, user) -> got.add("ex " + param + " " + user);
        fDrawCallBack draw = (id, h, dc, user) -> got.add("draw " + id + " " + h);
        /* an I-frame off the every-50-frames rhythm is one that MakeKeyFrame asked for */
        fRealDataCallBack keys = (id, type, buf, size, user) -> { if (buf.getInt(8) == 1 && buf.getInt(4) % 50 != 0) got.add("key " + user); };
        // Two main-stream views of channel 1 and one sub-stream view are opened. Only h gets the
        // data, file and player settings. second and sub each feed the key-frame filter, with user
        // value 8 or 9.
        NativeLong h = lib.CLIENT_RealPlayEx(login, 1, null, DH_RealPlayType.DH_RType_Realplay_0);
        NativeLong second = lib.CLIENT_RealPlayEx(login, 1, null, DH_RealPlayType.DH_RType_Realplay_0);
        NativeLong sub = lib.CLIENT_RealPlayEx(login, 1, null, DH_RealPlayType.DH_RType_Realplay_1);
        File saved = tmp.newFile(), pic = new File(tmp.getRoot(), "pic.bmp");
        try {
            lib.CLIENT_RigisterDrawFun(draw, 7);
            assertTrue(lib.CLIENT_SetPlayerBufNumber(h, 2) && lib.CLIENT_AdjustFluency(h, 1));
            assertTrue(lib.CLIENT_SetRealDataCallBack(h, data, 5) && lib.CLIENT_SetRealDataCallBackEx(h, dataEx, 6, 1));
            assertTrue(lib.CLIENT_SaveRealData(h, saved.getPath()));
            assertTrue(lib.CLIENT_SetRealDataCallBack(second, keys, 8) && lib.CLIENT_SetRealDataCallBack(sub, keys, 9));
            assertTrue(await(() -> got.contains("1 0 5") && got.contains("ex 0 6"), 3000));
            // Clearing drops the frames of the steady stream, so the next wait can only be met by
            // frames that come after MakeKeyFrame.
            got.clear();
            // Asking for a key frame on stream 0 reaches h and second. sub is on stream 1 and must
            // not see one yet.
            assertTrue(lib.CLIENT_MakeKeyFrame(login, 1, 0));
            assertTrue(await(() -> got.contains("1 1 5") && got.contains("ex 1 6") && got.contains("key 8"), 1000));
            assertFalse(got.contains("key 9"));
            assertTrue(lib.CLIENT_MakeKeyFrame(login, 1, 1));
            assertTrue(await(() -> got.contains("key 9"), 1000));
            // The draw callback reports the login and the play handle it draws for. This check
            // gets its own longer wait.
            assertTrue(await(() -> got.contains("draw " + login + " " + h), 3000));
            // Saving is stopped before the file is read, so the file is complete. Its ints are
            // read little-endian.
            assertTrue(lib.CLIENT_StopSaveRealData(h));
            ByteBuffer file = ByteBuffer.wrap(Files.readAllBytes(saved.toPath())).order(ByteOrder.LITTLE_ENDIAN);
            assertEquals(Arrays.asList(1, 1024), Arrays.asList(file.getInt(0), file.getInt(12)));   // an I-frame first

            // Brightness 200 does not fit a signed byte, so it is read back with & 0xFF. The other
            // three values are below 128, so a plain cast gives them back.
            assertTrue(lib.CLIENT_ClientSetVideoEffect(h, (byte) 200, (byte) 10, (byte) 20, (byte) 30));
            ByteBuffer b = ByteBuffer.allocate(1), c = ByteBuffer.allocate(1), hue = ByteBuffer.allocate(1), sat = ByteBuffer.allocate(1);
            assertTrue(lib.CLIENT_ClientGetVideoEffect(h, b, c, hue, sat));
            assertEquals(Arrays.asList(200, 10, 20, 30), Arrays.asList(b.get(0) & 0xFF, (int) c.get(0), (int) hue.get(0), (int) sat.get(0)));
            assertTrue(lib.CLIENT_CapturePicture(h, pic.getPath()));
            byte[] bmp = Files.readAllBytes(pic.toPath());
            // The capture must begin with "BM", and its last byte must equal the brightness 200
            // set just before.
            assertEquals("BM" + 200, new String(bmp, 0, 2, "ASCII") + (bmp[bmp.length - 1] & 0xFF));

            assertTrue(lib.CLIENT_OpenSound(h) && lib.CLIENT_SetVolume(h, 500) && lib.CLIENT_CloseSound());
            // Once CloseSound has run, setting the volume fails with the no-audio code.
            assertFalse(lib.CLIENT_SetVolume(h, 500));
            lastError(NET_NO_AUDIO);
        } finally {
            // The three streams are stopped in the finally block so that a failed check does not
            // leave them running. All three stops must succeed.
            assertTrue(lib.CLIENT_StopRealPlay(second) && lib.CLIENT_StopRealPlay(sub) && lib.CLIENT_StopRealPlay(h));
            lib.CLIENT_RigisterDrawFun(null, 0);
        }
        // With every stream stopped, the log must not grow over 120 ms. This catches callbacks
        // that keep firing after stop.
        int seen = got.size();
        Thread.sleep(120);
        assertEquals(seen, got.size());
    }

    @Test
    public void startRealPlayMultiPlayAndMultiRealPlay() throws Exception {
        List<Long> got = new CopyOnWriteArrayList<>(), lost = new CopyOnWriteArrayList<>();
        fRealDataCallBackEx data = (h, type, buf, size, param, user) -> got.add(h.longValue());
        // Each disconnect is stored as handle * 10 + event, so one Long holds both values. For
        // example, handle 3 with event 2 gives 32. This only decodes uniquely while the event is
        // below 10.
        fRealPlayDisConnect down = (h, event, param, user) -> lost.add(h.longValue() * 10 + event);
        // Here the data and disconnect callbacks, with user value 4, are passed when the stream
        // starts rather than set afterwards.
        NativeLong h = lib.CLIENT_StartRealPlay(login, 2, null, DH_RealPlayType.DH_RType_Realplay_1, data, down, 4, 0);
        NativeLong multi = lib.CLIENT_MultiPlay(login, null);
        assertTrue(lib.CLIENT_SetRealDataCallBackEx(multi, data, 4, 0));
        // Both the single play handle and the multi-play handle must deliver data before the wait
        // ends.
        assertTrue(await(() -> got.contains(h.longValue()) && got.contains(multi.longValue()), 3000));
        assertTrue(lib.CLIENT_StopMultiPlay(multi));

        // toArray(2) places the two structures back to back in one native block. That layout lets
        // in[0] and out[0] stand for arrays of two in the calls below.
        DHDEV_IN_MULTIPLAY_PARAM[] in = (DHDEV_IN_MULTIPLAY_PARAM[]) new DHDEV_IN_MULTIPLAY_PARAM().toArray(2);
        in[0].nChannelID = 0;
        in[1].nChannelID = 3;
        DHDEV_OUT_MULTIPLAY_PARAM[] out = (DHDEV_OUT_MULTIPLAY_PARAM[]) new DHDEV_OUT_MULTIPLAY_PARAM().toArray(2);
        IntBuffer refused = IntBuffer.allocate(1);
        assertTrue(lib.CLIENT_MultiRealPlay(login, in[0], 2, out[0], 2, refused));
        // No channel is refused, because both 0 and 3 are in range.
        assertEquals(0, refused.get(0));
        NativeLongByReference both = new NativeLongByReference();
        both.setPointer(out[0].getPointer());                   // the two handles, in a row
        assertTrue(lib.CLIENT_StopMultiRealPlay(both, 2));
        // The batch stop has already ended the second stream, so stopping it again fails.
        assertFalse(lib.CLIENT_StopRealPlay(out[1].lRealHandle));

        // With channel 4 in the batch, the whole call fails, refused reads 2 and the last error is
        // illegal parameter.
        in[1].nChannelID = 4;
        assertFalse(lib.CLIENT_MultiRealPlay(login, in[0], 2, out[0], 2, refused));
        assertEquals(2, refused.get(0));
        lastError(NET_ILLEGAL_PARAM);

        // h is still playing when the login ends, so its disconnect callback fires with the
        // sub-connection event. lost.get(0) is read right after Logout returns, with no wait.
        assertTrue(lib.CLIENT_Logout(login));       // the stream ends under its user: it is told
        assertEquals(h.longValue() * 10 + EM_REALPLAY_DISCONNECT_EVENT_TYPE.DISCONNECT_EVENT_SUBCONNECT, (long) lost.get(0));
    }

    @Test
    public void ptzMovesPresetsAndIsMotion() throws Exception {
        List<String> motion = new CopyOnWriteArrayList<>();
        // Any message other than a motion alarm adds an empty string. So an exact list such as
        // "[1, 0]" also proves that nothing else arrived.
        fMessCallBack listener = (cmd, id, buf, len, ip, port, user) ->
                motion.add(cmd.intValue() == DH_MOTION_ALARM_EX ? "" + buf.getByte(2) : "");
        lib.CLIENT_SetDVRMessCallBack(listener, 0);
        assertTrue(lib.CLIENT_StartListenEx(login));
        // The start position is saved so the finally block can return the head for later tests.
        int[] start = location(2);
        int pan = 1000;     // tenths of a degree
        try {
            // This is an exact go-to of 1000, 300, 10. Its motion alarms must have arrived before
            // the call returns, because the list is checked at once.
            assertTrue(lib.CLIENT_DHPTZControlEx(login, 2, DH_EXTPTZ_EXACTGOTO, nl(pan), nl(300), nl(10), false));
            assertEquals("[1, 0]", motion.toString());
            motion.clear();
            assertTrue(lib.CLIENT_PTZControl(login, 2, DH_PTZ_RIGHT_CONTROL, 3, false));
            // A step of 3 to the right adds 30 to the first value from location().
            assertEquals(pan + 30, location(2)[0]);
            assertTrue(lib.CLIENT_PTZControl(login, 2, DH_PTZ_RIGHT_CONTROL, 0, true));
            // The move and its stop together send exactly one 1 and one 0.
            assertEquals("[1, 0]", motion.toString());
            // Preset 250 stores the current spot: 1030, 300, 10.
            assertTrue(lib.CLIENT_DHPTZControl(login, 2, DH_PTZ_POINT_SET_CONTROL, (byte) 0, (byte) 250, (byte) 0, false, null));
            // LEFTDOWN with 2 as its second argument lowers the first value by 20 and raises the
            // second by 20, giving 1010, 320, 10.
            assertTrue(lib.CLIENT_DHPTZControlEx(login, 2, DH_EXTPTZ_LEFTDOWN, nl(0), nl(2), nl(0), false));
            assertArrayEquals(new int[]{pan + 10, 320, 10}, location(2));
            assertTrue(lib.CLIENT_PTZControl(login, 2, DH_PTZ_POINT_MOVE_CONTROL, 250, false));
            assertArrayEquals(new int[]{pan + 30, 300, 10}, location(2));
            // Once the preset is deleted, moving to it fails with an illegal-parameter error.
            assertTrue(lib.CLIENT_PTZControl(login, 2, DH_PTZ_POINT_DEL_CONTROL, 250, false));
            assertFalse(lib.CLIENT_PTZControl(login, 2, DH_PTZ_POINT_MOVE_CONTROL, 250, false));
            lastError(NET_ILLEGAL_PARAM);
        } finally {
            lib.CLIENT_DHPTZControlEx(login, 2, DH_EXTPTZ_EXACTGOTO, nl(start[0]), nl(start[1]), nl(start[2]), false);
        }
    }

    private static NativeLong nl(long v) {
        return new NativeLong(v);
    }

    /**
     * Asks for the PTZ location of a channel. The channel goes in the first four bytes of a
     * 16-byte little-endian buffer. The device fills the ints at offsets 4, 8 and 12, in the order
     * of the exact go-to's arguments.
     */
    private int[] location(int channel) {
        ByteBuffer b = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN).putInt(0, channel);
        assertTrue(lib.CLIENT_QueryDevState(login, DH_DEVSTATE_PTZ_LOCATION, b, 16, IntBuffer.allocate(1), 1000));
        return new int[]{b.getInt(4), b.getInt(8), b.getInt(12)};
    }

    @Test
    public void liveAndPtzRefuseBadHandlesChannelsAndStates() throws Exception {
        NativeLong h = lib.CLIENT_RealPlay(login, 0, null);
        // A plain real-play handle is the wrong kind of handle for the multi-play stop.
        assertFalse(lib.CLIENT_StopMultiPlay(h));
        lastError(NET_INVALID_HANDLE);
        assertFalse(lib.CLIENT_StopSaveRealData(h));
        lastError(NET_NOT_SAVING);
        String file = tmp.newFile().getPath();
        // Saving the same handle twice: the first call succeeds and the second reports that saving
        // is already on.
        assertTrue(lib.CLIENT_SaveRealData(h, file) && !lib.CLIENT_SaveRealData(h, file));
        lastError(NET_REAL_ALREADY_SAVING);
        List<Integer> frames = new CopyOnWriteArrayList<>();
        // Saving restarts into /dev/full, where writes fail for lack of space. Waiting for two
        // frames makes sure some writes were attempted before the stop.
        assertTrue(lib.CLIENT_StopSaveRealData(h) && lib.CLIENT_SaveRealData(h, "/dev/full"));
        assertTrue(lib.CLIENT_SetRealDataCallBack(h, (id, type, buf, size, user) -> frames.add(size), 0));
        assertTrue(await(() -> frames.size() > 1, 2000));
        assertFalse(lib.CLIENT_StopSaveRealData(h));        // a full disk: the saved stream is lost
        lastError(NET_SYSTEM_ERROR);
        assertTrue(lib.CLIENT_StopRealPlayEx(h));
        // After StopRealPlayEx the handle is gone, so even clearing its callback is refused.
        assertFalse(lib.CLIENT_SetRealDataCallBack(h, null, 0));
        lastError(NET_INVALID_HANDLE);

        assertFalse(lib.CLIENT_PTZControl(login, 4, DH_PTZ_UP_CONTROL, 1, false));
        lastError(NET_ILLEGAL_PARAM);
        // An extended PTZ command through the basic call is not supported. Channel 4 above is
        // refused for a different reason: it is out of range.
        assertFalse(lib.CLIENT_PTZControl(login, 0, DH_EXTPTZ_MENUUP, 1, false));
        lastError(NET_NOT_SUPPORTED);
    }
}
