package galrerio.example;

import com.sun.jna.NativeLong;
import dahua.LPNET_DEVICEINFO_struct;
import dahua.LPNET_TIME_struct;
import galrerio.GalrerioLibrary;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.charset.StandardCharsets;

/**
 * A user's first program: starts the library, logs in to the device at 127.0.0.1:37777, prints
 * its serial, channel count and time, logs out and cleans up. Run it with the native library on
 * jna.library.path (see README).
 */
public class DeviceInfoExample {

    static ByteBuffer text(String s) {
        byte[] b = (s + "\0").getBytes(StandardCharsets.UTF_8);
        return ByteBuffer.wrap(b);
    }

    public static void main(String[] args) {
        GalrerioLibrary lib = GalrerioLibrary.INSTANCE;
        if (!lib.CLIENT_Init(null, 0)) {
            System.err.println("init failed: " + Integer.toHexString(lib.CLIENT_GetLastError()));
            System.exit(1);
        }
        LPNET_DEVICEINFO_struct info = new LPNET_DEVICEINFO_struct();
        IntBuffer error = IntBuffer.allocate(1);
        NativeLong login = lib.CLIENT_Login(text("127.0.0.1"), (short) 37777, text("admin"), text("admin"), info, error);
        if (login.longValue() == 0) {
            System.err.println("login failed: error " + error.get(0) + ", " + Integer.toHexString(lib.CLIENT_GetLastError()));
            lib.CLIENT_Cleanup();
            System.exit(1);
        }
        System.out.println("serial:   " + new String(info.sSerialNumber, StandardCharsets.US_ASCII).trim());
        System.out.println("channels: " + info.byChanNum);
        LPNET_TIME_struct now = new LPNET_TIME_struct();
        if (lib.CLIENT_QueryDeviceTime(login, now, 1000)) {
            System.out.printf("time:     %04d-%02d-%02d %02d:%02d:%02d%n", now.dwYear, now.dwMonth, now.dwDay,
                    now.dwHour, now.dwMinute, now.dwSecond);
        }
        lib.CLIENT_Logout(login);
        lib.CLIENT_Cleanup();
    }
}
