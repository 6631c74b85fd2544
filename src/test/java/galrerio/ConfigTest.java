/*
 * Exercises device configuration on the logged-in device: binary blocks through both bindings,
 * named text configs and member listing, config-file export and import, upgrade and file transfer
 * with progress callbacks, and error codes for short buffers, unsupported commands, bad channels
 * and bad files. Each test restores what it changes, so later tests see the same device state.
 */
package galrerio;

import com.sun.jna.Memory;
import com.sun.jna.NativeLong;
import com.sun.jna.Structure;
import dahua.DHDEV_CHANNEL_CFG;
import dahua.DHDEV_SIP_CFG;
import dahua.DH_CHANNEL_OSDSTRING;
import dahua.DahuaLibrary;
import dahua.LPNET_DEV_WORKSTATE_struct;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.*;

/** Configuration; config files, upgrade and file transfer. */
public class ConfigTest extends DeviceTestBase {
    /**
     * Channel -1 selects every channel; with DH_DEV_CHANNELCFG it returns four records and needs 4
     * × 280 bytes.
     */
    private static final NativeLong ALL = new NativeLong(-1);
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Reads a block straight into rec's native memory and discards the returned length. It calls
     * read() even when the call fails, since a raw pointer gets no automatic field sync.
     */
    private boolean get(int command, long channel, Structure rec) {
        boolean ok = lib.CLIENT_GetDevConfig(login, command, new NativeLong(channel),
                new GalrerioLibrary.LPVOID(rec.getPointer()), rec.size(), new GalrerioLibrary.LPDWORD(new Memory(4)), 1000);
        rec.read();
        return ok;
    }

    /**
     * write() must come first: the device sees only rec's memory, so field changes not yet written
     * would never reach it.
     */
    private boolean set(int command, long channel, Structure rec) {
        rec.write();
        return lib.CLIENT_SetDevConfig(login, command, new NativeLong(channel), new GalrerioLibrary.LPVOID(rec.getPointer()), rec.size(), 1000);
    }

    private static byte[] bytes(Structure rec) {
        rec.write();
        return rec.getPointer().getByteArray(0, rec.size());
    }

    /**
     * Names arrive as one 128-byte block of four 32-byte slots; channel 1, for instance, is bytes
     * 32 to 63.
     */
    private String channelName(int channel) {
        ByteBuffer names = ByteBuffer.allocate(128);
        assertTrue(lib.CLIENT_QueryChannelName(login, names, 128, IntBuffer.allocate(1), 1000));
        return str(Arrays.copyOfRange(names.array(), 32 * channel, 32 * channel + 32));
    }

    @Test
    public void configBlocksRoundTripThroughBothBindings() {
        DHDEV_SIP_CFG sip = new DHDEV_SIP_CFG(), old = new DHDEV_SIP_CFG();
        // The original SIP block is saved and written back at the end, keeping local port 5060 for
        // later runs.
        assertTrue(get(GalrerioLibrary.DH_DEV_SIP_CFG, -1, old));
        assertEquals(5060, old.dwLocalSIPPort);
        sip.bUnregOnBoot = true;
        System.arraycopy("sip.example.test\0".getBytes(), 0, sip.szSIPServer, 0, 17);
        sip.dwSIPUsrID = 8001;
        sip.dwLocalRTPPort = 20000;
        assertTrue(set(GalrerioLibrary.DH_DEV_SIP_CFG, -1, sip));
        DahuaLibrary dl = DahuaLibrary.INSTANCE;
        DHDEV_SIP_CFG back = new DHDEV_SIP_CFG();
        Memory len = new Memory(4);
        // Reading back through the Dahua binding uses its own pointer wrappers and the
        // all-channels selector. A match therefore shows that both bindings agree on the command
        // and the layout.
        assertTrue(dl.CLIENT_GetDevConfig(login, DahuaLibrary.DH_DEV_SIP_CFG, ALL,
                new DahuaLibrary.LPVOID(back.getPointer()), back.size(), new DahuaLibrary.LPDWORD(len), 1000));
        back.read();
        assertArrayEquals(bytes(sip), bytes(back));
        assertEquals("sip.example.test", str(back.szSIPServer));
        assertTrue(back.bUnregOnBoot);
        assertTrue(set(GalrerioLibrary.DH_DEV_SIP_CFG, -1, old));

        DHDEV_CHANNEL_CFG cam = new DHDEV_CHANNEL_CFG();
        assertTrue(dl.CLIENT_GetDevConfig(login, DahuaLibrary.DH_DEV_CHANNELCFG, new NativeLong(1),
                new DahuaLibrary.LPVOID(cam.getPointer()), cam.size(), new DahuaLibrary.LPDWORD(len), 1000));
        cam.read();
        // Channel 1's untouched native image is kept so it can be restored at the end.
        byte[] original = bytes(cam);
        assertEquals(280, len.getInt(0));
        assertEquals("CAM 2", str(cam.szChannelName));
        assertEquals(1, cam.stMainVideoEncOpt[0].byVideoEnable);
        assertEquals(25, cam.stMainVideoEncOpt[0].byFramesPerSec);
        // The name is cleared first because "Gate" is copied without a terminator; over "CAM 2" it
        // would read "Gate2".
        Arrays.fill(cam.szChannelName, (byte) 0);
        System.arraycopy("Gate".getBytes(), 0, cam.szChannelName, 0, 4);
        cam.stMainVideoEncOpt[0].byFramesPerSec = 12;
        cam.stColorCfg[1].byBrightness = 77;
        cam.bVolume = 9;
        cam.write();
        assertTrue(dl.CLIENT_SetDevConfig(login, DahuaLibrary.DH_DEV_CHANNELCFG, new NativeLong(1),
                new DahuaLibrary.LPVOID(cam.getPointer()), cam.size(), 1000));
        DHDEV_CHANNEL_CFG all = new DHDEV_CHANNEL_CFG();
        // toArray(4) makes all the first of four contiguous records, so the all-channels read can
        // fill 4 × all.size() bytes from its pointer.
        DHDEV_CHANNEL_CFG[] four = (DHDEV_CHANNEL_CFG[]) all.toArray(4);
        assertTrue(lib.CLIENT_GetDevConfig(login, GalrerioLibrary.DH_DEV_CHANNELCFG, ALL, new GalrerioLibrary.LPVOID(all.getPointer()),
                4 * all.size(), new GalrerioLibrary.LPDWORD(len), 1000));
        for (DHDEV_CHANNEL_CFG c : four) c.read();
        // Channel 1's change appears at index 1 while channel 0 keeps "CAM 1", and the separate
        // channel-name query sees it too.
        assertArrayEquals(bytes(cam), bytes(four[1]));
        assertEquals("CAM 1", str(four[0].szChannelName));
        assertEquals("Gate", channelName(1));
        // The saved bytes go back into cam's memory and are read into its fields, because set()
        // rebuilds the native image from the fields.
        cam.getPointer().write(0, original, 0, original.length);
        cam.read();
        assertTrue(set(GalrerioLibrary.DH_DEV_CHANNELCFG, 1, cam));
    }

    @Test
    public void namedConfigsChannelNamesOsdAndRecordStates() {
        ByteBuffer out = ByteBuffer.allocate(64);
        IntBuffer error = IntBuffer.allocate(1);
        // Length 7 counts "fps=12" plus its terminator; the text is stored under TestEncode for
        // channel 2.
        assertTrue(lib.CLIENT_SetNewDevConfig(login, text("TestEncode"), 2, text("fps=12"), 7, error, IntBuffer.allocate(1), 1000));
        assertTrue(lib.CLIENT_GetNewDevConfig(login, text("TestEncode"), 2, out, 64, error, 1000));
        assertEquals("fps=12", str(out));
        NET_IN_MEMBERNAME in = new NET_IN_MEMBERNAME();
        System.arraycopy("Test".getBytes(), 0, in.szCommand, 0, 4);
        NET_OUT_MEMBERNAME names = new NET_OUT_MEMBERNAME();
        assertTrue(lib.CLIENT_GetMemberNames(login, in, names, 1000));
        assertEquals(1, names.nRetNameCount);
        assertEquals("TestEncode", str(Arrays.copyOf(names.szNames, 64)));
        NET_IN_DELETECFG del = new NET_IN_DELETECFG();
        System.arraycopy("TestEncode".getBytes(), 0, del.szCommand, 0, 10);
        assertTrue(lib.CLIENT_DeleteDevConfig(login, del, new NET_OUT_DELETECFG(), 1000));
        assertFalse(lib.CLIENT_GetNewDevConfig(login, text("TestEncode"), 2, out, 64, error, 1000));
        for (int i = 0; i < 66; i++)            // more names than NET_OUT_MEMBERNAME holds, each on two channels
            for (int ch = 0; ch < 2; ch++) assertTrue(lib.CLIENT_SetNewDevConfig(login, text("Many" + i), ch, text("x"), 2, error, null, 1000));
        put(in.szCommand, "Many\0");
        // Sixty-six names on two channels each take 132 set calls, but the listing counts 66, one
        // per name. That is more than the 64 slots, so the call fails with NET_INSUFFICIENT_BUFFER
        // yet reports the full count.
        assertFalse(lib.CLIENT_GetMemberNames(login, in, names, 1000));
        lastError(GalrerioLibrary.NET_INSUFFICIENT_BUFFER);
        assertEquals(66, names.nRetNameCount);
        for (int i = 0; i < 66; i++) {
            put(del.szCommand, "Many" + i + "\0");
            assertTrue(lib.CLIENT_DeleteDevConfig(login, del, new NET_OUT_DELETECFG(), 1000));
        }

        ByteBuffer block = ByteBuffer.allocate(256);
        assertTrue(lib.CLIENT_SetupConfig(login, GalrerioLibrary.CFG_INDEX.CFG_MAIL, text("mail"), 5, 1000));
        assertTrue(lib.CLIENT_QueryConfig(login, GalrerioLibrary.CFG_INDEX.CFG_MAIL, block, 256, IntBuffer.allocate(1), 1000));
        assertEquals("mail", str(block));
        Memory plat = new Memory(3), len = new Memory(4);
        plat.write(0, new byte[]{1, 2, 3}, 0, 3);
        // Three bytes are stored under the selectors 5, 0 and 9; the read into 16 bytes reports 3,
        // the stored length rather than the buffer size.
        assertTrue(lib.CLIENT_SetPlatFormInfo(login, 5, 0, 9, new GalrerioLibrary.LPVOID(plat), 3, 1000));
        Memory got = new Memory(16);
        assertTrue(lib.CLIENT_GetPlatFormInfo(login, 5, 0, 9, new GalrerioLibrary.LPVOID(got), 16, new GalrerioLibrary.LPDWORD(len), 1000));
        assertEquals(3, len.getInt(0));
        assertArrayEquals(new byte[]{1, 2, 3}, got.getByteArray(0, 3));

        // "Lobby" sits at offset 20 of szStrings. Setting the block through the OSD call and
        // reading it through the generic call for channel 3 must give identical bytes.
        DH_CHANNEL_OSDSTRING osd = new DH_CHANNEL_OSDSTRING();
        osd.bEnable = true;
        osd.dwPosition[1] = 3;
        System.arraycopy("Lobby".getBytes(), 0, osd.szStrings, 20, 5);
        assertTrue(lib.CLIENT_SetupChannelOsdString(login, 3, osd, 1000));
        DH_CHANNEL_OSDSTRING back = new DH_CHANNEL_OSDSTRING();
        assertTrue(get(GalrerioLibrary.DH_DEV_VIDEO_OSD_CFG, 3, back));
        assertArrayEquals(bytes(osd), bytes(back));

        // Normal and extra record states for the four channels are saved here and written back at
        // the end.
        ByteBuffer before = ByteBuffer.allocate(4), extraBefore = ByteBuffer.allocate(4);
        assertTrue(lib.CLIENT_QueryRecordState(login, before, 4, IntBuffer.allocate(1), 1000));
        assertTrue(lib.CLIENT_QueryExtraRecordState(login, extraBefore, 4, IntBuffer.allocate(1), null, 1000));
        // There is one state byte per channel, and each query must return exactly the bytes
        // written; now is reused, so the extra query overwrites the bytes already checked.
        ByteBuffer states = ByteBuffer.wrap(new byte[]{0, 2, 1, 0});
        assertTrue(lib.CLIENT_SetupRecordState(login, states, 4));
        assertTrue(lib.CLIENT_SetupExtraRecordState(login, ByteBuffer.wrap(new byte[]{2, 2, 0, 0}), 4, null));
        ByteBuffer now = ByteBuffer.allocate(4);
        assertTrue(lib.CLIENT_QueryRecordState(login, now, 4, IntBuffer.allocate(1), 1000));
        assertArrayEquals(states.array(), now.array());
        assertTrue(lib.CLIENT_QueryExtraRecordState(login, now, 4, IntBuffer.allocate(1), null, 1000));
        assertArrayEquals(new byte[]{2, 2, 0, 0}, now.array());
        LPNET_DEV_WORKSTATE_struct work = new LPNET_DEV_WORKSTATE_struct();
        // Work state is expected to show 0 for channel 1, even though its normal record state was
        // set to 2.
        assertTrue(lib.CLIENT_GetDEVWorkState(login, work, 1000));
        assertEquals(0, work.byRecordStatic[1]);
        assertTrue(lib.CLIENT_SetupRecordState(login, before, 4));
        assertTrue(lib.CLIENT_SetupExtraRecordState(login, extraBefore, 4, null));
    }

    @Test
    public void exportedConfigImportsBack() throws Exception {
        File file = tmp.newFile("device.cfg");
        int[] export = new int[2], imported = new int[2];
        // The callbacks store total and done in captured arrays, which await polls until done
        // equals a nonzero total.
        GalrerioLibrary.fDownLoadPosCallBack exportPos = (h, total, done, user) -> { export[0] = total; export[1] = done; };
        GalrerioLibrary.fDownLoadPosCallBack importPos = (h, total, done, user) -> { imported[0] = total; imported[1] = done; };
        String name = channelName(0);
        NativeLong ex = lib.CLIENT_ExportConfigFile(login, GalrerioLibrary.DH_CONFIG_FILE_TYPE.DH_CONFIGFILE_ALL, text(file.getPath()), exportPos, 0);
        assertNotEquals(0, ex.longValue());
        assertTrue(await(() -> export[0] > 0 && export[1] == export[0], 3000));
        assertTrue(lib.CLIENT_StopExportCfgFile(ex));
        // The export total equals the file length, and the import total is checked against it as
        // well.
        assertEquals(export[0], file.length());

        // A 32-byte buffer holds exactly one name slot, channel 0's, with zeros after "Renamed";
        // seeing the old name come back proves the import restored it.
        assertTrue(lib.CLIENT_SetupChannelName(login, ByteBuffer.wrap(Arrays.copyOf("Renamed".getBytes(), 32)), 32));
        assertEquals("Renamed", channelName(0));
        NativeLong im = lib.CLIENT_ImportConfigFile(login, text(file.getPath()), importPos, 0, 1000);
        assertNotEquals(0, im.longValue());
        assertTrue(await(() -> imported[0] > 0 && imported[1] == imported[0], 3000));
        assertTrue(lib.CLIENT_StopImportCfgFile(im));
        assertEquals(name, channelName(0));
        assertEquals(file.length(), imported[0]);
    }

    @Test
    public void upgradeAndFileTransferSendTheWholeFile() throws Exception {
        File firmware = tmp.newFile("firmware.bin");
        // Both transfers must report all 100000 bytes of this zero-filled file.
        Files.write(firmware.toPath(), new byte[100000]);
        int[] up = new int[3], trans = new int[3];
        GalrerioLibrary.fUpgradeCallBack upgradeCb = (l, h, total, sent, user) -> { up[0] = total; up[1] = sent; up[2] = user; };
        GalrerioLibrary.fTransFileCallBack transCb = (h, type, state, sent, total, user) -> { trans[0] = total; trans[1] = sent; trans[2] = state; };
        // User value 6 comes back as the callback's last argument, checked through up[2].
        NativeLong h = lib.CLIENT_StartUpgradeEx(login, GalrerioLibrary.EM_UPGRADE_TYPE.DH_UPGRADE_WEB_TYPE, text(firmware.getPath()), upgradeCb, 6);
        assertNotEquals(0, h.longValue());
        assertTrue(lib.CLIENT_SendUpgrade(h));
        assertTrue(await(() -> up[1] == 100000, 3000));
        assertEquals(100000, up[0]);
        assertEquals(6, up[2]);
        assertTrue(lib.CLIENT_StopUpgrade(h));

        // The wait ends when the callback reports state 1, after which sent and total must both be
        // 100000.
        NativeLong t = lib.CLIENT_FileTransmit(login, GalrerioLibrary.DH_DEV_UPGRADEFILETRANS_START, text(firmware.getPath()), 0, transCb, 0, 1000);
        assertNotEquals(0, t.longValue());
        assertTrue(await(() -> trans[2] == 1, 3000));
        assertEquals(100000, trans[0]);
        assertEquals(100000, trans[1]);
        // Stopping passes the handle as an int with no path, and the call must return that same
        // handle.
        assertEquals(t.longValue(), lib.CLIENT_FileTransmit(login, GalrerioLibrary.DH_DEV_UPGRADEFILETRANS_STOP, (ByteBuffer) null, (int) t.longValue(), null, 0, 1000).longValue());
    }

    @Test
    public void refusesSmallBuffersUnknownCommandsAndMissingFiles() throws Exception {
        // A 100-byte buffer is too small for a 280-byte channel record; the failing call still
        // writes the needed length, 280 for one channel and 1120 for all four.
        Memory small = new Memory(100), len = new Memory(4);
        assertFalse(lib.CLIENT_GetDevConfig(login, GalrerioLibrary.DH_DEV_CHANNELCFG, new NativeLong(0),
                new GalrerioLibrary.LPVOID(small), 100, new GalrerioLibrary.LPDWORD(len), 1000));
        assertEquals(GalrerioLibrary.NET_INSUFFICIENT_BUFFER, lib.CLIENT_GetLastError());
        assertEquals(280, len.getInt(0));
        assertFalse(lib.CLIENT_GetDevConfig(login, GalrerioLibrary.DH_DEV_CHANNELCFG, ALL,
                new GalrerioLibrary.LPVOID(small), 100, new GalrerioLibrary.LPDWORD(len), 1000));
        assertEquals(4 * 280, len.getInt(0));
        IntBuffer need = IntBuffer.allocate(1);
        // Names need the whole 128-byte block, so 64 bytes fail and need reports 128.
        assertFalse(lib.CLIENT_QueryChannelName(login, ByteBuffer.allocate(64), 64, need, 1000));
        assertEquals(GalrerioLibrary.NET_INSUFFICIENT_BUFFER, lib.CLIENT_GetLastError());
        assertEquals(128, need.get(0));

        // Time config with the all-channels selector is refused as unsupported; channel 4 is
        // refused as illegal, since the all-channels read returned only four records.
        assertFalse(lib.CLIENT_GetDevConfig(login, GalrerioLibrary.DH_DEV_TIMECFG, ALL,
                new GalrerioLibrary.LPVOID(small), 100, new GalrerioLibrary.LPDWORD(len), 1000));
        assertEquals(GalrerioLibrary.NET_NOT_SUPPORTED, lib.CLIENT_GetLastError());
        assertFalse(lib.CLIENT_GetDevConfig(login, GalrerioLibrary.DH_DEV_CHANNELCFG, new NativeLong(4),
                new GalrerioLibrary.LPVOID(small), 100, new GalrerioLibrary.LPDWORD(len), 1000));
        assertEquals(GalrerioLibrary.NET_ILLEGAL_PARAM, lib.CLIENT_GetLastError());

        // A path never created in the temporary folder makes import, upgrade and file transfer
        // each return a zero handle with NET_OPEN_FILE_ERROR.
        String missing = new File(tmp.getRoot(), "missing.bin").getPath();
        assertEquals(0, lib.CLIENT_ImportConfigFile(login, text(missing), null, 0, 1000).longValue());
        assertEquals(GalrerioLibrary.NET_OPEN_FILE_ERROR, lib.CLIENT_GetLastError());
        assertEquals(0, lib.CLIENT_StartUpgrade(login, text(missing), null, 0).longValue());
        assertEquals(GalrerioLibrary.NET_OPEN_FILE_ERROR, lib.CLIENT_GetLastError());
        assertEquals(0, lib.CLIENT_FileTransmit(login, GalrerioLibrary.DH_DEV_FILETRANS_BURN, text(missing), 0, null, 0, 1000).longValue());
        assertEquals(GalrerioLibrary.NET_OPEN_FILE_ERROR, lib.CLIENT_GetLastError());
        // A file that exists but whose content the device rejects fails import with
        // NET_ILLEGAL_PARAM instead of a file error.
        File bad = tmp.newFile("bad.cfg");
        Files.write(bad.toPath(), "# stand-in device configuration 1\ndev 3 0 00ff\nend\n".getBytes(StandardCharsets.UTF_8));
        assertEquals(0, lib.CLIENT_ImportConfigFile(login, text(bad.getPath()), null, 0, 1000).longValue());
        assertEquals(GalrerioLibrary.NET_ILLEGAL_PARAM, lib.CLIENT_GetLastError());
    }
}
