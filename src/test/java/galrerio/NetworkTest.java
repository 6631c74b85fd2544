/*
 * Tests the alarm listener, device registration, device search and network changes, all on the
 * loopback interface. The first test opens a listener, registers a raw socket peer with it, then
 * has the device connect to the same listener and register. The second test finds the device,
 * changes its address through its MAC and sees the change in searches and in resolving its serial.
 * The finally block changes the device back. The last test collects the refusals: taken ports,
 * wrong handles, small buffers and unknown devices.
 */
package galrerio;

import com.sun.jna.NativeLong;
import com.sun.jna.Pointer;
import dahua.DEVICE_NET_INFO;
import dahua.DEV_SERVER_AUTOREGISTER;
import dahua.DahuaLibrary;
import org.junit.Test;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.*;

/** Alarm server and device registration; device search and network setup. */
public class NetworkTest extends DeviceTestBase {
    private static final InetAddress LOCAL = InetAddress.getLoopbackAddress();

    /**
     * Binds port 0 on loopback so the system picks a free port, then closes the socket and returns
     * the port number. The caller binds that port later.
     */
    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0, 1, LOCAL)) {
            return s.getLocalPort();
        }
    }

    @Test
    public void listenerHearsPeersAndTheDeviceRegistersThroughIt() throws Exception {
        int port = freePort();
        List<String> heard = new CopyOnWriteArrayList<>();
        // Logs each message as command, text and user value, with a null buffer logged as empty
        // text. A serial-number message gets an accepting reply, unless the serial reads "BAD".
        GalrerioLibrary.fServiceCallBack cb = (h, ip, p, cmd, buf, len, user) -> {
            String text = buf == null ? "" : buf.getString(0);
            heard.add(cmd.intValue() + " " + text + " " + user);
            if (cmd.intValue() == GalrerioLibrary.DH_DVR_SERIAL_RETURN)
                lib.CLIENT_ResponseDevReg(text(ip.getString(0)), null, p, !text.equals("BAD"));
            return 0;
        };
        // A handle of 0 means failure, as the refused cases in the last test show.
        NativeLong server = lib.CLIENT_ListenServer(text("127.0.0.1"), (short) port, 1000, cb, 5);
        assertNotEquals(0, server.longValue());

        try (Socket peer = new Socket(LOCAL, port)) {
            OutputStream out = peer.getOutputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(peer.getInputStream(), StandardCharsets.US_ASCII));
            out.write("hello\nREGISTER CAM1\n".getBytes(StandardCharsets.US_ASCII));
            // ACCEPT is read before the log is checked. The callback logs the serial message
            // before it replies, so both entries exist once the reply arrives.
            assertEquals("ACCEPT", in.readLine());
            assertEquals("0 hello 5", heard.get(0));
            assertEquals(GalrerioLibrary.DH_DVR_SERIAL_RETURN + " CAM1 5", heard.get(1));
        }
        // Closing the peer sends a disconnect message with a null buffer, which is why there are
        // two spaces between the command and the user value.
        assertTrue(await(() -> heard.contains(GalrerioLibrary.DH_DVR_DISCONNECT + "  5"), 2000));

        // Now the device connects to the listener and registers; its serial, starting with SIM,
        // reaches the same callback.
        NativeLong conn = lib.CLIENT_ControlConnectServer(login, text("127.0.0.1"), (short) port, 2000);
        assertNotEquals(0, conn.longValue());
        assertTrue(lib.CLIENT_ControlRegisterServer(login, conn, 2000));
        DEV_SERVER_AUTOREGISTER reg = new DEV_SERVER_AUTOREGISTER();
        assertTrue(lib.CLIENT_QueryControlRegServerInfo(login, reg, 1000));
        assertEquals(1, reg.nRegisterServerCount);
        assertEquals("127.0.0.1", str(reg.lstServerInfo[0].szServerIp));
        assertEquals(port, reg.lstServerInfo[0].nServerPort);
        assertTrue(heard.stream().anyMatch(s -> s.startsWith(GalrerioLibrary.DH_DVR_SERIAL_RETURN + " SIM")));
        assertTrue(lib.CLIENT_ControlDisconnectRegServer(login, conn));
        assertTrue(lib.CLIENT_QueryControlRegServerInfo(login, reg, 1000));
        assertEquals(0, reg.nRegisterServerCount);

        assertTrue(lib.CLIENT_StopListenServer(server));
        // Binding the port again proves that stopping the listener released it; the bind would
        // throw if the port were still held.
        new ServerSocket(port, 1, LOCAL).close();
    }

    @Test
    public void searchFindsTheDeviceAndModifyChangesItsSettings() throws Exception {
        DEVICE_NET_INFO found = new DEVICE_NET_INFO();
        ByteBuffer buf = ByteBuffer.allocate(found.size() * 4);
        IntBuffer len = IntBuffer.allocate(1);
        // The older binding's search has room for four records. len comes back as one record size,
        // so exactly one device answered.
        assertTrue(DahuaLibrary.INSTANCE.CLIENT_SearchDevices(buf, buf.capacity(), len, 500));
        assertEquals(found.size(), len.get(0));
        // Copies the first record from the Java array into the structure's memory so that read()
        // can decode it.
        found.getPointer().write(0, buf.array(), 0, found.size());
        found.read();
        assertEquals("127.0.0.1", str(found.szIP));
        assertEquals(37777, found.nPort);

        List<String> seen = new CopyOnWriteArrayList<>();
        GalrerioLibrary.fSearchDevicesCB cb = (info, user) ->
                seen.add(str(info.szIP) + ":" + info.nPort + " " + str(info.szSerialNo) + " " + Pointer.nativeValue(user));
        // The user value is a Pointer with address 3. Pointer.nativeValue turns it back into 3
        // inside the callback.
        NativeLong search = lib.CLIENT_StartSearchDevices(cb, new Pointer(3), (ByteBuffer) null);
        assertNotEquals(0, search.longValue());
        assertTrue(await(() -> seen.size() == 1, 2000));
        // In "ip:port serial user", field 1 is the serial.
        String serial = seen.get(0).split(" ")[1];

        DEVICE_NET_INFO_EX change = new DEVICE_NET_INFO_EX();
        // The device to change is picked by the MAC found above. The new address, mask, gateway
        // and port replace its settings.
        System.arraycopy(found.szMac, 0, change.szMac, 0, found.szMac.length);
        put(change.szIP, "127.0.0.2");
        put(change.szSubmask, "255.255.0.0");
        put(change.szGateway, "127.0.0.254");
        change.nPort = 37778;
        IntBuffer error = IntBuffer.allocate(1);
        try {
            assertTrue(lib.CLIENT_ModifyDevice(change, 1000, error, null, null));
            // The running search reports the device a second time, at its new address, with the
            // same serial and user value 3.
            assertTrue(await(() -> seen.size() == 2, 2000));
            assertEquals("127.0.0.2:37778 " + serial + " 3", seen.get(1));
            assertTrue(lib.CLIENT_StopSearchDevices(search));

            DEVICE_IP_SEARCH_INFO ips = new DEVICE_IP_SEARCH_INFO();
            // dwSize is set to the structure's own size. The two addresses go in 16-byte slots at
            // offsets 0 and 16, 9 bytes each, with the rest of each slot left zero.
            ips.dwSize = ips.size();
            ips.nIpNum = 2;
            System.arraycopy("127.0.0.1".getBytes(), 0, ips.szIP, 0, 9);
            System.arraycopy("127.0.0.2".getBytes(), 0, ips.szIP, 16, 9);
            assertTrue(lib.CLIENT_SearchDevicesByIPs(ips, cb, 4, (ByteBuffer) null, 1000));
            // The count is read right after the call returns, so this search delivers its
            // callbacks before returning. Only the changed address answers.
            assertEquals(3, seen.size());
            assertEquals("127.0.0.2:37778 " + serial + " 4", seen.get(2));

            ByteBuffer ip = ByteBuffer.allocate(16);
            // Resolving the serial through the service on port 37777 gives the address set above.
            assertTrue(lib.CLIENT_GetDVRIPByResolveSvr(text("127.0.0.1"), (short) 37777, ip, (short) 16,
                    text(serial), (short) serial.length(), null));
            assertEquals("127.0.0.2", str(ip));
        } finally {
            // The 16-byte address fields and the port are copied back from the search result, so
            // the device gets its old settings back even after a failed check.
            System.arraycopy(found.szIP, 0, change.szIP, 0, 16);
            System.arraycopy(found.szSubmask, 0, change.szSubmask, 0, 16);
            System.arraycopy(found.szGateway, 0, change.szGateway, 0, 16);
            change.nPort = found.nPort;
            assertTrue(lib.CLIENT_ModifyDevice(change, 1000, error, null, null));
        }
    }

    @Test
    public void takenPortsBadHandlesAndUnknownDevicesAreRefused() throws Exception {
        GalrerioLibrary.fServiceCallBack cb = (h, ip, p, cmd, buf, len, user) -> 0;
        // The open socket keeps the port taken while both listen calls are tried. Each must return
        // 0 with a network error.
        try (ServerSocket taken = new ServerSocket(0, 1, LOCAL)) {
            short port = (short) taken.getLocalPort();
            assertEquals(0, lib.CLIENT_ListenServer(text("127.0.0.1"), port, 1000, cb, 0).longValue());
            assertEquals(GalrerioLibrary.NET_NETWORK_ERROR, lib.CLIENT_GetLastError());
            assertEquals(0, lib.CLIENT_StartService(port, text("127.0.0.1"), cb, 1000, 0).longValue());
            assertEquals(GalrerioLibrary.NET_NETWORK_ERROR, lib.CLIENT_GetLastError());
        }
        // The login handle is the wrong kind of handle, both for stopping a service and as a
        // connection handle.
        assertFalse(lib.CLIENT_StopService(login));
        assertEquals(GalrerioLibrary.NET_INVALID_HANDLE, lib.CLIENT_GetLastError());
        assertFalse(lib.CLIENT_ControlRegisterServer(login, login, 1000));
        assertEquals(GalrerioLibrary.NET_INVALID_HANDLE, lib.CLIENT_GetLastError());
        // Nothing listens on a fresh free port, so the connection fails.
        assertEquals(0, lib.CLIENT_ControlConnectServer(login, text("127.0.0.1"), (short) freePort(), 1000).longValue());
        assertEquals(GalrerioLibrary.NET_ERROR_CONNECT_FAILED, lib.CLIENT_GetLastError());
        assertFalse(lib.CLIENT_ResponseDevReg(text("127.0.0.1"), null, (short) 0, true));
        assertEquals(GalrerioLibrary.NET_ILLEGAL_PARAM, lib.CLIENT_GetLastError());

        IntBuffer len = IntBuffer.allocate(1);
        // 8 bytes cannot hold one record; len reports the size of one record.
        assertFalse(lib.CLIENT_SearchDevices(ByteBuffer.allocate(8), 8, len, 500, null));
        assertEquals(GalrerioLibrary.NET_INSUFFICIENT_BUFFER, lib.CLIENT_GetLastError());
        assertEquals(new DEVICE_NET_INFO().size(), len.get(0));
        DEVICE_NET_INFO_EX other = new DEVICE_NET_INFO_EX();
        put(other.szMac, "02:00:00:00:00:99");
        IntBuffer error = IntBuffer.allocate(1);
        assertFalse(lib.CLIENT_ModifyDevice(other, 1000, error, null, null));
        // For an unknown MAC the call fails and the error out-value reads 1.
        assertEquals(1, error.get(0));
        assertFalse(lib.CLIENT_GetDVRIPByResolveSvr(text("127.0.0.1"), (short) 37777, ByteBuffer.allocate(16), (short) 16,
                text("nobody"), (short) 6, null));
        assertEquals(GalrerioLibrary.NET_NO_RECORD_FOUND, lib.CLIENT_GetLastError());
    }
}
