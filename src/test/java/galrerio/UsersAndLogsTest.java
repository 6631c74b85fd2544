/*
 * Exercises user and group management, device log queries, web pass-through requests and picture
 * watermark checks through GalrerioLibrary on a logged-in device. JNA structures are filled in
 * Java, written to native memory with write(), and passed by pointer to the operate calls, which
 * the operation codes below select. Log queries return raw entries of LOG_ITEM bytes, which
 * types() decodes by offset. Successful calls are checked by their side effects, such as which
 * logins succeed afterwards and which entries the account log gains. Refusals are checked by the
 * error code GetLastError reports.
 */
package galrerio;

import com.sun.jna.NativeLong;
import dahua.LPNET_TIME_struct;
import dahua.QUERY_DEVICE_LOG_PARAM;
import dahua.USER_GROUP_INFO;
import dahua.USER_GROUP_INFO_EX;
import dahua.USER_INFO;
import dahua.USER_MANAGE_INFO;
import dahua.USER_MANAGE_INFO_EX;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import static galrerio.GalrerioLibrary.DH_LOG_TYPE.*;
import static org.junit.Assert.*;

/** Users and groups, the device's log, web pass-through and picture watermark. */
public class UsersAndLogsTest extends DeviceTestBase {
    // operation codes of the stand-in (stubs/users.c)
    static final int ADD_GROUP = 0, DEL_GROUP = 1, ADD_USER = 3, DEL_USER = 4, MOD_USER = 5, PASSWORD = 6;
    /**
     * The size is 124 = 24 for the time (the type is read at offset 24) + 4 + 32 + 64; the user
     * name starts at offset 28.
     */
    static final int LOG_ITEM = 124;    // { NET_TIME time; int type; char user[32]; char text[64]; }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds a USER_INFO_NEW holding one right. write() copies the Java fields into native memory,
     * which is what getPointer() hands to the library.
     */
    static USER_INFO_NEW userNew(String name, String password, int group) {
        USER_INFO_NEW u = new USER_INFO_NEW();
        put(u.name, name);
        put(u.passWord, password);
        u.dwGroupID = group;
        u.dwRightNum = 1;
        u.rights[0] = 1;
        u.write();
        return u;
    }

    boolean operateNew(int op, USER_INFO_NEW u, USER_INFO_NEW second) {
        // The second structure is optional and passed as null when absent. PASSWORD uses it for
        // the new password, and MOD_USER uses it for the user being changed.
        return lib.CLIENT_OperateUserInfoNew(login, op, u.getPointer(), second == null ? null : second.getPointer(), null, 1000);
    }

    /** The types of the log entries of a buffer of LOG_ITEMs. */
    static List<Integer> types(ByteBuffer buf, int len) {
        List<Integer> types = new ArrayList<>();
        // Steps through whole entries and reads the int at offset 24 of each; a len of 248 yields
        // two types.
        for (int at = 0; at < len; at += LOG_ITEM) types.add(buf.order(ByteOrder.LITTLE_ENDIAN).getInt(at + 24));
        return types;
    }

    List<Integer> logOfClass(int type) {
        IntBuffer len = IntBuffer.allocate(1);
        // The buffer has room for 1024 entries, 126976 bytes; len receives the bytes actually
        // written.
        ByteBuffer buf = ByteBuffer.allocate(1024 * LOG_ITEM);
        assertTrue(lib.CLIENT_QueryLogEx(login, type, buf, buf.capacity(), len, null, 1000));
        return types(buf, len.get(0));
    }

    @Test
    public void usersAndGroupsChangeAndLoginFollows() {
        USER_GROUP_INFO_EX group = new USER_GROUP_INFO_EX();
        put(group.name, "testers");
        group.dwRightNum = 2;
        group.rights[0] = 1;
        group.rights[1] = 2;
        group.write();
        // longName is built before the try so the finally block always has an object to delete,
        // even if adding the group fails.
        USER_INFO_NEW longName = userNew("tester-with-a-long-name", "pw1", 0);
        try {
            assertTrue(lib.CLIENT_OperateUserInfoEx(login, ADD_GROUP, group.getPointer(), null, 1000));
            USER_MANAGE_INFO_EX ex = new USER_MANAGE_INFO_EX();
            assertTrue(lib.CLIENT_QueryUserInfoEx(login, ex, 1000));
            assertEquals("Monitor", str(ex.rightList[0].name));
            int id = 0;
            // Finds the new group's ID by name. The value stays 0 when the group is absent, which
            // the next assertion rejects.
            for (int i = 0; i < ex.dwGroupNum; i++) if (str(ex.groupList[i].name).equals("testers")) id = ex.groupList[i].dwID;
            assertNotEquals(0, id);

            // Rebuilt with the real group ID.
            longName = userNew("tester-with-a-long-name", "pw1", id);
            assertTrue(operateNew(ADD_USER, longName, null));
            NativeLong as = login("tester-with-a-long-name", "pw1");
            assertNotEquals(0, as.longValue());
            assertTrue(lib.CLIENT_Logout(as));
            USER_MANAGE_INFO_NEW all = new USER_MANAGE_INFO_NEW();
            // dwSize must hold the structure's own size before the query.
            all.dwSize = all.size();
            assertTrue(lib.CLIENT_QueryUserInfoNew(login, all, null, 1000));
            // The newest user is the last in the list.
            assertEquals("tester-with-a-long-name", str(all.userList[all.dwUserNum - 1].name));
            USER_MANAGE_INFO shortInfo = new USER_MANAGE_INFO();
            assertTrue(lib.CLIENT_QueryUserInfo(login, shortInfo, 1000));
            assertEquals(all.dwUserNum - 1, shortInfo.dwUserNum);   // its name does not fit 8 bytes

            // The second structure carries only the new password, pw2.
            assertTrue(operateNew(PASSWORD, longName, userNew("", "pw2", 0)));
            assertEquals(0, login("tester-with-a-long-name", "pw1").longValue());
            // The first structure holds the new name and group, and the second names the user to
            // change. The password pw2 is kept, as the login below shows.
            assertTrue(operateNew(MOD_USER, userNew("tester", "", id), longName));
            assertNotEquals(0, login("tester", "pw2").longValue());

            USER_INFO shortUser = new USER_INFO();
            put(shortUser.name, "tester");
            shortUser.write();
            // The short USER_INFO form deletes by name alone.
            assertTrue(lib.CLIENT_OperateUserInfo(login, DEL_USER, shortUser.getPointer(), null, 1000));
            assertEquals(0, login("tester", "pw2").longValue());
            USER_GROUP_INFO shortGroup = new USER_GROUP_INFO();
            put(shortGroup.name, "testers");
            shortGroup.write();
            assertTrue(lib.CLIENT_OperateUserInfo(login, DEL_GROUP, shortGroup.getPointer(), null, 1000));
            List<Integer> account = logOfClass(GalrerioLibrary.DH_LOG_QUERY_TYPE.DHLOG_ACCOUNT);
            // Checks the last nine account entries, oldest first. Only successful logins appear,
            // so the refused logins (with pw1, and after the deletion) add no entry.
            assertEquals(java.util.Arrays.asList(DH_LOG_ADD_GROUP, DH_LOG_ADD_USER, DH_LOG_NET_LOGIN, DH_LOG_LOGOUT,
                    DH_LOG_MODIFY_PASSWORD, DH_LOG_MODIFY_USER, DH_LOG_NET_LOGIN, DH_LOG_DELETE_USER, DH_LOG_DELETE_GROUP),
                    account.subList(account.size() - 9, account.size()));
        } finally {
            // Cleanup for a failed run. The results are ignored, since these users or the group
            // may already be gone.
            operateNew(DEL_USER, userNew("tester", "", 0), null);
            operateNew(DEL_USER, longName, null);
            lib.CLIENT_OperateUserInfoEx(login, DEL_GROUP, group.getPointer(), null, 1000);
        }
    }

    @Test
    public void logTellsWhatWasDoneByClassTimeAndNumber() throws Exception {
        // One more login and logout; these become the last two entries of the log.
        assertTrue(lib.CLIENT_Logout(login("admin", "admin")));
        IntBuffer len = IntBuffer.allocate(1);
        // A one-entry buffer is too small, so the call fails and writes the length needed into
        // len.
        assertFalse(lib.CLIENT_QueryLog(login, ByteBuffer.allocate(LOG_ITEM), LOG_ITEM, len, 1000));
        assertEquals(GalrerioLibrary.NET_INSUFFICIENT_BUFFER, lib.CLIENT_GetLastError());
        ByteBuffer buf = ByteBuffer.allocate(len.get(0));
        assertTrue(lib.CLIENT_QueryLog(login, buf, buf.capacity(), len, 1000));
        List<Integer> all = types(buf, len.get(0));
        assertEquals(java.util.Arrays.asList(DH_LOG_NET_LOGIN, DH_LOG_NET_LOGIN, DH_LOG_LOGOUT), all.subList(all.size() - 3, all.size()));
        // The user field of the last entry is bytes 28 up to 60 of that entry.
        assertEquals("admin", str(java.util.Arrays.copyOfRange(buf.array(), len.get(0) - LOG_ITEM + 28, len.get(0) - LOG_ITEM + 60)));

        // Every account type has 5 above its low byte; for example, 0x503 >> 8 = 5.
        for (int t : logOfClass(GalrerioLibrary.DH_LOG_QUERY_TYPE.DHLOG_ACCOUNT)) assertEquals(5, t >> 8);
        // The log searches made above are themselves logged, in the DHLOG_CLEAR class.
        assertTrue(logOfClass(GalrerioLibrary.DH_LOG_QUERY_TYPE.DHLOG_CLEAR).contains(DH_LOG_SEARCHLOG));   // the searches

        LPNET_TIME_struct now = new LPNET_TIME_struct();
        assertTrue(lib.CLIENT_QueryDeviceTime(login, now, 1000));
        QUERY_DEVICE_LOG_PARAM q = new QUERY_DEVICE_LOG_PARAM();
        q.emLogType = GalrerioLibrary.DH_LOG_QUERY_TYPE.DHLOG_ACCOUNT;
        // The window runs from 1 January of last year to 1 January of next year, so it covers
        // entries written now.
        q.stuStartTime.dwYear = now.dwYear - 1; q.stuStartTime.dwMonth = 1; q.stuStartTime.dwDay = 1;
        q.stuEndTime.dwYear = now.dwYear + 1; q.stuEndTime.dwMonth = 1; q.stuEndTime.dwDay = 1;
        // Items 1 to 2 fill the two-entry buffer exactly: 2 * 124 = 248 bytes.
        q.nStartNum = 1;
        q.nEndNum = 2;
        ByteBuffer two = ByteBuffer.allocate(2 * LOG_ITEM);
        assertTrue(lib.CLIENT_QueryDeviceLog(login, q, two, two.capacity(), len, 1000));
        assertEquals(2 * LOG_ITEM, len.get(0));
        // With the end moved to 1 January of last year, the window starts and ends at the same
        // moment, so the call succeeds with 0 bytes.
        q.stuEndTime.dwYear = now.dwYear - 1;
        assertTrue(lib.CLIENT_QueryDeviceLog(login, q, two, two.capacity(), len, 1000));
        assertEquals(0, len.get(0));

        AtomicInteger got = new AtomicInteger(), total = new AtomicInteger(-1);
        AtomicBoolean end = new AtomicBoolean(), fromLogin = new AtomicBoolean(true);
        // Entries arrive in chunks. Each callback adds its size, and the last one has bEnd set;
        // the atomics are written by the callback and read by the test thread.
        GalrerioLibrary.fLogDataCallBack cb = (id, p, size, totalSize, bEnd, user) -> {
            // Any callback with a different login handle or a user value other than 5 fails the
            // check below.
            if (id.longValue() != login.longValue() || user != 5) fromLogin.set(false);
            got.addAndGet(size);
            total.set(totalSize);
            end.set(bEnd);
        };
        assertTrue(lib.CLIENT_QueryLogCallback(login, cb, 5));
        assertTrue(await(end::get, 5000));
        assertTrue(fromLogin.get());
        // The sizes of all chunks must add up to the reported totalSize.
        assertEquals(total.get(), got.get());
        // The callback must deliver at least as many bytes as the entries read earlier.
        assertTrue(got.get() >= all.size() * LOG_ITEM);
    }

    @Test
    public void webRequestsAreAnsweredAndPicturesChecked() throws Exception {
        ByteBuffer answer = ByteBuffer.allocate(256);
        // Each length is one more than the request's characters; this one is 20 + 1 = 21. The
        // answer is a status line, a newline, then the body.
        assertTrue(lib.CLIENT_TransmitInfoForWeb(login, text("GET /device/channels"), 21, answer, 256, null, 1000));
        assertEquals("200 OK\n4", str(answer));
        assertTrue(lib.CLIENT_TransmitInfoForWeb(login, text("GET /users"), 11, answer, 256, null, 1000));
        assertTrue(str(answer).startsWith("200 OK\nadmin"));
        assertTrue(lib.CLIENT_TransmitInfoForWeb(login, text("GET /nothing"), 13, answer, 256, null, 1000));
        // An unknown path still makes the call succeed; only the status line reports 404.
        assertEquals("404 Not Found\n", str(answer));

        File picture = tmp.newFile("unsigned.jpg");
        // A minimal picture: JPEG start and end markers around eight bytes, with no watermark.
        Files.write(picture.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, 5, 6, 7, 8, (byte) 0xFF, (byte) 0xD9});
        IntBuffer code = IntBuffer.allocate(1);
        // The code is preset to 7, so reading 0 afterwards proves the call wrote its result.
        code.put(0, 7);
        assertTrue(lib.CLIENT_WatermarkVerifyForPicture(text(picture.getPath()), code, null));
        assertEquals(0, code.get(0));
    }

    @Test
    public void refusals() {
        USER_GROUP_INFO_EX g = new USER_GROUP_INFO_EX();
        put(g.name, "admin");
        g.write();
        // The admin group still has users, so it cannot be deleted.
        assertFalse(lib.CLIENT_OperateUserInfoEx(login, DEL_GROUP, g.getPointer(), null, 1000));
        assertEquals(GalrerioLibrary.NET_GROUP_HAVEUSER, lib.CLIENT_GetLastError());
        assertFalse(lib.CLIENT_OperateUserInfoEx(login, ADD_GROUP, g.getPointer(), null, 1000));
        assertEquals(GalrerioLibrary.NET_GROUP_EXIST, lib.CLIENT_GetLastError());
        put(g.name, "nogroup");
        g.write();
        assertFalse(lib.CLIENT_OperateUserInfoEx(login, DEL_GROUP, g.getPointer(), null, 1000));
        assertEquals(GalrerioLibrary.NET_GROUP_NOEXIST, lib.CLIENT_GetLastError());
        // Refused because a user named admin already exists.
        assertFalse(operateNew(ADD_USER, userNew("admin", "x", 1), null));
        assertEquals(GalrerioLibrary.NET_USER_EXIST, lib.CLIENT_GetLastError());
        assertFalse(operateNew(DEL_USER, userNew("nobody", "", 1), null));
        assertEquals(GalrerioLibrary.NET_USER_NOEXIST, lib.CLIENT_GetLastError());
        // A wrong current password refuses the change, so admin still logs in with the old one
        // below.
        assertFalse(operateNew(PASSWORD, userNew("admin", "wrong", 1), userNew("", "new", 0)));
        assertEquals(GalrerioLibrary.NET_USER_PWD, lib.CLIENT_GetLastError());
        assertNotEquals(0, login("admin", "admin").longValue());
        USER_INFO eight = new USER_INFO();
        put(eight.name, "eightchr");
        eight.dwGroupID = 1;
        eight.write();
        // A name of exactly eight characters is refused through the short USER_INFO form.
        assertFalse(lib.CLIENT_OperateUserInfo(login, ADD_USER, eight.getPointer(), null, 1000));
        assertEquals(GalrerioLibrary.NET_ILLEGAL_PARAM, lib.CLIENT_GetLastError());

        IntBuffer len = IntBuffer.allocate(1);
        // 42 is not a log class this call accepts.
        assertFalse(lib.CLIENT_QueryLogEx(login, 42, ByteBuffer.allocate(LOG_ITEM), LOG_ITEM, len, null, 1000));
        assertEquals(GalrerioLibrary.NET_NOT_SUPPORTED, lib.CLIENT_GetLastError());
        QUERY_DEVICE_LOG_PARAM q = new QUERY_DEVICE_LOG_PARAM();
        q.stuStartTime.dwYear = q.stuEndTime.dwYear = 2020;
        q.stuStartTime.dwMonth = q.stuEndTime.dwMonth = q.stuStartTime.dwDay = q.stuEndTime.dwDay = 1;
        // A start number after the end number is refused as an illegal parameter.
        q.nStartNum = 2;
        q.nEndNum = 1;
        assertFalse(lib.CLIENT_QueryDeviceLog(login, q, ByteBuffer.allocate(LOG_ITEM), LOG_ITEM, len, 1000));
        assertEquals(GalrerioLibrary.NET_ILLEGAL_PARAM, lib.CLIENT_GetLastError());

        // The answer does not fit the 8-byte buffer.
        assertFalse(lib.CLIENT_TransmitInfoForWeb(login, text("GET /device/type"), 17, ByteBuffer.allocate(8), 8, null, 1000));
        assertEquals(GalrerioLibrary.NET_INSUFFICIENT_BUFFER, lib.CLIENT_GetLastError());
        // The file was never created, so opening it fails.
        assertFalse(lib.CLIENT_WatermarkVerifyForPicture(text(new File(tmp.getRoot(), "none.jpg").getPath()), IntBuffer.allocate(1), null));
        assertEquals(GalrerioLibrary.NET_OPEN_FILE_ERROR, lib.CLIENT_GetLastError());
    }
}
