/*
 * Tests record search, playback and download against a device clock fixed before each test and put
 * back after it. Different calls that read the same window must agree. The bulk search and the
 * file-by-file walk must list the same files. Streamed playback must match the file written by
 * GetFileByTime. A download by file must be a slice of the download by time. All sizes follow from
 * 128 bytes per recorded second, and positions are in kilobytes. The last test calls the functions
 * wrongly, including after formatting the disk.
 */
package galrerio;

import com.sun.jna.NativeLong;
import dahua.DISKCTRL_PARAM;
import dahua.LPNET_RECORDFILE_INFO_struct;
import dahua.LPNET_TIME_struct;
import dahua.NET_FURTHEST_RECORD_TIME;
import dahua.NET_TIME;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.*;

/** Record search, playback, download, with the device's clock on 2030-06-15 12:30:00. */
public class RecordTest extends DeviceTestBase {
    private static final ByteBuffer NO_CARD = null;
    /**
     * One hour of record is 3600 * 128 bytes, so each recorded second takes 128 bytes. The
     * expected values below are sized from this; for example, 20 minutes is 1200 * 128 bytes.
     */
    private static final int HOUR_BYTES = 3600 * 128;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * restoreClock uses clockBefore and setAt to work out what the real time is after the test.
     */
    private LocalDateTime clockBefore;
    private long setAt;

    @Before
    public void setClock() {
        LPNET_TIME_struct now = new LPNET_TIME_struct();
        assertTrue(lib.CLIENT_QueryDeviceTime(login, now, 1000));
        clockBefore = LocalDateTime.of(now.dwYear, now.dwMonth, now.dwDay, now.dwHour, now.dwMinute, now.dwSecond);
        setAt = System.currentTimeMillis();
        assertTrue(lib.CLIENT_SetupDeviceTime(login, at(15, 12, 30)));
    }

    @After
    public void restoreClock() {
        // Adds the wall time passed since setClock, rounded to the nearest second by the extra 500
        // ms. For example, 2400 ms gives 2 s and 2600 ms gives 3 s.
        LocalDateTime t = clockBefore.plusSeconds((System.currentTimeMillis() - setAt + 500) / 1000);
        LPNET_TIME_struct back = new LPNET_TIME_struct();
        back.dwYear = t.getYear(); back.dwMonth = t.getMonthValue(); back.dwDay = t.getDayOfMonth();
        back.dwHour = t.getHour(); back.dwMinute = t.getMinute(); back.dwSecond = t.getSecond();
        assertTrue(lib.CLIENT_SetupDeviceTime(login, back));
    }

    /** A moment of June 2030, device time. */
    private static LPNET_TIME_struct at(int day, int hour, int minute) {
        LPNET_TIME_struct t = new LPNET_TIME_struct();
        // Seconds are left at their default.
        t.dwYear = 2030; t.dwMonth = 6; t.dwDay = day; t.dwHour = hour; t.dwMinute = minute;
        return t;
    }

    private static String s(NET_TIME t) {
        // Formats only the day and time, for example "15 09:00:00". The month is left out because
        // every test time here falls in the same month.
        return String.format("%02d %02d:%02d:%02d", t.dwDay, t.dwHour, t.dwMinute, t.dwSecond);
    }

    @Test
    public void searchFindsTheHourFilesTheWindowMeets() {
        LPNET_RECORDFILE_INFO_struct[] files = (LPNET_RECORDFILE_INFO_struct[]) new LPNET_RECORDFILE_INFO_struct().toArray(4);
        IntBuffer count = IntBuffer.allocate(1);
        // The window from 9:30 to 11:30 touches the hour files that start at 9, 10 and 11, so
        // three come back.
        assertTrue(lib.CLIENT_QueryRecordFile(login, 1, 0, at(15, 9, 30), at(15, 11, 30), NO_CARD, files[0],
                4 * files[0].size(), count, 1000, false));
        assertEquals(3, count.get(0));
        // FindFile walks the same window one file at a time, so each step must match the file from
        // the bulk query.
        NativeLong find = lib.CLIENT_FindFile(login, 1, 0, NO_CARD, at(15, 9, 30), at(15, 11, 30), false, 1000);
        LPNET_RECORDFILE_INFO_struct next = new LPNET_RECORDFILE_INFO_struct();
        for (int i = 0; i < 3; i++) {
            files[i].read();
            assertEquals(1, files[i].ch);
            assertEquals(String.format("15 %02d:00:00", 9 + i), s(files[i].starttime));
            assertEquals(String.format("15 %02d:00:00", 10 + i), s(files[i].endtime));
            assertEquals(HOUR_BYTES, files[i].size);
            assertEquals(0, files[i].driveno);
            assertEquals(1, lib.CLIENT_FindNextFile(find, next));
            assertEquals(str(files[i].filename), str(next.filename));
            assertEquals(files[i].startcluster, next.startcluster);
        }
        assertNotEquals(str(files[0].filename), str(files[1].filename));
        // After the third file, FindNextFile returns 0.
        assertEquals(0, lib.CLIENT_FindNextFile(find, next));
        assertTrue(lib.CLIENT_FindClose(find));
        // The window from 12:00 to 13:00 holds only the file being written, which ends at the
        // device clock, 12:30.
        assertTrue(lib.CLIENT_QuickQueryRecordFile(login, 1, 0, at(15, 12, 0), at(15, 13, 0), NO_CARD, files[0],
                4 * files[0].size(), count, 1000, false));
        assertEquals(1, count.get(0));                          /* the file being written ends at the clock */
        // The end's seconds are cut off because the clock keeps running after setClock.
        assertEquals("15 12:00:00 15 12:30", s(files[0].starttime) + " " + s(files[0].endtime).substring(0, 8));
        assertTrue(lib.CLIENT_QueryRecordTime(login, 1, 0, at(15, 12, 0), at(15, 12, 1), NO_CARD, false, 1000));

        NET_FURTHEST_RECORD_TIME furthest = new NET_FURTHEST_RECORD_TIME();
        // Channel -1 asks for all channels. The oldest record on channel 3 begins at 12:30 on the
        // 8th, seven days before the clock.
        assertTrue(lib.CLIENT_QueryFurthestRecordTime(login, -1, NO_CARD, furthest, 1000));
        assertEquals(4, furthest.nChnCount);
        assertEquals("08 12:30", s(furthest.stuFurthestTime[3]).substring(0, 8));
        LPNET_RECORD_STATUS_struct status = new LPNET_RECORD_STATUS_struct();
        assertTrue(lib.CLIENT_QueryRecordStatus(login, 1, 0, at(1, 0, 0), NO_CARD, status, status.size()));
        // There is one flag per day of the month, starting at day 1. Days 8 to 15 have records,
        // and the slots past day 30 must stay 0.
        for (int day = 1; day <= 32; day++) assertEquals(day >= 8 && day <= 15 ? 1 : 0, status.flag[day - 1]);
    }

    @Test
    public void playbackPlaysTheRecordsBytesAndFollowsSeekPauseAndSpeed() throws Exception {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        List<Integer> played = new CopyOnWriteArrayList<>(), totals = new CopyOnWriteArrayList<>();
        // The data callback runs on the library's threads, so both its writes and the final read
        // lock on the stream. It returns 1 for every chunk.
        GalrerioLibrary.fDataCallBack onData = (h, type, buf, len, user) -> {
            synchronized (data) { data.write(buf.getByteArray(0, len), 0, len); }
            return 1;
        };
        GalrerioLibrary.fDownLoadPosCallBack onPos = (h, total, pos, user) -> { totals.add(total); played.add(pos); };
        // 10:00 to 10:20 on channel 2 is 1200 seconds, so every total reported is 1200 * 128 /
        // 1024 = 150. A position of -1 marks the end.
        NativeLong play = lib.CLIENT_PlayBackByTimeEx(login, 2, at(15, 10, 0), at(15, 10, 20), null, onPos, 0, onData, 0);
        assertNotEquals(0, play.longValue());
        assertTrue(await(() -> played.contains(-1), 5000));
        File file = tmp.newFile();
        assertTrue(lib.CLIENT_GetFileByTime(login, 2, at(15, 10, 0), at(15, 10, 20), text(file.getPath())));
        // The playback data and the file that GetFileByTime writes for the same window must be
        // byte-identical.
        synchronized (data) { assertArrayEquals(Files.readAllBytes(file.toPath()), data.toByteArray()); }
        assertFalse(lib.CLIENT_GetFileByTime(login, 2, at(15, 10, 0), at(15, 10, 20), text("/dev/full")));
        assertEquals(GalrerioLibrary.NET_SYSTEM_ERROR, lib.CLIENT_GetLastError());
        assertEquals(new TreeSet<>(Arrays.asList(1200 * 128 / 1024)), new TreeSet<>(totals));

        LPNET_TIME_struct osd = new LPNET_TIME_struct(), start = new LPNET_TIME_struct(), end = new LPNET_TIME_struct();
        assertTrue(lib.CLIENT_GetPlayBackOsdTime(play, osd, start, end));
        // At the end of playback, the OSD time reads the window's end.
        assertEquals("15 10:20:00 15 10:00:00 15 10:20:00", s(osd) + " " + s(start) + " " + s(end));
        assertTrue(lib.CLIENT_PausePlayBack(play, true));
        // Seeking 600 seconds from the window start lands on 10:10. The short sleep lets the
        // position settle before the OSD time is read.
        assertTrue(lib.CLIENT_SeekPlayBack(play, 600, -1));
        Thread.sleep(120);
        assertTrue(lib.CLIENT_GetPlayBackOsdTime(play, osd, start, end));
        assertEquals("15 10:10:00", s(osd));
        // One FastPlayBack from normal speed gives 50 frames per second, which is 1000 / 50 = 20
        // ms per frame.
        assertTrue(lib.CLIENT_FastPlayBack(play));
        IntBuffer fps = IntBuffer.allocate(1), frameMs = IntBuffer.allocate(1);
        assertTrue(lib.CLIENT_GetFramePlayBack(play, fps, frameMs));
        assertEquals(50, fps.get(0));
        assertEquals(20, frameMs.get(0));
        played.clear();
        assertTrue(lib.CLIENT_PausePlayBack(play, false));
        assertTrue(await(() -> played.contains(-1), 5000));
        // After resuming, the first tick reports 600 + 128 = 728 seconds, which is 728 * 128 /
        // 1024 = 91 kilobytes.
        assertEquals((600 + 128) * 128 / 1024, (int) played.get(0));   /* a double-speed tick plays 128 s */
        assertTrue(lib.CLIENT_GetPlayBackOsdTime(play, osd, start, end));
        assertEquals("15 10:20:00", s(osd));
        assertTrue(lib.CLIENT_StopPlayBack(play));
    }

    @Test
    public void downloadWritesTheRecordsBytesIntoTheFile() throws Exception {
        List<String> named = new CopyOnWriteArrayList<>();
        // A negative done value marks the end. Every other tick logs the file's index and that
        // file's start.
        GalrerioLibrary.fTimeDownLoadPosCallBack onTime = (h, total, done, index, info, user) ->
                named.add(done < 0 ? "end" : index + " " + s(info.starttime));
        File byTime = tmp.newFile(), byFile = tmp.newFile(), direct = tmp.newFile();
        /* the first file's part (2 minutes) is shorter than what one tick writes: it is named too */
        NativeLong dl = lib.CLIENT_DownloadByTime(login, 3, 0, at(15, 9, 58), at(15, 11, 30), text(byTime.getPath()), onTime, 0);
        assertNotEquals(0, dl.longValue());
        assertTrue(await(() -> named.contains("end"), 5000));
        // The TreeSet drops repeated ticks for the same file and sorts the rest; "end" sorts after
        // the entries that begin with a digit.
        assertEquals("[0 15 09:00:00, 1 15 10:00:00, 2 15 11:00:00, end]", new TreeSet<>(named).toString());
        IntBuffer total = IntBuffer.allocate(1), done = IntBuffer.allocate(1);
        assertTrue(lib.CLIENT_GetDownloadPos(dl, total, done));
        // The total is 5520 * 128 / 1024 = 690, and done must equal it once the download has
        // finished.
        assertEquals(5520 * 128 / 1024, total.get(0));
        assertEquals(total.get(0), done.get(0));
        assertTrue(lib.CLIENT_StopDownload(dl));
        assertTrue(lib.CLIENT_GetFileByTime(login, 3, at(15, 9, 58), at(15, 11, 30), text(direct.getPath())));
        byte[] window = Files.readAllBytes(direct.toPath());
        assertEquals(5520 * 128, window.length);
        assertArrayEquals(window, Files.readAllBytes(byTime.toPath()));

        LPNET_RECORDFILE_INFO_struct file = new LPNET_RECORDFILE_INFO_struct();
        IntBuffer count = IntBuffer.allocate(1);
        // A zero-length window at 10:00 finds only the 10:00 file.
        assertTrue(lib.CLIENT_QueryRecordFile(login, 3, 0, at(15, 10, 0), at(15, 10, 0), NO_CARD, file, file.size(), count, 1000, false));
        List<Integer> ends = new CopyOnWriteArrayList<>();
        GalrerioLibrary.fDownLoadPosCallBack onPos = (h, t, d, user) -> ends.add(d);
        dl = lib.CLIENT_DownloadByRecordFile(login, file, text(byFile.getPath()), onPos, 0);
        assertTrue(await(() -> ends.contains(-1), 5000));
        assertTrue(lib.CLIENT_StopDownload(dl));
        // 10:00 is 120 seconds after 9:58, so the file's bytes must equal the window from byte 120
        // * 128 on, for one file's size.
        assertArrayEquals(Arrays.copyOfRange(window, 120 * 128, 120 * 128 + file.size), Files.readAllBytes(byFile.toPath()));
    }

    @Test
    public void searchesAnswerEmptyWindowsSmallBuffersAndEndedHandles() {
        LPNET_RECORDFILE_INFO_struct[] files = (LPNET_RECORDFILE_INFO_struct[]) new LPNET_RECORDFILE_INFO_struct().toArray(2);
        // There is room for two records.
        int room = 2 * files[0].size();
        IntBuffer count = IntBuffer.allocate(1);
        // a window before the recorded span meets no file
        assertTrue(lib.CLIENT_QueryRecordFile(login, 0, 0, at(1, 0, 0), at(2, 0, 0), NO_CARD, files[0], room, count, 1000, false));
        assertEquals(0, count.get(0));
        // With no record in the window, both QueryRecordTime and PlayBackByTime report no record
        // found.
        assertFalse(lib.CLIENT_QueryRecordTime(login, 0, 0, at(1, 0, 0), at(2, 0, 0), NO_CARD, false, 1000));
        assertEquals(GalrerioLibrary.NET_NO_RECORD_FOUND, lib.CLIENT_GetLastError());
        assertEquals(0, lib.CLIENT_PlayBackByTime(login, 0, at(1, 0, 0), at(2, 0, 0), null, null, 0).longValue());
        assertEquals(GalrerioLibrary.NET_NO_RECORD_FOUND, lib.CLIENT_GetLastError());
        // an array too small for the files: the count they need
        assertFalse(lib.CLIENT_QueryRecordFile(login, 0, 0, at(15, 9, 30), at(15, 11, 30), NO_CARD, files[0], room, count, 1000, false));
        assertEquals(GalrerioLibrary.NET_INSUFFICIENT_BUFFER, lib.CLIENT_GetLastError());
        // count holds the three files the window needs, more than the two that fit.
        assertEquals(3, count.get(0));
        // record types the device doesn't have, channels it doesn't have
        assertFalse(lib.CLIENT_QueryRecordTime(login, 0, 1, at(15, 9, 0), at(15, 10, 0), NO_CARD, false, 1000));
        assertEquals(GalrerioLibrary.NET_NOT_SUPPORTED, lib.CLIENT_GetLastError());
        assertEquals(0, lib.CLIENT_FindFile(login, 4, 0, NO_CARD, at(15, 9, 0), at(15, 10, 0), false, 1000).longValue());
        assertEquals(GalrerioLibrary.NET_ILLEGAL_PARAM, lib.CLIENT_GetLastError());
        // a find handle: ended, then closed
        NativeLong find = lib.CLIENT_FindFile(login, 0, 0, NO_CARD, at(15, 10, 0), at(15, 10, 0), false, 1000);
        assertEquals(1, lib.CLIENT_FindNextFile(find, files[0]));
        // An ended find returns 0 and leaves the last error at no error. After the handle is
        // closed, the same call returns -1.
        assertEquals(0, lib.CLIENT_FindNextFile(find, files[0]));
        assertEquals(GalrerioLibrary.NET_NOERROR, lib.CLIENT_GetLastError());
        assertTrue(lib.CLIENT_FindClose(find));
        assertEquals(-1, lib.CLIENT_FindNextFile(find, files[0]));
        assertEquals(GalrerioLibrary.NET_INVALID_HANDLE, lib.CLIENT_GetLastError());
        // a handle of another kind
        assertFalse(lib.CLIENT_PausePlayBack(login, true));
        assertEquals(GalrerioLibrary.NET_INVALID_HANDLE, lib.CLIENT_GetLastError());
        // a disk formatted, then the clock set back: no day has records
        LPNET_TIME_struct past = new LPNET_TIME_struct();
        past.dwYear = 2000; past.dwMonth = 1; past.dwDay = 15; past.dwHour = 12;
        // The clock is set to 12:00 on the 15th of January 2000, the disk is formatted, and then
        // the clock goes back an hour. So no record can fall on day 15, and restoreClock resets
        // the clock afterwards.
        assertTrue(lib.CLIENT_SetupDeviceTime(login, past));
        DISKCTRL_PARAM format = new DISKCTRL_PARAM(12, 0, 0);
        format.write();
        assertTrue(lib.CLIENT_ControlDevice(login, GalrerioLibrary.CtrlType.DH_CTRL_DISK, format.getPointer(), 1000));
        past.dwHour = 11;
        assertTrue(lib.CLIENT_SetupDeviceTime(login, past));
        LPNET_RECORD_STATUS_struct status = new LPNET_RECORD_STATUS_struct();
        assertTrue(lib.CLIENT_QueryRecordStatus(login, 0, 0, past, NO_CARD, status, status.size()));
        // Index 14 holds day 15.
        assertEquals(0, status.flag[14]);
    }
}
