/*
 * Runs one session against a device: initialise, log in, print device facts, query the clock, list
 * recent recordings, log out and clean up. Once init has succeeded, every exit path calls
 * CLIENT_Cleanup. listRecordFiles is anchored on the device time that main obtained.
 */
package galrerio.example;

import com.sun.jna.NativeLong;
import dahua.LPNET_DEVICEINFO_struct;
import dahua.LPNET_RECORDFILE_INFO_struct;
import dahua.LPNET_TIME_struct;
import galrerio.GalrerioLibrary;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;

/**
 * A user's first program: starts the library, logs in to the device at 127.0.0.1:37777, prints
 * its serial, channel count and time and the record files of channel 0 for the last two hours,
 * logs out and cleans up. Run it with the native library on
 * jna.library.path (see README).
 */
public class DeviceInfoExample {

    /**
     * Builds a zero-terminated UTF-8 C string in a heap buffer; "admin", for example, becomes six
     * bytes, the last one 0.
     */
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
        // 37777 exceeds Java's short range, so the cast yields -27759, whose 16 bits are still
        // those of unsigned 37777. On failure error receives a reason code; on success info
        // receives the device facts.
        NativeLong login = lib.CLIENT_Login(text("127.0.0.1"), (short) 37777, text("admin"), text("admin"), info, error);
        // A zero handle marks a failed login; init has already succeeded, so cleanup runs before
        // exiting.
        if (login.longValue() == 0) {
            System.err.println("login failed: error " + error.get(0) + ", " + Integer.toHexString(lib.CLIENT_GetLastError()));
            lib.CLIENT_Cleanup();
            System.exit(1);
        }
        // trim() strips the zero padding of the fixed-size serial field, because String.trim
        // removes every char at or below space.
        System.out.println("serial:   " + new String(info.sSerialNumber, StandardCharsets.US_ASCII).trim());
        System.out.println("channels: " + info.byChanNum);
        LPNET_TIME_struct now = new LPNET_TIME_struct();
        if (lib.CLIENT_QueryDeviceTime(login, now, 1000)) {
            System.out.printf("time:     %04d-%02d-%02d %02d:%02d:%02d%n", now.dwYear, now.dwMonth, now.dwDay,
                    now.dwHour, now.dwMinute, now.dwSecond);
            listRecordFiles(lib, login, now);
        }
        lib.CLIENT_Logout(login);
        lib.CLIENT_Cleanup();
    }

    /** Prints the record files of channel 0 for the two hours before the device's time now. */
    static void listRecordFiles(GalrerioLibrary lib, NativeLong login, LPNET_TIME_struct now) {
        // Subtracting through LocalDateTime carries across dates: device time 01:30 on 1 March
        // gives 23:30 on the last day of February. If the device returns out-of-range fields,
        // LocalDateTime.of throws.
        LocalDateTime from = LocalDateTime.of(now.dwYear, now.dwMonth, now.dwDay, now.dwHour, now.dwMinute,
                now.dwSecond).minusHours(2);
        LPNET_TIME_struct start = new LPNET_TIME_struct();
        start.dwYear = from.getYear(); start.dwMonth = from.getMonthValue(); start.dwDay = from.getDayOfMonth();
        start.dwHour = from.getHour(); start.dwMinute = from.getMinute(); start.dwSecond = from.getSecond();
        // toArray(8) backs all eight records with one contiguous native block that starts at
        // files[0], so files[0] plus eight record sizes gives the device room for eight files.
        LPNET_RECORDFILE_INFO_struct[] files = (LPNET_RECORDFILE_INFO_struct[]) new LPNET_RECORDFILE_INFO_struct().toArray(8);
        IntBuffer count = IntBuffer.allocate(1);
        if (!lib.CLIENT_QueryRecordFile(login, 0, 0, start, now, (ByteBuffer) null, files[0], files.length * files[0].size(),
                count, 3000, false)) {
            System.err.println("record search failed: " + Integer.toHexString(lib.CLIENT_GetLastError()));
            return;
        }
        System.out.println("records:  " + count.get(0) + " files on channel 0 in the last two hours");
        // count.get(0) holds how many records the device wrote; read() copies each record's native
        // bytes into its Java fields before printing.
        for (int i = 0; i < count.get(0); i++) {
            LPNET_RECORDFILE_INFO_struct f = files[i];
            f.read();
            System.out.printf("  %s  %02d:%02d:%02d-%02d:%02d:%02d  %d bytes%n",
                    new String(f.filename, StandardCharsets.US_ASCII).trim(), f.starttime.dwHour, f.starttime.dwMinute,
                    f.starttime.dwSecond, f.endtime.dwHour, f.endtime.dwMinute, f.endtime.dwSecond, f.size);
        }
    }
}
