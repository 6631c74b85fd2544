/*
 * Shared setup for the device tests: before each test the library is started and the test logs in
 * to the local simulated device, and after it CLIENT_Cleanup drops the library state and every
 * login. The helpers turn Java strings into the 0-terminated byte buffers the native calls take,
 * read such text back, and check the library's last error. await polls for results that library
 * callbacks deliver on their own threads.
 */
package galrerio;

import com.sun.jna.NativeLong;
import dahua.LPNET_DEVICEINFO_struct;
import org.junit.After;
import org.junit.Before;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Starts the library and logs in to the simulated device before each test, cleans up after. */
public abstract class DeviceTestBase {
    protected static final GalrerioLibrary lib = GalrerioLibrary.INSTANCE;
    /**
     * Set anew for every test instance by start(). It stays 0 only if the login failed, which
     * start() asserts against.
     */
    protected NativeLong login;

    @Before
    public void start() {
        // No disconnect callback here. Tests that need one clean up and start the library again
        // themselves.
        assertTrue(lib.CLIENT_Init(null, 0));
        login = login("admin", "admin");
        assertNotEquals(0, login.longValue());
    }

    @After
    public void stop() {
        lib.CLIENT_Cleanup();
    }

    /**
     * Returns the native login handle, which is 0 when the login fails. The device info and the
     * error value go into fresh buffers that are thrown away.
     */
    protected static NativeLong login(String user, String password) {
        return lib.CLIENT_Login(text("127.0.0.1"), (short) 37777, text(user), text(password),
                new LPNET_DEVICEINFO_struct(), IntBuffer.allocate(1));
    }

    /** A 0-terminated string in a buffer, as the native calls take it. */
    protected static ByteBuffer text(String s) {
        return ByteBuffer.wrap((s + "\0").getBytes(StandardCharsets.UTF_8));
    }

    /** The text of a 0-terminated char array. */
    protected static String str(byte[] b) {
        int n = 0;
        while (n < b.length && b[n] != 0) n++;
        // Stops at the first 0 or at the end of the array, so an unterminated field returns its
        // full length.
        return new String(b, 0, n, StandardCharsets.UTF_8);
    }

    protected static String str(ByteBuffer b) {
        // Uses the whole backing array from index 0, whatever the buffer's position, so it only
        // works with heap buffers, not direct ones.
        return str(b.array());
    }

    /** Writes a string into a char array field, cut to the field's length. */
    protected static void put(byte[] field, String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        // No terminator is added, and bytes past the string keep their old values, so callers that
        // shorten text add the 0 themselves.
        System.arraycopy(b, 0, field, 0, Math.min(b.length, field.length));
    }

    protected static void lastError(int expected) {
        assertEquals(expected, lib.CLIENT_GetLastError());
    }

    /** Waits up to ms milliseconds for a condition that a background callback makes true. */
    protected static boolean await(BooleanSupplier condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        // The condition is tested before the deadline, so a condition that turns true just in time
        // still counts. Checks are 10 ms apart.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            Thread.sleep(10);
        }
        return true;
    }
}
