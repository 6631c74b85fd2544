/*
 * Tests how the library starts up, logs in and reports connection events, against a simulated
 * device on the local port 37777. The reboot test replaces the shared setup: it cleans up,
 * initialises again with its own disconnect, reconnect and sub-connection callbacks, then opens
 * three sub-connections so that one reboot produces a fixed, ordered sequence of events. The other
 * tests check the device info a login fills in, the error codes of refused logins, and that calls
 * fail once a handle is ended or after CLIENT_Cleanup.
 */
package galrerio;

import com.sun.jna.NativeLong;
import com.sun.jna.Pointer;
import dahua.LPNET_DEVICEINFO_struct;
import dahua.NET_PARAM;
import org.junit.Test;

import java.nio.IntBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.*;

/** Start, settings and connection events; log in and out. */
public class StartAndLoginTest extends DeviceTestBase {

    @Test
    public void rebootDisconnectsAndReconnectsTheLogins() throws Exception {
        // Events arrive on library threads, so the list must be safe for concurrent adds.
        List<String> events = new CopyOnWriteArrayList<>();
        GalrerioLibrary.fDisConnect down = (id, ip, port, user) ->
                events.add("down " + id + " " + ip.getString(0) + ":" + port + " " + user);
        GalrerioLibrary.fHaveReConnect up = (id, ip, port, user) -> events.add("up " + id + " " + user);
        // Cleanup first, so CLIENT_Init can install the disconnect callback with user value 7.
        lib.CLIENT_Cleanup();
        assertTrue(lib.CLIENT_Init(down, 7));
        lib.CLIENT_SetAutoReconnect(up, 8);
        // A short connect timeout and one try keep reconnecting inside the 3-second wait below.
        lib.CLIENT_SetConnectTime(200, 1);
        NET_PARAM param = new NET_PARAM();
        param.nConnectTime = 200;
        param.nConnectTryNum = 1;
        lib.CLIENT_SetNetworkParam(param);
        assertNotEquals(0, lib.CLIENT_GetSDKVersion());
        GalrerioLibrary.fSubDisConnect sub = (type, online, handle, id, user) -> events.add("sub " + type + " " + online);
        lib.CLIENT_SetSubconnCallBack(sub, 0);
        // Logs in again because cleanup ended the base class login; the new id is what the events
        // must carry.
        login = login("admin", "admin");
        // Live view, multi-view and a picture subscription each open a sub-connection, producing
        // the three sub events of types 1, 2 and 5.
        NativeLong live = lib.CLIENT_RealPlay(login, 0, null);
        assertNotEquals(0, live.longValue());
        assertNotEquals(0, lib.CLIENT_MultiPlay(login, null).longValue());
        GalrerioLibrary.fAnalyzerDataCallBack pics = (h, type, info, buf, size, user, seq, res) -> 0;
        assertNotEquals(0, lib.CLIENT_RealLoadPictureEx(login, 0, GalrerioLibrary.EVENT_IVS_ALL, false, pics, 0, null).longValue());

        assertTrue(lib.CLIENT_RebootDev(login));
        // Eight events: the login going down, three sub-connections going down, the login coming
        // back and the three coming back.
        assertTrue(await(() -> events.size() == 8, 3000));
        // The disconnect reports the login id, the device address and the user value given to
        // CLIENT_Init.
        assertEquals("down " + login.longValue() + " 127.0.0.1:37777 7", events.get(0));
        assertEquals(Arrays.asList("sub 1 false", "sub 2 false", "sub 5 false"), events.subList(1, 4));
        assertEquals("up " + login.longValue() + " 8", events.get(4));
        assertEquals(Arrays.asList("sub 1 true", "sub 2 true", "sub 5 true"), events.subList(5, 8));
    }

    @Test
    public void loginFillsTheDeviceInfoAndLogoutEndsTheHandle() {
        LPNET_DEVICEINFO_struct info = new LPNET_DEVICEINFO_struct();
        IntBuffer error = IntBuffer.allocate(1);
        // Logs in directly rather than through the base class helper, so this handle is owned and
        // ended by the test.
        NativeLong id = lib.CLIENT_Login(text("localhost"), (short) 37777, text("admin"), text("admin"), info, error);
        assertNotEquals(0, id.longValue());
        // Error code 0 means the login succeeded.
        assertEquals(0, error.get(0));
        assertTrue(str(info.sSerialNumber).length() > 0);
        // The simulated device has 4 channels, 4 alarm inputs, 2 alarm outputs and one disk.
        assertEquals(4, info.byChanNum);
        assertEquals(4, info.byAlarmInPortNum);
        assertEquals(2, info.byAlarmOutPortNum);
        assertEquals(1, info.byDiskNum);

        assertTrue(lib.CLIENT_Logout(id));
        // The second logout fails because the handle is already gone.
        assertFalse(lib.CLIENT_Logout(id));
        assertEquals(GalrerioLibrary.NET_INVALID_HANDLE, lib.CLIENT_GetLastError());
    }

    @Test
    public void loginRefusesWrongPasswordUnknownUserAndOtherAddress() {
        IntBuffer error = IntBuffer.allocate(1);
        LPNET_DEVICEINFO_struct info = new LPNET_DEVICEINFO_struct();
        assertEquals(0, lib.CLIENT_Login(text("127.0.0.1"), (short) 37777, text("admin"), text("nope"), info, error).longValue());
        // Error code 1 for a wrong password and 2 for an unknown user; each also sets its own last
        // error.
        assertEquals(1, error.get(0));
        assertEquals(GalrerioLibrary.NET_LOGIN_ERROR_PASSWORD, lib.CLIENT_GetLastError());
        assertEquals(0, lib.CLIENT_LoginEx(text("127.0.0.1"), (short) 37777, text("nobody"), text("admin"), 0, Pointer.NULL, info, error).longValue());
        assertEquals(2, error.get(0));
        assertEquals(GalrerioLibrary.NET_LOGIN_ERROR_USER, lib.CLIENT_GetLastError());
        // Port 37778 has no device, so the login fails on connecting.
        assertEquals(0, lib.CLIENT_Login(text("127.0.0.1"), (short) 37778, text("admin"), text("admin"), info, error).longValue());
        assertEquals(GalrerioLibrary.NET_LOGIN_ERROR_CONNECT, lib.CLIENT_GetLastError());
    }

    @Test
    public void callsNeedInitAndALiveHandle() {
        // A successful call leaves the last error at NET_NOERROR.
        assertTrue(lib.CLIENT_QueryDevState(login, GalrerioLibrary.DH_DEVSTATE_RECORDING, java.nio.ByteBuffer.allocate(16), 16, IntBuffer.allocate(1), 1000));
        assertEquals(GalrerioLibrary.NET_NOERROR, lib.CLIENT_GetLastError());
        assertFalse(lib.CLIENT_MakeKeyFrame(new NativeLong(login.longValue() + 12345), 0, 0));
        assertEquals(GalrerioLibrary.NET_INVALID_HANDLE, lib.CLIENT_GetLastError());
        // After cleanup every call fails with NET_NO_INIT, even with a handle that was valid
        // before and even for a new login.
        lib.CLIENT_Cleanup();
        assertFalse(lib.CLIENT_MakeKeyFrame(login, 0, 0));
        assertEquals(GalrerioLibrary.NET_NO_INIT, lib.CLIENT_GetLastError());
        assertEquals(0, login("admin", "admin").longValue());
        assertEquals(GalrerioLibrary.NET_NO_INIT, lib.CLIENT_GetLastError());
    }
}
