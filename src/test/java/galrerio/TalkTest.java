/*
 * Drives the talk, audio-encoding and transparent-serial-port calls of GalrerioLibrary against a
 * logged-in device, checking each result and the error code left behind. Audio and serial data
 * come back asynchronously through JNA callbacks that append strings to lists. The tests poll
 * those lists with await until an expected entry appears or the time runs out. The calls depend on
 * order: a talk or channel handle must be opened before data is sent, and once it is stopped or
 * destroyed the same handle is refused.
 */
package galrerio;

import com.sun.jna.Memory;
import com.sun.jna.NativeLong;
import dahua.DH_AUDIO_FORMAT;
import dahua.DH_COMM_STATE;
import org.junit.Test;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static galrerio.GalrerioLibrary.*;
import static org.junit.Assert.*;

/** Talk and audio; transparent serial port. */
public class TalkTest extends DeviceTestBase {

    @Test
    public void deviceTalksBackWhatItHearsAndTheClientRecords() throws Exception {
        // The callback writes this list while the test thread reads it, so it must tolerate
        // concurrent access.
        List<String> heard = new CopyOnWriteArrayList<>();
        // Each entry is "flag user [bytes]". The checks match flag 1 for audio coming from the
        // device and flag 0 for the client's own recording, together with the user value given
        // when the talk started.
        pfAudioDataCallBack audio = (h, buf, size, flag, user) ->
                heard.add(flag + " " + user + " " + Arrays.toString(buf.getByteArray(0, size)));
        // User value 3 is handed back in every callback of this talk.
        NativeLong talk = lib.CLIENT_StartTalkEx(login, audio, 3);
        assertTrue(await(() -> heard.size() > 0 && heard.get(0).startsWith("1 3 "), 2000));
        byte[] bytes = {1, 2, 3, 4, 5};
        ByteBuffer voice = ByteBuffer.wrap(bytes);
        // The call returns the number of bytes sent, 5 here.
        assertEquals(5, lib.CLIENT_TalkSendData(talk, voice, 5).intValue());
        assertTrue(await(() -> heard.contains("1 3 " + Arrays.toString(bytes)), 2000));   // the device hears it back
        assertTrue(lib.CLIENT_RecordStart());
        // After RecordStart, the client's own audio arrives with flag 0.
        assertTrue(await(() -> heard.stream().anyMatch(s -> s.startsWith("0 3 ")), 2000));
        // (short) 40000 wraps to 40000 - 65536 = -25536, and the call must still return true.
        assertTrue(lib.CLIENT_RecordStop() && lib.CLIENT_SetAudioClientVolume(talk, (short) 40000));
        lib.CLIENT_AudioDec(voice, 5);
        lastError(NET_NOERROR);
        // The PCM mode below is set on this second login only. The first login keeps its mode,
        // which is why its 5-byte sends further down succeed.
        NativeLong other = login("admin", "admin");
        Memory pcm = new Memory(4);
        // The mode is passed as a pointer to a 4-byte int, hence the Memory.
        pcm.setInt(0, DH_TALK_CODING_TYPE.DH_TALK_PCM);
        assertTrue(lib.CLIENT_SetDeviceMode(other, EM_USEDEV_MODE.DH_TALK_ENCODE_TYPE, pcm));
        NativeLong talkPcm = lib.CLIENT_StartTalkEx(other, audio, 4);
        // Four PCM bytes are two 16-bit samples; all 4 count as sent, and the echo below holds one
        // coded byte per sample.
        assertEquals(4, lib.CLIENT_TalkSendData(talkPcm, ByteBuffer.wrap(new byte[]{(byte) 0xE8, 3, 0x18, (byte) 0xFC}), 4).intValue());
        assertTrue(await(() -> heard.contains("1 3 [-6, 122]"), 2000));   // samples 1000 and -1000 in a-law
        // On the PCM login a 5-byte send is refused, because 5 is not a whole number of 2-byte
        // samples.
        assertTrue(lib.CLIENT_AudioBroadcastAddDev(other) && !lib.CLIENT_SendTalkData_Custom(other, voice, 5));
        lastError(NET_ILLEGAL_PARAM);                                      // half a PCM sample
        assertTrue(lib.CLIENT_StopTalkEx(talk));

        // Between StartTalk and StopTalk, custom data is accepted on the login; the next lines
        // show it is refused afterwards.
        assertTrue(lib.CLIENT_StartTalk(login, true) && lib.CLIENT_SendTalkData_Custom(login, voice, 5));
        assertTrue(lib.CLIENT_StopTalk(login));
        assertFalse(lib.CLIENT_SendTalkData_Custom(login, voice, 5));
        lastError(NET_TALK_NOT_INIT);
        // Joining the broadcast group makes custom sending work again without StartTalk.
        assertTrue(lib.CLIENT_AudioBroadcastAddDev(login) && lib.CLIENT_SendTalkData_Custom(login, voice, 5));
        assertTrue(lib.CLIENT_AudioBroadcastDelDev(login));
        // A second delete fails because the login is no longer in the group.
        assertFalse(lib.CLIENT_AudioBroadcastDelDev(login));
        lastError(NET_ILLEGAL_PARAM);
        // Runs 17 rounds, i = 0 to 16: each new login joins the group and is logged out at once,
        // and every add must succeed.
        for (int i = 0; i <= 16; i++) {             // the group forgets the logins logged out
            NativeLong gone = login("admin", "admin");
            assertTrue(lib.CLIENT_AudioBroadcastAddDev(gone) && lib.CLIENT_Logout(gone));
        }
    }

    @Test
    public void audioEncodeMakesG711() {
        // Little-endian order puts each sample's low byte first, as the encoder reads it.
        ByteBuffer pcm = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
        // Four samples: zero, both 16-bit extremes, and 1000. rewind() brings the position back to
        // 0 after the puts.
        pcm.putShort((short) 0).putShort((short) 32767).putShort((short) -32768).putShort((short) 1000).rewind();
        byte[][] expected = {{(byte) 0xD5, (byte) 0xAA, 0x2A, (byte) 0xFA}, {(byte) 0xFF, (byte) 0x80, 0x00, (byte) 0xCE}};
        int[] coding = {DH_TALK_CODING_TYPE.DH_TALK_G711a, DH_TALK_CODING_TYPE.DH_TALK_G711u};
        for (int i = 0; i < 2; i++) {
            DH_AUDIO_FORMAT.ByValue format = new DH_AUDIO_FORMAT.ByValue();
            format.byFormatTag = (byte) coding[i];
            format.nChannels = 1;
            format.wBitsPerSample = 16;
            format.nSamplesPerSec = 8000;
            // The encoder handle is wrapped in a NativeLong for the encode calls.
            NativeLong encoder = new NativeLong(lib.CLIENT_InitAudioEncode(format));
            // An input of 8 bytes is 4 samples; the output length of 1 is too small for the 4
            // coded bytes.
            IntBuffer inLen = IntBuffer.wrap(new int[]{8}), outLen = IntBuffer.wrap(new int[]{1});   // room for 1 of 4
            ByteBuffer out = ByteBuffer.allocate(4);
            // With too little room, the call returns 0 and writes the needed size, 4, back into
            // outLen, so the next call has room.
            assertEquals(0, lib.CLIENT_AudioEncode(encoder, pcm, inLen, out, outLen));
            lastError(NET_INSUFFICIENT_BUFFER);
            assertEquals(4, outLen.get(0));
            // With the same buffers, the call now returns 4: 8 PCM bytes become one G.711 byte per
            // sample.
            assertEquals(4, lib.CLIENT_AudioEncode(encoder, pcm, inLen, out, outLen));
            assertArrayEquals(expected[i], out.array());
            // Releasing returns 1 and invalidates the handle, so the next loop round builds a
            // fresh encoder.
            assertEquals(1, lib.CLIENT_ReleaseAudioEncode());
            assertEquals(0, lib.CLIENT_AudioEncode(encoder, pcm, inLen, out, outLen));
            lastError(NET_INVALID_HANDLE);
        }
        // Releasing when no encoder exists returns 0.
        assertEquals(0, lib.CLIENT_ReleaseAudioEncode());
        lastError(NET_AUDIOENCODE_NOTINIT);
    }

    @Test
    public void serialPortAnswersAndKeepsItsSettings() throws Exception {
        List<String> got = new CopyOnWriteArrayList<>();
        fTransComCallBack port = (id, channel, buf, size, user) ->
                got.add(id + " " + channel + " " + user + " " + new String(buf.getByteArray(0, size)));
        // Opens a channel with 7 data bits, 2 stop bits, parity value 2 and 19200 baud, the values
        // the query below must read back. 9 is the user value the callback receives.
        NativeLong com = lib.CLIENT_CreateTransComChannel(login, 1, 2, 19200, 7, 2, port, 9);
        DH_COMM_STATE state = new DH_COMM_STATE();
        assertTrue(lib.CLIENT_QueryTransComParams(login, 1, state, 1000));
        assertEquals(Arrays.asList(7, 2, 2, 19200), Arrays.asList(state.nDataBits, state.nStopBits, state.nParity, state.nBaudRate));
        assertTrue(lib.CLIENT_SendTransComData(com, text("hello"), 5));
        // The callback reports the login handle, the channel handle, user 9 and the text, so the
        // expected entry joins them the same way.
        assertTrue(await(() -> got.contains(login + " " + com + " 9 hello"), 2000));
        // A second open of the same port while the first is still open returns 0.
        assertEquals(0, lib.CLIENT_CreateTransComChannel(login, 1, 0, 9600, 8, 1, port, 0).longValue());
        lastError(NET_OPEN_CHANNEL_ERROR);
        assertTrue(lib.CLIENT_DestroyTransComChannel(com));
        // After destroy, the old handle is refused.
        assertFalse(lib.CLIENT_SendTransComData(com, text("x"), 1));
        lastError(NET_INVALID_HANDLE);
    }

    @Test
    public void talkAndSerialPortRefuseWhatTheDeviceHasNot() {
        NativeLong talk = lib.CLIENT_StartTalkEx(login, (h, buf, size, flag, user) -> { }, 0);
        // Only one StartTalkEx per login is allowed; a second attempt returns 0.
        assertEquals(0, lib.CLIENT_StartTalkEx(login, (h, buf, size, flag, user) -> { }, 0).longValue());
        lastError(NET_ERROR_TALK_OPENED);
        assertTrue(lib.CLIENT_StopTalkEx(talk));
        Memory aac = new Memory(4);
        aac.setInt(0, DH_TALK_CODING_TYPE.DH_TALK_AAC);
        // The AAC mode itself is accepted; the refusal comes only when talk starts.
        assertTrue(lib.CLIENT_SetDeviceMode(login, EM_USEDEV_MODE.DH_TALK_ENCODE_TYPE, aac));
        assertFalse(lib.CLIENT_StartTalk(login, false));
        lastError(NET_ERROR_TALK_UNSUPPORTED_ENCODE);
        // StopTalk fails because the StartTalk above never succeeded.
        assertFalse(lib.CLIENT_StopTalk(login));
        lastError(NET_TALK_NOT_INIT);
        // Joining the broadcast group still works, but sending is refused for the AAC encoding.
        assertTrue(lib.CLIENT_AudioBroadcastAddDev(login) && !lib.CLIENT_SendTalkData_Custom(login, text("x"), 1));
        lastError(NET_ERROR_TALK_UNSUPPORTED_ENCODE);

        // The port argument 2, passed with a null callback, is refused as not supported.
        assertEquals(0, lib.CLIENT_CreateTransComChannel(login, 2, 0, 9600, 8, 1, null, 0).longValue());
        lastError(NET_NOT_SUPPORTED);
        assertTrue(lib.CLIENT_RecordStart());
        lib.CLIENT_Cleanup();                       // the client's microphone stops with the library
        // After Init, recording starts again and RecordStop ends it.
        assertTrue(lib.CLIENT_Init(null, 0) && lib.CLIENT_RecordStart() && lib.CLIENT_RecordStop());
    }
}
