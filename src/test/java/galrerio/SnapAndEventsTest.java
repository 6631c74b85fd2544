/*
 * Tests the library's picture and event calls against a simulated device, checking observable
 * state rather than return codes alone. Snapshots arrive through one snapshot callback that stores
 * a copy of each picture under its command serial. Later steps compare what the device kept, found
 * and downloaded against those stored bytes. Several helpers read the device clock so that search
 * windows follow the device's time rather than the host's. The tests share the login from the base
 * class, so each callback is detached or each handle stopped before the test ends.
 */
package galrerio;

import com.sun.jna.NativeLong;
import com.sun.jna.Pointer;
import com.sun.jna.Memory;
import com.sun.jna.ptr.IntByReference;
import dahua.LPNET_TIME_struct;
import dahua.NET_TIME;
import dahua.SNAP_PARAMS;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static galrerio.GalrerioLibrary.EM_FILE_QUERY_TYPE.DH_FILE_QUERY_TRAFFICCAR;
import static org.junit.Assert.*;

/** Snapshots and the pictures the device keeps; intelligent events, analyser and tracker. */
public class SnapAndEventsTest extends DeviceTestBase {
    /**
     * A fresh folder per test; the downloaded snapshot is written here and deleted with it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Pictures keyed by the CmdSerial the snapshot was requested with; concurrent because the
     * callback runs on a library thread while the test thread polls.
     */
    private final Map<Integer, List<byte[]>> pictures = new ConcurrentHashMap<>();
    /**
     * Accepts only pictures for this login and user value 5, the value passed to
     * CLIENT_SetSnapRevCallBack, so callbacks left from other registrations are ignored.
     * getByteArray copies the bytes out of native memory, so the stored array stays valid after
     * the callback returns.
     */
    private final GalrerioLibrary.fSnapRev onSnap = (id, buf, len, type, serial, user) -> {
        if (id.longValue() == login.longValue() && user == 5)
            pictures.computeIfAbsent(serial, k -> new CopyOnWriteArrayList<>()).add(buf.getByteArray(0, len));
    };

    /**
     * Fixed quality 3 and image size 2, so every snapshot of these tests has the same expected
     * length; mode 0 is a single snap, mode 1 timed at the given interval and mode -1 stops timed
     * snaps, as the tests below use them.
     */
    private static SNAP_PARAMS.ByValue snapParams(int channel, int mode, int interval, int serial) {
        SNAP_PARAMS.ByValue p = new SNAP_PARAMS.ByValue();
        p.Channel = channel; p.Quality = 3; p.ImageSize = 2; p.Mode = mode; p.Interval = interval; p.CmdSerial = serial;
        return p;
    }

    /**
     * A manual network trigger for the given lane; dwSize must be filled on both structures before
     * the call.
     */
    private boolean trafficSnap(int channel, int lane) {
        NET_IN_SNAPSHOT in = new NET_IN_SNAPSHOT();
        in.dwSize = in.size(); in.nTriggerType = GalrerioLibrary.DH_TRAFFIC_SNAP_MODE.DH_TRAFFIC_SNAP_MODE_COIL; in.nLaneID = lane;
        NET_OUT_SNAPSHOT out = new NET_OUT_SNAPSHOT();
        out.dwSize = out.size();
        return lib.CLIENT_TrafficSnapByNetwork(login, channel, in, out);
    }

    /**
     * Reads the device clock and shifts it, so that search windows are measured against the device
     * and not the host. Going through LocalDateTime carries over correctly across minute, hour,
     * day and month boundaries, which adding to the seconds field alone would not.
     */
    private NET_TIME netTime(int shiftSeconds) {
        LPNET_TIME_struct n = new LPNET_TIME_struct();
        assertTrue(lib.CLIENT_QueryDeviceTime(login, n, 1000));
        LocalDateTime d = LocalDateTime.of(n.dwYear, n.dwMonth, n.dwDay, n.dwHour, n.dwMinute, n.dwSecond).plusSeconds(shiftSeconds);
        NET_TIME t = new NET_TIME();
        t.dwYear = d.getYear(); t.dwMonth = d.getMonthValue(); t.dwDay = d.getDayOfMonth();
        t.dwHour = d.getHour(); t.dwMinute = d.getMinute(); t.dwSecond = d.getSecond();
        return t;
    }

    /**
     * The same shifted device time, copied field by field into the extended time structure that
     * the offline load takes.
     */
    private LPNET_TIME_EX_struct timeEx(int shiftSeconds) {
        NET_TIME t = netTime(shiftSeconds);
        LPNET_TIME_EX_struct x = new LPNET_TIME_EX_struct();
        x.dwYear = t.dwYear; x.dwMonth = t.dwMonth; x.dwDay = t.dwDay; x.dwHour = t.dwHour; x.dwMinute = t.dwMinute; x.dwSecond = t.dwSecond;
        return x;
    }

    /** the pictures of a channel kept within an hour of now */
    private List<MEDIAFILE_TRAFFICCAR_INFO> findPictures(int channel) {
        // The window runs from one hour before to one hour after the device's current time, so
        // pictures taken moments ago fall inside it.
        MEDIA_QUERY_TRAFFICCAR_PARAM cond = new MEDIA_QUERY_TRAFFICCAR_PARAM();
        cond.nChannelID = channel; cond.StartTime = netTime(-3600); cond.EndTime = netTime(3600);
        // write() copies the Java fields into native memory, because only the pointer is handed to
        // the call.
        cond.write();
        IntByReference count = new IntByReference();
        NativeLong find = lib.CLIENT_FindFileEx(login, DH_FILE_QUERY_TRAFFICCAR, cond.getPointer(), count.getPointer(), 1000);
        assertNotEquals(0, find.longValue());
        // toArray gives four structures over one block of memory, so page[0]'s pointer serves as
        // the output buffer for a page of up to four results.
        MEDIAFILE_TRAFFICCAR_INFO[] page = (MEDIAFILE_TRAFFICCAR_INFO[]) new MEDIAFILE_TRAFFICCAR_INFO().toArray(4);
        List<MEDIAFILE_TRAFFICCAR_INFO> found = new ArrayList<>();
        int n;
        // A positive n is the number of results in the page. Each read result is kept and its slot
        // replaced with a new structure, so the next page cannot overwrite what has been returned.
        while ((n = lib.CLIENT_FindNextFileEx(find, DH_FILE_QUERY_TRAFFICCAR, Pointer.NULL, page.length, page[0].getPointer(), 1000)) > 0)
            for (int i = 0; i < n; i++) { page[i].read(); found.add(page[i]); page[i] = new MEDIAFILE_TRAFFICCAR_INFO(); }
        // The loop also stops on -1, which is the error value for a bad handle, so requiring 0
        // separates a clean end from a failure.
        assertEquals(0, n);                                                        /* a page past the end */
        assertTrue(lib.CLIENT_FindCloseEx(find));
        // The total reported by CLIENT_FindFileEx must match what paging delivered.
        assertEquals(count.getValue(), found.size());
        return found;
    }

    @Test
    public void snapshotsReachTheCallbackAndAreKeptFoundAndDownloaded() throws Exception {
        // Registers the callback before any snap; the try/finally detaches it even when an
        // assertion fails, so later tests receive no pictures.
        lib.CLIENT_SetSnapRevCallBack(onSnap, 5);
        try {
            assertTrue(lib.CLIENT_SnapPicture(login, snapParams(1, 0, 0, 77)));
            assertTrue(await(() -> pictures.containsKey(77), 2000));
            byte[] pic = pictures.get(77).get(0);
            // 3712 bytes for every snapshot made with snapParams.
            assertEquals(2048 + 512 * 3 + 64 * 2, pic.length);
            // The picture starts with the JPEG start marker and has the end marker with eight more
            // bytes after it.
            assertTrue(pic[0] == (byte) 0xFF && pic[1] == (byte) 0xD8 && pic[pic.length - 10] == (byte) 0xFF && pic[pic.length - 9] == (byte) 0xD9);

            // Channel 2, timed mode, interval 1, serial 78: the wait below needs two pictures
            // under that serial.
            SNAP_PARAMS timed = snapParams(2, 1, 1, 78);
            assertTrue(lib.CLIENT_SnapPictureEx(login, timed, (IntByReference) null));
            assertTrue(await(() -> pictures.containsKey(78) && pictures.get(78).size() == 2, 3000));
            // The same parameters with Mode -1 stop the timed snaps of that channel.
            timed.Mode = -1;
            assertTrue(lib.CLIENT_SnapPictureEx(login, timed, (IntByReference) null));
            // Slightly more than one interval passes; if the stop had failed, a third picture
            // would have arrived.
            Thread.sleep(1100);
            assertEquals(2, pictures.get(78).size());
        } finally {
            lib.CLIENT_SetSnapRevCallBack(null, 0);
        }
        // Runs after the callback is detached; this picture is only looked for in the search.
        assertTrue(trafficSnap(1, 2));

        List<MEDIAFILE_TRAFFICCAR_INFO> found = findPictures(1);
        // Results come in time order, so the manual traffic snap taken just now is last and the
        // single snapshot of channel 1 is just before it. The timed snaps were on channel 2 and do
        // not appear.
        MEDIAFILE_TRAFFICCAR_INFO traffic = found.get(found.size() - 1), snap = found.get(found.size() - 2);
        assertEquals(GalrerioLibrary.EVENT_IVS_TRAFFIC_MANUALSNAP, traffic.nEventType);
        assertEquals(2, traffic.nLane);
        // An ordinary snapshot is kept with event type 0.
        assertEquals(0, snap.nEventType);
        assertEquals(pictures.get(77).get(0).length, snap.nFileSize);

        File file = tmp.newFile("snap.jpg");
        // done starts at -1 and total at 0, so the wait below cannot pass before the position
        // callback has reported at least once.
        int[] progress = {0, -1};
        GalrerioLibrary.fDownLoadPosCallBack pos = (h, total, done, user) -> { progress[0] = total; progress[1] = done; };
        // The structure was filled by read(); write() makes sure native memory holds exactly what
        // the download call will read.
        snap.write();
        NativeLong dl = lib.CLIENT_DownloadMediaFile(login, DH_FILE_QUERY_TRAFFICCAR, snap.getPointer(), text(file.getPath()), pos, 0, null);
        assertNotEquals(0, dl.longValue());
        assertTrue(await(() -> progress[1] == progress[0], 3000));
        // The downloaded file must be byte for byte the picture the callback delivered.
        assertArrayEquals(pictures.get(77).get(0), Files.readAllBytes(file.toPath()));
        assertTrue(lib.CLIENT_StopDownloadMediaFile(dl));

        IntBuffer mark = IntBuffer.allocate(1);
        // A true return means the check ran; the verdict is in mark, 1 for the untouched file.
        assertTrue(lib.CLIENT_WatermarkVerifyForPicture(text(file.getPath()), mark, null));
        assertEquals(1, mark.get(0));
        byte[] altered = Files.readAllBytes(file.toPath());
        // Flipping one bit at offset 100 is enough to make the check report 0 while the call still
        // succeeds.
        altered[100] ^= 1;
        Files.write(file.toPath(), altered);
        assertTrue(lib.CLIENT_WatermarkVerifyForPicture(text(file.getPath()), mark, null));
        assertEquals(0, mark.get(0));
    }

    @Test
    public void trafficSnapshotsReachSubscribersHeldWhilePausedAndReplayOffline() throws Exception {
        // One list per subscription, so it shows which subscriber got which event.
        List<String> all = new CopyOnWriteArrayList<>(), manual = new CopyOnWriteArrayList<>(), other = new CopyOnWriteArrayList<>();
        // Type 0 marks the end of an offline load; any other type is decoded as a manual snap,
        // giving event type, lane, picture size and sequence.
        GalrerioLibrary.fAnalyzerDataCallBack toAll = (h, type, info, buf, size, user, seq, r) -> {
            all.add(type == 0 ? "end " + seq : type + " " + new DEV_EVENT_TRAFFIC_MANUALSNAP_INFO(info).nLane + " " + size + " " + seq);
            return 1;
        };
        GalrerioLibrary.fAnalyzerDataCallBack toManual = (h, type, info, buf, size, user, seq, r) -> {
            DEV_EVENT_TRAFFIC_MANUALSNAP_INFO ev = new DEV_EVENT_TRAFFIC_MANUALSNAP_INFO(info);
            // The first byte of the picture buffer and the user value show that the picture and
            // the value 9 given at subscribe time reach this subscriber.
            manual.add(ev.nChannelID + " " + str(ev.szName) + " " + ev.nLane + " " + (buf.getByte(0) & 0xFF) + " " + user);
            return 1;
        };
        GalrerioLibrary.fAnalyzerDataCallBack toOther = (h, type, info, buf, size, user, seq, r) -> { other.add("" + type); return 1; };
        // The channel 3 counter before any picture, so the check after the events can ask for
        // exactly one more.
        long before = lib.CLIENT_GetStatiscFlux(login, new NativeLong(3)).longValue();
        // Three subscriptions: a takes every event on channel 3, m takes only manual snaps on
        // channel 3, and o takes every event on channel 0, which must stay silent.
        NativeLong a = lib.CLIENT_RealLoadPictureEx(login, 3, GalrerioLibrary.EVENT_IVS_ALL, false, toAll, 1, null);
        NativeLong m = lib.CLIENT_RealLoadPicture(login, 3, GalrerioLibrary.EVENT_IVS_TRAFFIC_MANUALSNAP, toManual, 9);
        NativeLong o = lib.CLIENT_RealLoadPictureEx(login, 0, GalrerioLibrary.EVENT_IVS_ALL, true, toOther, 1, null);
        assertTrue(a.longValue() != 0 && m.longValue() != 0 && o.longValue() != 0);

        // Only a is paused; m must still get the event at once, which shows a pause affects just
        // its own handle.
        assertTrue(lib.CLIENT_PauseLoadPic(a, true));
        assertTrue(trafficSnap(3, 5));
        assertTrue(await(() -> manual.size() == 1, 2000));
        assertEquals("3 TrafficManualSnap 5 255 9", manual.get(0));
        // 200 ms gives a paused subscriber time to deliver wrongly before its emptiness is
        // checked.
        Thread.sleep(200);
        assertTrue(all.isEmpty());
        assertTrue(lib.CLIENT_PauseLoadPic(a, false));
        // Resuming releases the held event. It is reported with size 0 and sequence 0, as the
        // expected text below spells out.
        assertTrue(await(() -> all.size() == 1, 2000));
        assertEquals(GalrerioLibrary.EVENT_IVS_TRAFFIC_MANUALSNAP + " 5 0 0", all.get(0));
        assertTrue(other.isEmpty());
        // The one manual snap raises the channel 3 count by exactly one, although two subscribers
        // received it.
        assertEquals(before + 1, lib.CLIENT_GetStatiscFlux(login, new NativeLong(3)).longValue());
        for (NativeLong h : new NativeLong[]{a, m, o}) assertTrue(lib.CLIENT_StopLoadPic(h));

        all.clear();
        // Replays what the device kept for channel 3 within a minute either side of now, reusing
        // the all-events callback.
        NativeLong off = lib.CLIENT_LoadOffLineFile(login, 3, GalrerioLibrary.EVENT_IVS_ALL, timeEx(-60), timeEx(60), toAll, 1);
        assertNotEquals(0, off.longValue());
        assertTrue(await(() -> !all.isEmpty() && all.get(all.size() - 1).startsWith("end"), 2000));
        assertTrue(all.size() >= 2);
        // The last real event is the manual snap of lane 5 with a 6912-byte picture (4096 + 2560 +
        // 256); its sequence is not checked.
        assertTrue(all.get(all.size() - 2).startsWith(GalrerioLibrary.EVENT_IVS_TRAFFIC_MANUALSNAP + " 5 " + (4096 + 512 * 5 + 256) + " "));
        // The end marker always comes last and carries sequence -1.
        assertEquals("end -1", all.get(all.size() - 1));
        assertTrue(lib.CLIENT_StopLoadPic(off));
    }

    /**
     * The command and its parameters go as one string separated by a NUL. The 1024-byte reply
     * buffer is read as a C string, and the command name labels any failed assertion.
     */
    private String analyse(int channel, String command, String params) {
        ByteBuffer in = text(command + "\0" + params);
        Pointer out = new Memory(1024);
        assertTrue(command, lib.CLIENT_OperateVideoAnalyseDevice(login, channel, in, out, null, 1000));
        return out.getString(0);
    }

    /**
     * One tracker command with up to three parameters; both structures need dwSize filled.
     */
    private boolean track(int channel, int cmd, int p1, int p2, int p3) {
        NET_IN_CONTROL_INTELLITRACKER in = new NET_IN_CONTROL_INTELLITRACKER();
        in.dwSize = in.size(); in.nChannelID = channel; in.emCmdType = cmd; in.nParam1 = p1; in.nParam2 = p2; in.nParam3 = p3;
        NET_OUT_CONTROL_INTELLITRACKER out = new NET_OUT_CONTROL_INTELLITRACKER();
        out.dwSize = out.size();
        return lib.CLIENT_ControlIntelliTracker(login, in, out);
    }

    /**
     * The 16-byte buffer carries the channel in its first int on the way in, and three ints at
     * offsets 4, 8 and 12 on the way out, all in native byte order.
     */
    private int[] ptz(int channel) {
        ByteBuffer b = ByteBuffer.allocate(16).order(ByteOrder.nativeOrder());
        b.putInt(0, channel);
        assertTrue(lib.CLIENT_QueryDevState(login, GalrerioLibrary.DH_DEVSTATE_PTZ_LOCATION, b, 16, IntBuffer.allocate(1), 1000));
        return new int[]{b.getInt(4), b.getInt(8), b.getInt(12)};
    }

    @Test
    public void analyserAndTrackerKeepTheChannelState() {
        // Tuning echoes the full options, and the new PixelsPerMeter is among them.
        assertTrue(analyse(2, GalrerioLibrary.NET_TUNE_INTERNALOPTIONS, "PixelsPerMeter=50&Sensitivity=7").contains("PixelsPerMeter=50\n"));
        // 2 metres at 50 pixels per metre gives 100 pixels.
        assertEquals("Pixels=100", analyse(2, GalrerioLibrary.NET_TEST_WITH_METRICLENGTH, "2"));
        // The line from (0,0) to (300,400) is 500 pixels long, and 500 / 50 = 10.00 metres.
        assertEquals("Length=10.00", analyse(2, GalrerioLibrary.NET_TEST_WITH_SCREENPOINTS, "0,0,300,400"));
        assertEquals("ModuleState=0", analyse(2, GalrerioLibrary.NET_SET_MODULESTATE, "0"));
        String state = analyse(2, GalrerioLibrary.NET_GET_INTERNALOPTIONS, "");
        assertTrue(state, state.startsWith("ModuleState=0\n") && state.contains("Sensitivity=7\n"));
        // Reset restores defaults, Sensitivity 5 among them.
        assertTrue(analyse(2, GalrerioLibrary.NET_RESET_INTERNALOPTIONS, "").contains("Sensitivity=5\nMinObjectSize=16\n"));
        assertEquals("ModuleState=1", analyse(2, GalrerioLibrary.NET_SET_MODULESTATE, "1"));
        // The same 500-pixel line now measures 5.00 metres, so the reset scale is 100 pixels per
        // metre; this shows the reset also replaced PixelsPerMeter.
        assertEquals("Length=5.00", analyse(2, GalrerioLibrary.NET_TEST_WITH_SCREENPOINTS, "0,0,300,400"));

        // The PTZ position before tracking; going back to scene 1 must restore it exactly.
        int[] home = ptz(2);
        assertTrue(track(2, GalrerioLibrary.DH_TRACKCONTROL_TYPE.DH_TRACK_MARKSCENE, 1, 0, 0));
        assertTrue(track(2, GalrerioLibrary.DH_TRACKCONTROL_TYPE.DH_TRACK_OBJECT, 7, 6144, 4096));
        // Tracking object 7 must move the first PTZ value away from home.
        assertNotEquals(home[0], ptz(2)[0]);
        // While tracking, the analyser options show the tracker's state, so the two calls share
        // state per channel.
        assertTrue(analyse(2, GalrerioLibrary.NET_GET_INTERNALOPTIONS, "").contains("Tracking=1\nScene=0\nMaxZoom=0\nObject=7\n"));
        assertTrue(track(2, GalrerioLibrary.DH_TRACKCONTROL_TYPE.DH_TRACK_STOP, 0, 0, 0));
        assertTrue(track(2, GalrerioLibrary.DH_TRACKCONTROL_TYPE.DH_TRACK_GOTOSCENE, 1, 0, 0));
        // Stopping and going back to the scene marked earlier returns to the exact home position.
        assertArrayEquals(home, ptz(2));
        assertTrue(analyse(2, GalrerioLibrary.NET_GET_INTERNALOPTIONS, "").contains("Tracking=0\nScene=1\nMaxZoom=128\nObject=0\n"));
    }

    @Test
    public void badHandlesUnknownCommandsAndPagesPastTheEnd() {
        // A handle no call ever returned; lastError checks the library's last error code.
        NativeLong bogus = new NativeLong(login.longValue() + 99999);
        assertEquals(-1, lib.CLIENT_FindNextFileEx(bogus, DH_FILE_QUERY_TRAFFICCAR, null, 1, new MEDIAFILE_TRAFFICCAR_INFO().getPointer(), 1000));
        lastError(GalrerioLibrary.NET_INVALID_HANDLE);
        // Channel 4 is outside the four channels, so the flux query fails with -1 rather than 0.
        assertEquals(-1, lib.CLIENT_GetStatiscFlux(login, new NativeLong(4)).longValue());
        lastError(GalrerioLibrary.NET_ILLEGAL_PARAM);

        // An unknown command is reported as not supported, while a known command with a malformed
        // parameter is reported as an illegal parameter.
        assertFalse(lib.CLIENT_OperateVideoAnalyseDevice(login, 0, text("devVideoAnalyse.noSuchThing"), null, null, 1000));
        lastError(GalrerioLibrary.NET_NOT_SUPPORTED);
        assertFalse(lib.CLIENT_OperateVideoAnalyseDevice(login, 0, text(GalrerioLibrary.NET_TUNE_INTERNALOPTIONS + "\0novalue"), null, null, 1000));
        lastError(GalrerioLibrary.NET_ILLEGAL_PARAM);
        assertEquals(0, lib.CLIENT_RealLoadPicture(login, 0, GalrerioLibrary.EVENT_IVS_FACEDETECT, (h, t, i, b, s, u, q, r) -> 0, 0).longValue());
        lastError(GalrerioLibrary.NET_NOT_SUPPORTED);
        assertEquals(0, lib.CLIENT_FindFileEx(login, GalrerioLibrary.EM_FILE_QUERY_TYPE.DH_FILE_QUERY_FACE, null, null, 1000).longValue());
        lastError(GalrerioLibrary.NET_NOT_SUPPORTED);
        // Going to scene 8 fails with an illegal parameter, while the DH_TRACK_TYPE_NUM command
        // value is reported as not supported.
        assertFalse(track(1, GalrerioLibrary.DH_TRACKCONTROL_TYPE.DH_TRACK_GOTOSCENE, 8, 0, 0));
        lastError(GalrerioLibrary.NET_ILLEGAL_PARAM);
        assertFalse(track(1, GalrerioLibrary.DH_TRACKCONTROL_TYPE.DH_TRACK_TYPE_NUM, 1, 0, 0));
        lastError(GalrerioLibrary.NET_NOT_SUPPORTED);

        assertFalse(lib.CLIENT_SnapPicture(login, snapParams(4, 0, 0, 1)));
        lastError(GalrerioLibrary.NET_ILLEGAL_PARAM);
        assertFalse(lib.CLIENT_SnapPicture(login, snapParams(0, -1, 0, 1)));      /* no timed snapshots to stop */
        lastError(GalrerioLibrary.NET_ILLEGAL_PARAM);

        MEDIAFILE_TRAFFICCAR_INFO gone = new MEDIAFILE_TRAFFICCAR_INFO();
        // A picture ID no search returns, so the download is refused before any transfer starts.
        gone.nPictureID = -1;
        gone.write();
        assertEquals(0, lib.CLIENT_DownloadMediaFile(login, DH_FILE_QUERY_TRAFFICCAR, gone.getPointer(), text("x"), null, 0, null).longValue());
        lastError(GalrerioLibrary.NET_NO_RECORD_FOUND);
    }
}
