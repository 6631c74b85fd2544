/*
 * Drives the decoder side of the simulated device through the native library: the TV outputs and
 * the encoders they show, tour combinations and file playback on a decode channel, split-screen
 * and video-output settings, storage devices and iSCSI targets, and the error codes of refused
 * calls. Each test uses the login that DeviceTestBase opens before it and drops with
 * CLIENT_Cleanup after it. Structs passed as raw pointers are pushed to native memory with
 * write(), and arrays filled through their first element are pulled back with read(). Callback
 * results land in CopyOnWriteArrayList buffers, because they arrive on library threads while the
 * test polls them with await. Tests that change device settings set them back before they end.
 */
package galrerio;

import com.sun.jna.NativeLong;
import dahua.*;
import org.junit.Test;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.time.LocalDateTime;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static galrerio.GalrerioLibrary.*;
import static org.junit.Assert.*;

/** Decoder and TV wall; split screen and video output; storage. */
public class DecoderTest extends DeviceTestBase {

    @Test
    public void tvWallShowsSwitchedEncodersAndReportsThroughTheOperateCallback() throws Exception {
        DEV_DECODER_INFO info = new DEV_DECODER_INFO();
        assertTrue(lib.CLIENT_QueryDecoderInfo(login, info, 1000));
        // The decoder is expected to report 2 monitors, 4 encoders and the split modes 1, 4, 9 and
        // 16, all joined into one string so that a mismatch shows every value at once.
        assertEquals(2 + " " + 4 + " 1,4,9,16", info.nMonitorNum + " " + info.nEncoderNum + " " + str(info.szSplitMode));

        List<String> ops = new CopyOnWriteArrayList<>();
        // Every operate-style call below (encoder switch, screen control) reports here once. The
        // callback decodes the returned bytes as a DEV_ENCODER_INFO and records command, operate
        // handle, user value and device channel.
        fMessDataCallBack cb = (cmd, data, user) -> {
            DEV_ENCODER_INFO e = new DEV_ENCODER_INFO();
            // Copies at most the struct's own size, so a reply longer than DEV_ENCODER_INFO cannot
            // write past its native memory. read() then moves those bytes into the Java fields.
            e.getPointer().write(0, data.pBuf.getByteArray(0, data.nRetLen), 0, Math.min(data.nRetLen, e.size()));
            e.read();
            ops.add(cmd + " " + data.lOperateHandle + " " + user + " " + e.nDevChannel);
        };
        // The user value 9 must come back unchanged as the third field of every recorded entry.
        assertTrue(lib.CLIENT_SetOperateCallBack(login, cb, 9));
        DEV_ENCODER_INFO old = new DEV_ENCODER_INFO();
        // old keeps encoder 2's settings for the restore at the end, while enc is a separate copy
        // that gets changed.
        assertTrue(lib.CLIENT_QueryDecEncoderInfo(login, 2, old, 1000));
        DEV_ENCODER_INFO enc = new DEV_ENCODER_INFO();
        assertTrue(lib.CLIENT_QueryDecEncoderInfo(login, 2, enc, 1000));
        enc.nDevChannel = 3;
        enc.nStreamType = 1;
        // A nonzero operate handle means the switch was accepted. The callback must then report
        // command 2, this same handle, user 9 and the new device channel 3.
        NativeLong op = lib.CLIENT_SwitchDecTVEncoder(login, 2, enc, null);
        assertNotEquals(0, op.longValue());
        assertTrue(await(() -> ops.size() == 1, 2000));
        assertEquals("2 " + op + " 9 3", ops.get(0));
        DEV_ENCODER_INFO now = new DEV_ENCODER_INFO();
        assertTrue(lib.CLIENT_QueryDecEncoderInfo(login, 2, now, 1000));
        assertTrue(now.nDevChannel == 3 && now.nStreamType == 1);

        // TV 1: decode channels 2 and 0 in four pictures
        assertNotEquals(0, lib.CLIENT_CtrlDecTVScreen(login, 1, true, 4, ByteBuffer.wrap(new byte[]{2, 0}), 2, null).longValue());
        assertTrue(await(() -> ops.size() == 2, 2000));
        DEV_DECODER_TV tv = new DEV_DECODER_TV();
        assertTrue(lib.CLIENT_QueryDecoderTVInfo(login, 1, tv, 1000));
        // Window 0 of TV 1 shows decode channel 2, so it must carry the device channel 3 set on
        // encoder 2 above. Entry 2, beyond the two channels given, is expected to hold port 0.
        assertTrue(tv.bEnable && tv.nSplitType == 4 && tv.stuDevInfo[0].nDevChannel == 3 && tv.stuDevInfo[2].wDevPort == 0);
        DEV_DECCHANNEL_STATE flux = new DEV_DECCHANNEL_STATE();
        assertTrue(lib.CLIENT_QueryDecChannelFlux(login, 2, flux, 1000));
        // Decode channel 2 is expected to report state 3 at 704x576 once it is on screen.
        assertEquals("3 704x576", flux.byChnState + " " + str(flux.szResolution));

        // Layout 9 applies to TV 1 and shows up as its split type on the next query.
        assertTrue(lib.CLIENT_SetDecLayOutEnable(login, (byte) 9, 1, 1000));
        // One enable byte per TV, indexed by TV number: {1, 0} switches TV 1 off, so the following
        // query must show bEnable false.
        assertTrue(lib.CLIENT_SetDecTVOutEnable(login, ByteBuffer.wrap(new byte[]{1, 0}), 2, 1000));
        assertTrue(lib.CLIENT_QueryDecoderTVInfo(login, 1, tv, 1000));
        assertTrue(!tv.bEnable && tv.nSplitType == 9);

        // The lines from here to the end of the test put the device back: both outputs on, TV 1 in
        // one picture showing channel 0, and encoder 2 back to its saved settings.
        assertTrue(lib.CLIENT_SetDecTVOutEnable(login, ByteBuffer.wrap(new byte[]{1, 1}), 2, 1000));
        assertNotEquals(0, lib.CLIENT_CtrlDecTVScreen(login, 1, true, 1, ByteBuffer.wrap(new byte[]{0}), 1, null).longValue());
        assertNotEquals(0, lib.CLIENT_SwitchDecTVEncoder(login, 2, old, null).longValue());
        // Four operate callbacks in total: two encoder switches and two screen controls.
        assertTrue(await(() -> ops.size() == 4, 2000));
    }

    @Test
    public void toursAndPlaybackOfADecodeChannel() throws Exception {
        // Adds two combinations to TV 1, one in four pictures showing channels 3, 2, 1 and one in
        // a single picture showing channel 0. Each call returns a positive id, and the two ids
        // must differ.
        int a = lib.CLIENT_AddTourCombin(login, 1, 4, ByteBuffer.wrap(new byte[]{3, 2, 1}), 3, 1000);
        int b = lib.CLIENT_AddTourCombin(login, 1, 1, ByteBuffer.wrap(new byte[]{0}), 1, 1000);
        assertTrue(a > 0 && b > 0 && a != b);
        assertTrue(lib.CLIENT_SetTourCombin(login, 1, b, 9, ByteBuffer.wrap(new byte[]{1, 1}), 2, 1000));
        DEC_COMBIN_INFO combin = new DEC_COMBIN_INFO();
        assertTrue(lib.CLIENT_QueryTourCombin(login, 1, b, combin, 1000));
        assertEquals(9, combin.nSplitType);
        // Only two channels were given, so the third display slot is expected to read 0xFF, which
        // is -1 as a Java byte.
        assertArrayEquals(new byte[]{1, 1, -1}, java.util.Arrays.copyOf(combin.bDisChn, 3));

        DEC_TOUR_COMBIN tour = new DEC_TOUR_COMBIN();
        tour.nTourTime = 5;
        tour.nCombinNum = 2;
        tour.bCombinID[0] = (byte) b;
        tour.bCombinID[1] = (byte) a;
        // The tour cycles every 5 with combination b first, then a.
        assertTrue(lib.CLIENT_SetDecoderTour(login, 1, tour, 1000));
        assertTrue(lib.CLIENT_CtrlDecoderTour(login, 1, DEC_CTRL_TOUR_TYPE.Dec_Tour_Start, 1000));
        assertTrue(lib.CLIENT_CtrlDecoderTour(login, 1, DEC_CTRL_TOUR_TYPE.Dec_Tour_Pause, 1000));
        DEC_TOUR_COMBIN read = new DEC_TOUR_COMBIN();
        assertTrue(lib.CLIENT_QueryDecoderTour(login, 1, read, 1000));
        // After Start and Pause, the query must return the tour time, the count, the first id and
        // state 2.
        assertEquals("5 2 " + b + " 2", read.nTourTime + " " + read.nCombinNum + " " + read.bCombinID[0] + " " + read.nState);
        assertTrue(lib.CLIENT_DelTourCombin(login, 1, b, 1000));
        assertTrue(lib.CLIENT_DelTourCombin(login, 1, a, 1000));
        assertTrue(lib.CLIENT_QueryDecoderTour(login, 1, read, 1000));
        // Deleting both combinations leaves a tour with no combinations, and the tour must report
        // itself stopped.
        assertTrue(read.nCombinNum == 0 && read.nState == DEC_CTRL_TOUR_TYPE.Dec_Tour_Stop);

        List<int[]> pos = new CopyOnWriteArrayList<>();
        // Each report is stored as {decode channel, total, played, user}, so index 2 is the played
        // amount.
        fDecPlayBackPosCallBack cb = (id, ch, total, played, user) -> pos.add(new int[]{ch, total, played, user});
        assertTrue(lib.CLIENT_SetDecPlaybackPos(login, cb, 5));
        // the last ten minutes of channel 1, 2000 units long
        LPNET_TIME_struct t = new LPNET_TIME_struct();
        assertTrue(lib.CLIENT_QueryDeviceTime(login, t, 1000));
        DEC_PLAYBACK_FILE_PARAM param = new DEC_PLAYBACK_FILE_PARAM();
        // Copies the nine characters without a terminator. The new struct's array is zero-filled,
        // so the next byte already ends the string.
        System.arraycopy("127.0.0.1".getBytes(), 0, param.szDevIp, 0, 9);
        System.arraycopy("admin".getBytes(), 0, param.szDevPwd, 0, 5);
        // 37777 is above Short.MAX_VALUE, so the cast stores -27759 (37777 - 65536). That keeps
        // the same 16 bits an unsigned port field reads as 37777.
        param.wDevPort = (short) 37777;
        NET_RECORDFILE_INFO file = param.stuRecordInfo = new NET_RECORDFILE_INFO();
        file.ch = 1;
        file.size = 2000;
        // The file ends at the device's own clock, not the host's, so the ten-minute window lines
        // up with what the device recorded.
        file.endtime = t;
        // Seconds are dropped. minusMinutes carries across hour, day and year boundaries: for
        // example, 00:05 on 1 January becomes 23:55 on 31 December of the year before.
        LocalDateTime s = LocalDateTime.of(t.dwYear, t.dwMonth, t.dwDay, t.dwHour, t.dwMinute).minusMinutes(10);
        NET_TIME start = file.starttime = new NET_TIME();
        start.dwYear = s.getYear();
        start.dwMonth = s.getMonthValue();
        start.dwDay = s.getDayOfMonth();
        start.dwHour = s.getHour();
        start.dwMinute = s.getMinute();
        // The struct goes to the library as a bare pointer, so its Java fields must be written to
        // native memory first; otherwise the library reads stale or zeroed bytes.
        param.write();
        NativeLong play = lib.CLIENT_DecTVPlayback(login, 3, DEC_PLAYBACK_MODE.Dec_By_Device_File,
                new LPVOID(param.getPointer()), param.size(), null);
        assertNotEquals(0, play.longValue());
        // Seeking to 1500 of the 2000 units lets playback reach the end quickly.
        assertTrue(lib.CLIENT_CtrlDecPlayback(login, 3, DEC_CTRL_PLAYBACK_TYPE.Dec_Playback_Seek, 1500, 0));
        assertTrue(await(() -> !pos.isEmpty() && pos.get(pos.size() - 1)[2] == 2000, 3000));
        // The last report must show decode channel 3, total 2000, played 2000 and user 5.
        assertArrayEquals(new int[]{3, 2000, 2000, 5}, pos.get(pos.size() - 1));
        // Because of the seek, fewer than 40 progress reports are expected on the way to the end.
        assertTrue(pos.size() < 40);
        assertTrue(lib.CLIENT_CtrlDecPlayback(login, 3, DEC_CTRL_PLAYBACK_TYPE.Dec_Playback_Stop, 0, 0));
        // Once stopped, the playback cannot be resumed: Play is expected to fail.
        assertFalse(lib.CLIENT_CtrlDecPlayback(login, 3, DEC_CTRL_PLAYBACK_TYPE.Dec_Playback_Play, 0, 0));
        // from a year back, size 0: the total is the recorded part, at most seven days
        start.dwYear--;
        file.size = 0;
        param.write();
        pos.clear();
        assertNotEquals(0, lib.CLIENT_DecTVPlayback(login, 3, DEC_PLAYBACK_MODE.Dec_By_Device_File,
                new LPVOID(param.getPointer()), param.size(), null).longValue());
        assertTrue(await(() -> !pos.isEmpty(), 2000));
        // 7 * 86400 * 256 = 154,828,800, the test's upper bound for the total when size is 0.
        assertTrue(pos.get(0)[1] > 0 && pos.get(0)[1] <= 7 * 86400 * 256);
        assertTrue(lib.CLIENT_CtrlDecPlayback(login, 3, DEC_CTRL_PLAYBACK_TYPE.Dec_Playback_Stop, 0, 0));
    }

    @Test
    public void splitModeSourcesAndVideoOutputOptionsReadBack() {
        DH_SPLIT_CAPS caps = new DH_SPLIT_CAPS();
        // Each DH_ struct here gets its own byte size in dwSize before it is handed to the
        // library.
        caps.dwSize = caps.size();
        assertTrue(lib.CLIENT_GetSplitCaps(login, 0, caps, 1000));
        IntBuffer groups = IntBuffer.allocate(1);
        assertTrue(lib.CLIENT_GetSplitGroupCount(login, 0, 9, groups, 1000));
        // Expected: 4 split modes, 9 in the third slot, and 2 groups for mode 9.
        assertEquals("4 9 2", caps.nModeCount + " " + caps.emSplitMode[2] + " " + groups.get(0));

        DH_SPLIT_MODE_INFO mode = new DH_SPLIT_MODE_INFO();
        mode.dwSize = mode.size();
        mode.emSplitMode = 4;
        mode.nGroupID = 1;
        assertTrue(lib.CLIENT_SetSplitMode(login, 1, mode, 1000));
        DH_SPLIT_SOURCE src = new DH_SPLIT_SOURCE();
        src.bEnable = true;
        System.arraycopy("localhost".getBytes(), 0, src.szIp, 0, 9);
        src.nPort = 37777;
        src.nChannelID = 2;
        assertTrue(lib.CLIENT_SetSplitSource(login, 1, 3, src, 0, 1000));
        DH_SPLIT_MODE_INFO got = new DH_SPLIT_MODE_INFO();
        got.dwSize = got.size();
        assertTrue(lib.CLIENT_GetSplitMode(login, 1, got, 1000) && got.emSplitMode == 4 && got.nGroupID == 1);
        // toArray lays the four structs out in one contiguous native block. A pointer to all[0]
        // therefore covers all four, but each element needs read() before its fields show what the
        // library wrote.
        DH_SPLIT_SOURCE[] all = (DH_SPLIT_SOURCE[]) new DH_SPLIT_SOURCE().toArray(4);
        IntBuffer bytes = IntBuffer.allocate(1);
        assertTrue(lib.CLIENT_GetSplitSource(login, 1, 4, all[0], 1, bytes, 1000));
        // The library reports the bytes it filled, expected to be all four entries.
        assertEquals(4 * all[0].size(), bytes.get(0));
        for (DH_SPLIT_SOURCE s : all) s.read();
        // Entry 3 holds the source set above, while entry 0 was never set and must read disabled.
        assertEquals("localhost 2 false", str(all[3].szIp) + " " + all[3].nChannelID + " " + all[0].bEnable);

        DH_VIDEO_OUT_CAPS out = new DH_VIDEO_OUT_CAPS();
        out.dwSize = out.size();
        assertTrue(lib.CLIENT_GetVideoOutCaps(login, 0, out, 1000));
        assertTrue(out.bSupportMargin && out.bSupportColor);
        // All eight fields start at -1. Only the two fields changed on the next lines are expected
        // to take effect.
        DH_VIDEO_OUT_OPT opt = options(-1);
        opt.nMarginLeft = 20;
        opt.nBrightness = 70;
        assertTrue(lib.CLIENT_SetVideoOutOption(login, 0, opt, 1000));
        // Passing an all -1 struct is expected to leave the settings unchanged and return the
        // current values in it. That is how the test reads back 20, 70 and the untouched contrast
        // of 50.
        DH_VIDEO_OUT_OPT now = options(-1);
        assertTrue(lib.CLIENT_SetVideoOutOption(login, 0, now, 1000));
        assertEquals("20 70 50", now.nMarginLeft + " " + now.nBrightness + " " + now.nContrast);
        DH_VIDEO_OUT_WINDOW[] win = (DH_VIDEO_OUT_WINDOW[]) new DH_VIDEO_OUT_WINDOW().toArray(4);
        // The byte count covers all four contiguous window structs, and win[3] is read back alone.
        assertTrue(lib.CLIENT_QueryVideoOutWindows(login, 0, win[0], 4, IntBuffer.wrap(new int[]{4 * win[0].size()}), 1000));
        win[3].read();
        assertEquals("3 970 540", win[3].nWindowID + " " + win[3].nLeft + " " + win[3].nTop);

        // Set back what this test changed: source off, group 0, margins 0 and colours 50.
        src.bEnable = false;
        assertTrue(lib.CLIENT_SetSplitSource(login, 1, 3, src, 0, 1000));
        mode.nGroupID = 0;
        assertTrue(lib.CLIENT_SetSplitMode(login, 1, mode, 1000));
        DH_VIDEO_OUT_OPT back = options(0);
        back.nBrightness = back.nContrast = back.nSaturation = back.nHue = 50;
        assertTrue(lib.CLIENT_SetVideoOutOption(login, 0, back, 1000));
    }

    /**
     * Builds a sized DH_VIDEO_OUT_OPT with the four margins and the four colour values all set to
     * v.
     */
    private static DH_VIDEO_OUT_OPT options(int v) {
        DH_VIDEO_OUT_OPT o = new DH_VIDEO_OUT_OPT();
        o.dwSize = o.size();
        o.nMarginLeft = o.nMarginTop = o.nMarginRight = o.nMarginBottom = v;
        o.nBrightness = o.nContrast = o.nSaturation = o.nHue = v;
        return o;
    }

    @Test
    public void storageDeviceMatchesTheDiskStateAndListsTheIscsiTargets() {
        DH_STORAGE_DEVICE_NAME[] names = (DH_STORAGE_DEVICE_NAME[]) new DH_STORAGE_DEVICE_NAME().toArray(2);
        IntBuffer bytes = IntBuffer.allocate(1);
        // Room for two names is given, but the byte count must match a single struct, so the
        // device has exactly one storage device.
        assertTrue(lib.CLIENT_GetStorageDeviceNames(login, names[0], 2, bytes, 1000));
        assertEquals(names[0].size(), bytes.get(0));
        assertEquals("/dev/sda", str(names[0].szName));
        DH_STORAGE_DEVICE dev = new DH_STORAGE_DEVICE();
        dev.dwSize = dev.size();
        assertTrue(lib.CLIENT_GetStorageDeviceInfo(login, str(names[0].szName), dev, 1000));
        ByteBuffer disk = ByteBuffer.allocate(196).order(ByteOrder.nativeOrder());
        assertTrue(lib.CLIENT_QueryDevState(login, DH_DEVSTATE_DISK, disk, 196, IntBuffer.allocate(1), 1000));
        // The disk state holds total and free space as ints at offsets 4 and 8, in units of 1L <<
        // 20 bytes. Multiplying by a long keeps the product from overflowing int: 4096 units is
        // 4,294,967,296 bytes.
        assertEquals(disk.getInt(4) * (1L << 20), dev.nTotalSpace);
        assertEquals(disk.getInt(8) * (1L << 20), dev.nFreeSpace);
        assertEquals(dev.nFreeSpace, dev.stuPartitions[0].nFreeSpace);

        DH_IN_ISCSI_TARGETS in = new DH_IN_ISCSI_TARGETS();
        in.dwSize = in.size();
        System.arraycopy("127.0.0.1".getBytes(), 0, in.szAddress, 0, 9);
        DH_ISCSI_TARGET[] targets = (DH_ISCSI_TARGET[]) new DH_ISCSI_TARGET().toArray(4);
        DH_OUT_ISCSI_TARGETS out = new DH_OUT_ISCSI_TARGETS();
        out.dwSize = out.size();
        // The output struct points at the first of four contiguous target structs and allows up to
        // 4. The library is expected to fill two of them and set nRetCount.
        out.pstuTargets = targets[0].getPointer();
        out.nMaxCount = 4;
        assertTrue(lib.CLIENT_GetISCSITargets(login, in, out, 1000));
        assertEquals(2, out.nRetCount);
        targets[1].read();
        assertEquals("127.0.0.1:3260", str(targets[1].szAddress) + ":" + targets[1].nPort);
    }

    @Test
    public void refusesBadHandlesIndexesNamesAndModes() {
        DH_SPLIT_MODE_INFO mode = new DH_SPLIT_MODE_INFO();
        mode.dwSize = mode.size();
        mode.emSplitMode = 6;
        // Each of the next three calls is refused as unsupported: split mode 6, screen split 8,
        // and playback by device time.
        assertFalse(lib.CLIENT_SetSplitMode(login, 0, mode, 1000));
        lastError(NET_NOT_SUPPORTED);
        assertEquals(0, lib.CLIENT_CtrlDecTVScreen(login, 0, true, 8, ByteBuffer.allocate(1), 0, null).longValue());
        lastError(NET_NOT_SUPPORTED);
        assertEquals(0, lib.CLIENT_DecTVPlayback(login, 0, DEC_PLAYBACK_MODE.Dec_By_Device_Time,
                new LPVOID(), 0, null).longValue());
        lastError(NET_NOT_SUPPORTED);

        // Index 2 is one past the two monitors the decoder reports, so the query is an illegal
        // parameter.
        assertFalse(lib.CLIENT_QueryDecoderTVInfo(login, 2, new DEV_DECODER_TV(), 1000));
        lastError(NET_ILLEGAL_PARAM);
        assertFalse(lib.CLIENT_QueryTourCombin(login, 0, 200, new DEC_COMBIN_INFO(), 1000));
        lastError(NET_ILLEGAL_PARAM);
        assertFalse(lib.CLIENT_CtrlDecoderTour(login, 0, DEC_CTRL_TOUR_TYPE.Dec_Tour_Start, 1000));
        lastError(NET_ILLEGAL_PARAM);
        IntBuffer bytes = IntBuffer.allocate(1);
        // A count of 0 fails with NET_INSUFFICIENT_BUFFER and still reports the 128 bytes one name
        // needs.
        assertFalse(lib.CLIENT_GetStorageDeviceNames(login, new DH_STORAGE_DEVICE_NAME(), 0, bytes, 1000));
        lastError(NET_INSUFFICIENT_BUFFER);
        assertEquals(128, bytes.get(0));
        DH_STORAGE_DEVICE dev = new DH_STORAGE_DEVICE();
        dev.dwSize = dev.size();
        assertFalse(lib.CLIENT_GetStorageDeviceInfo(login, "/dev/sdz", dev, 1000));
        lastError(NET_ILLEGAL_PARAM);
        DH_IN_ISCSI_TARGETS in = new DH_IN_ISCSI_TARGETS();
        in.dwSize = in.size();
        // A host name that cannot be reached makes the call fail with NET_ERROR_CONNECT_FAILED.
        System.arraycopy("iscsi.invalid".getBytes(), 0, in.szAddress, 0, 13);
        DH_OUT_ISCSI_TARGETS out = new DH_OUT_ISCSI_TARGETS();
        out.dwSize = out.size();
        assertFalse(lib.CLIENT_GetISCSITargets(login, in, out, 1000));
        lastError(NET_ERROR_CONNECT_FAILED);
        // put writes no terminator of its own, so the explicit 0 ends the shorter name over the 13
        // bytes already there.
        put(in.szAddress, "localhost\0");
        out.nMaxCount = 4;
        // pstuTargets is still unset here, so the call is refused as an illegal parameter. It
        // still reports the 2 targets it found.
        assertFalse(lib.CLIENT_GetISCSITargets(login, in, out, 1000));
        lastError(NET_ILLEGAL_PARAM);
        assertEquals(2, out.nRetCount);

        // After logout the same handle must be refused as NET_INVALID_HANDLE by both decoder and
        // storage calls.
        assertTrue(lib.CLIENT_Logout(login));
        assertFalse(lib.CLIENT_QueryDecoderInfo(login, new DEV_DECODER_INFO(), 1000));
        lastError(NET_INVALID_HANDLE);
        assertFalse(lib.CLIENT_GetStorageDeviceInfo(login, "/dev/sda", dev, 1000));
        lastError(NET_INVALID_HANDLE);
    }
}
