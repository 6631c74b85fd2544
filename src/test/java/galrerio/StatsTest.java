/*
 * Tests traffic flux, people counting and video diagnosis against the simulated device, checking
 * pushed results against what a later search returns for the same window. Live results arrive
 * through callbacks, which copy them out before native memory is reused. The same period is then
 * searched with a start, page and stop sequence whose totals, paging and time order are checked.
 * Windows are built from the device clock through LocalDateTime so that hours and days roll over
 * correctly. The last test covers the failures of each call: missing callbacks, bad channels and
 * windows, pages past the end, and handles that are stopped, of another kind, or outlived by a
 * logout.
 */
package galrerio;

import com.sun.jna.NativeLong;
import com.sun.jna.Structure;
import dahua.LPNET_TIME_struct;
import dahua.NET_TIME;
import org.junit.Test;

import java.time.LocalDateTime;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.*;

/** Traffic and people counting; video diagnosis. */
public class StatsTest extends DeviceTestBase {

    /**
     * Searches and pushed results use the device's clock, so windows are built from it and not
     * from the host time.
     */
    private LocalDateTime deviceNow() {
        LPNET_TIME_struct t = new LPNET_TIME_struct();
        assertTrue(lib.CLIENT_QueryDeviceTime(login, t, 1000));
        return LocalDateTime.of(t.dwYear, t.dwMonth, t.dwDay, t.dwHour, t.dwMinute, t.dwSecond);
    }

    private static void set(NET_TIME n, LocalDateTime t) {
        n.dwYear = t.getYear(); n.dwMonth = t.getMonthValue(); n.dwDay = t.getDayOfMonth();
        n.dwHour = t.getHour(); n.dwMinute = t.getMinute(); n.dwSecond = t.getSecond();
    }

    private static LocalDateTime time(NET_TIME n) {
        return LocalDateTime.of(n.dwYear, n.dwMonth, n.dwDay, n.dwHour, n.dwMinute, n.dwSecond);
    }

    /**
     * Opens a people-count search; out receives the total count, and a zero handle means it was
     * refused.
     */
    private NativeLong findNumbers(int channel, LocalDateTime from, LocalDateTime to, int granularity, NET_OUT_FINDNUMBERSTAT out) {
        NET_IN_FINDNUMBERSTAT in = new NET_IN_FINDNUMBERSTAT();
        in.dwSize = in.size();
        in.nChannelID = channel;
        set(in.stuStartTime, from);
        set(in.stuEndTime, to);
        in.nGranularityType = granularity;
        out.dwSize = out.size();
        return lib.CLIENT_StartFindNumberStat(login, in, out);
    }

    /**
     * Asks for count results from position begin and asserts that both the return value and
     * nRetCount equal expected, with no error set even when expected is 0. All count slots are
     * read, so slots beyond nRetCount hold zeros.
     */
    private static NET_NUMBERSTAT_INFO[] numbers(NativeLong find, int begin, int count, int expected) {
        NET_NUMBERSTAT_INFO[] a = (NET_NUMBERSTAT_INFO[]) new NET_NUMBERSTAT_INFO().toArray(count);
        NET_IN_DOFINDNUMBERSTAT in = new NET_IN_DOFINDNUMBERSTAT();
        in.dwSize = in.size();
        in.nBeginNumber = begin;
        in.nCount = count;
        NET_OUT_DOFINDNUMBERSTAT out = new NET_OUT_DOFINDNUMBERSTAT();
        out.dwSize = out.size();
        // The results are written into the memory behind a[0], one contiguous block made by
        // toArray.
        out.pstuNumberStat = a[0].getPointer();
        out.nMaxCount = count;
        assertEquals(expected, lib.CLIENT_DoFindNumberStat(find, in, out));
        assertEquals(GalrerioLibrary.NET_NOERROR, lib.CLIENT_GetLastError());
        assertEquals(expected, out.nRetCount);
        for (NET_NUMBERSTAT_INFO r : a) r.read();
        return a;
    }

    private static int fluxPage(NativeLong find, NET_TRAFFIC_FLUXSTAT_INFO[] a) {
        NET_IN_TRAFFICDOFINDSTAT in = new NET_IN_TRAFFICDOFINDSTAT();
        in.dwSize = in.size();
        // At most 3 results per call although the buffer holds 5, so four channels come back in
        // pages of 3, 1 and then 0.
        in.nCount = 3;
        NET_OUT_TRAFFICDOFINDSTAT out = new NET_OUT_TRAFFICDOFINDSTAT();
        out.dwSize = out.size();
        out.pstuFluxStat = a[0].getPointer();
        out.nMaxCount = a.length;
        int n = lib.CLIENT_DoFindFluxStat(find, in, out);
        assertEquals(n, out.nRetCount);
        for (NET_TRAFFIC_FLUXSTAT_INFO r : a) r.read();
        return n;
    }

    /**
     * Copies size() bytes from a callback pointer into the structure's own memory and decodes
     * them, so the result stays valid after the callback returns.
     */
    private static <T extends Structure> T copy(com.sun.jna.Pointer p, T r) {
        r.getPointer().write(0, p.getByteArray(0, r.size()), 0, r.size());
        r.read();
        return r;
    }

    @Test
    public void fluxIsPushedAndBothCountsPageThroughAPastWindow() throws Exception {
        List<NET_TRAFFIC_FLUXSTAT_INFO> pushed = new CopyOnWriteArrayList<>();
        NET_IN_TRAFFICFLUXSTAT in = new NET_IN_TRAFFICFLUXSTAT();
        in.dwSize = in.size();
        in.dwUser = 9;
        in.cbData = (h, type, info, buf, len, user, seq, reserved) -> {
            // A result is kept only when its sequence equals the number kept so far, so the list
            // holds results 0, 1, 2 and so on in order, and repeats are dropped.
            if (type == GalrerioLibrary.DH_ALARM_TRAFFIC_FLUX_STAT && user == 9 && seq == pushed.size())
                pushed.add(copy(info, new NET_TRAFFIC_FLUXSTAT_INFO()));
            return 0;
        };
        NET_OUT_TRAFFICFLUXSTAT out = new NET_OUT_TRAFFICFLUXSTAT();
        out.dwSize = out.size();
        NativeLong flux = lib.CLIENT_StartTrafficFluxStat(login, in, out);
        assertNotEquals(0, flux.longValue());
        assertTrue(await(() -> pushed.size() >= 4, 3000));
        // Stopped after four results, one per channel for the first pushed minute.
        assertTrue(lib.CLIENT_StopTrafficFluxStat(flux));

        // the pushed minute, searched again: 4 channels, given 3 then 1 then none
        NET_IN_TRAFFICSTARTFINDSTAT fin = new NET_IN_TRAFFICSTARTFINDSTAT();
        fin.dwSize = fin.size();
        set(fin.stuStartTime, time(pushed.get(0).stuStartTime));
        set(fin.stuEndTime, time(pushed.get(0).stuEndTime));
        NET_OUT_TRAFFICSTARTFINDSTAT fout = new NET_OUT_TRAFFICSTARTFINDSTAT();
        fout.dwSize = fout.size();
        NativeLong find = lib.CLIENT_StartFindFluxStat(login, fin, fout);
        assertNotEquals(0, find.longValue());
        // The same minute searched again holds one record per channel, four in all.
        assertEquals(4, fout.dwTotalCount);
        NET_TRAFFIC_FLUXSTAT_INFO[] a = (NET_TRAFFIC_FLUXSTAT_INFO[]) new NET_TRAFFIC_FLUXSTAT_INFO().toArray(5);
        assertEquals(3, fluxPage(find, a));
        for (int i = 0; i < 3; i++) {
            assertEquals(i, a[i].nChannelID);
            assertEquals(pushed.get(i).nVehicleCount, a[i].nVehicleCount);
        }
        assertEquals(1, fluxPage(find, a));
        assertEquals(3, a[0].nChannelID);
        assertEquals(pushed.get(3).nVehicleCount, a[0].nVehicleCount);
        assertEquals(0, fluxPage(find, a));
        assertTrue(lib.CLIENT_StopFindFluxStat(find));
        // A stopped search handle gives -1 rather than 0.
        assertEquals(-1, lib.CLIENT_DoFindFluxStat(find, new NET_IN_TRAFFICDOFINDSTAT(), new NET_OUT_TRAFFICDOFINDSTAT()));

        // people of yesterday on channel 1: 24 hours, and one day that sums them
        LocalDateTime day = deviceNow().toLocalDate().atStartOfDay().minusDays(1);
        NET_OUT_FINDNUMBERSTAT nout = new NET_OUT_FINDNUMBERSTAT();
        // Granularity 0 gives hourly records, 24 for the day.
        NativeLong hours = findNumbers(1, day, day.plusDays(1), 0, nout);
        assertEquals(24, nout.dwTotalCount);
        NET_NUMBERSTAT_INFO[] h = numbers(hours, 0, 20, 20);
        // Asking for 10 from position 20 returns only the 4 left, and the last of them starts at
        // 23:00.
        NET_NUMBERSTAT_INFO[] rest = numbers(hours, 20, 10, 4);
        assertEquals(day.plusHours(23), time(rest[3].stuStartTime));
        int entered = 0, exited = 0;
        for (NET_NUMBERSTAT_INFO r : h) { entered += r.nEnteredSubtotal; exited += r.nExitedSubtotal; }
        for (int i = 0; i < 4; i++) { entered += rest[i].nEnteredSubtotal; exited += rest[i].nExitedSubtotal; }
        assertTrue(lib.CLIENT_StopFindNumberStat(hours));
        assertEquals(-1, lib.CLIENT_DoFindNumberStat(hours, new NET_IN_DOFINDNUMBERSTAT(), new NET_OUT_DOFINDNUMBERSTAT()));
        // Granularity 1 gives daily records; even a one-hour window from 05:00 returns the whole
        // day, from midnight to midnight.
        NativeLong days = findNumbers(1, day.plusHours(5), day.plusHours(6), 1, nout);
        assertEquals(1, nout.dwTotalCount);
        NET_NUMBERSTAT_INFO d = numbers(days, 0, 1, 1)[0];
        assertEquals(day, time(d.stuStartTime));
        assertEquals(day.plusDays(1), time(d.stuEndTime));
        // The daily totals equal the sums of the 24 hourly records.
        assertEquals(entered, d.nEnteredSubtotal);
        assertEquals(exited, d.nExitedSubtotal);
        assertTrue(entered > 0 && exited > 0);
        assertTrue(lib.CLIENT_StopFindNumberStat(days));
    }

    /**
     * Channel, type, state and time together identify a diagnosis result, so pushed and searched
     * results can be matched as strings.
     */
    private static String key(NET_REAL_DIAGNOSIS_RESULT r) {
        return r.nChannelID + " " + str(r.szType) + " " + r.nState + " " + time(r.stuTime);
    }

    @Test
    public void diagnosisIsPushedAndKeptForTheSearch() throws Exception {
        List<String> pushed = new CopyOnWriteArrayList<>();
        // Taken before the diagnosis starts so that the search window covers everything pushed.
        LocalDateTime from = deviceNow().minusHours(1);
        NET_IN_VIDEODIAGNOSIS in = new NET_IN_VIDEODIAGNOSIS();
        in.dwSize = in.size();
        in.nChannelID = 2;
        in.dwUser = 4;
        in.cbVideoDiagnosis = (h, r, buf, len, user) -> { if (user == 4) pushed.add(key(r)); return 0; };
        NET_OUT_VIDEODIAGNOSIS out = new NET_OUT_VIDEODIAGNOSIS();
        out.dwSize = out.size();
        assertTrue(lib.CLIENT_StartVideoDiagnosis(login, in, out));
        assertTrue(await(() -> pushed.size() >= 11, 3000));
        // Stops by the handle the start call returned in out.
        assertTrue(lib.CLIENT_StopVideoDiagnosis(out.lDiagnosisHandle));
        int n = pushed.size();
        // No result may arrive after the stop returns.
        Thread.sleep(100);
        assertEquals(n, pushed.size());
        assertTrue(pushed.get(0).startsWith("2 " + GalrerioLibrary.NET_DIAGNOSIS_LOSS + " "
                + GalrerioLibrary.NET_STATE_TYPE.NET_EM_STATE_NORMAL + " "));
        // Eleven distinct diagnosis types were pushed.
        assertEquals(11, pushed.stream().map(s -> s.split(" ")[1]).distinct().count());

        NET_IN_FIND_DIAGNOSIS fin = new NET_IN_FIND_DIAGNOSIS();
        fin.dwSize = fin.size();
        fin.nChannelID = 2;
        set(fin.stuStartTime, from);
        set(fin.stuEndTime, deviceNow().plusMinutes(1));
        NET_OUT_FIND_DIAGNOSIS fout = new NET_OUT_FIND_DIAGNOSIS();
        fout.dwSize = fout.size();
        assertTrue(lib.CLIENT_StartFindDiagnosisResult(login, fin, fout));
        // With the 11 types, an hour of rounds adds 66 records to what was pushed.
        assertTrue(fout.nTotalCount >= n + 6 * 11);     // what was pushed and a check round every 10 minutes
        NET_REAL_DIAGNOSIS_RESULT[] a = (NET_REAL_DIAGNOSIS_RESULT[]) new NET_REAL_DIAGNOSIS_RESULT().toArray(50);
        NET_IN_DIAGNOSIS_INFO din = new NET_IN_DIAGNOSIS_INFO();
        din.dwSize = din.size();
        din.nCount = 50;
        NET_OUT_DIAGNOSIS_INFO dout = new NET_OUT_DIAGNOSIS_INFO();
        dout.dwSize = dout.size();
        dout.pstuDiagnosisResult = a[0].getPointer();
        dout.nMaxCount = 50;
        Set<String> found = new HashSet<>();
        LocalDateTime last = from;
        // Pages of 50 from the first record up to the total; each page must return 50 or the
        // remainder, so a total of 80 gives 50 then 30.
        for (din.nBeginNumber = 0; din.nBeginNumber < fout.nTotalCount; din.nBeginNumber += 50) {
            assertTrue(lib.CLIENT_DoFindDiagnosisResult(fout.lFindHandle, din, dout));
            assertEquals(Math.min(50, fout.nTotalCount - din.nBeginNumber), dout.nRetCount);
            for (int i = 0; i < dout.nRetCount; i++) {
                a[i].read();
                assertEquals(2, a[i].nChannelID);
                // Records must come in non-decreasing time order across page boundaries as well,
                // since last carries over between pages.
                assertFalse(time(a[i].stuTime).isBefore(last));
                last = time(a[i].stuTime);
                found.add(key(a[i]));
            }
        }
        // Everything pushed must also have been kept for the search.
        assertTrue(found.containsAll(pushed));
        assertTrue(lib.CLIENT_StopFindDiagnosis(fout.lFindHandle));
    }

    @Test
    public void errorsOfHandlesChannelsPagesAndCallbacks() {
        // a missing callback
        NET_IN_TRAFFICFLUXSTAT fin = new NET_IN_TRAFFICFLUXSTAT();
        // No cbData, so the start is refused with a zero handle.
        assertEquals(0, lib.CLIENT_StartTrafficFluxStat(login, fin, new NET_OUT_TRAFFICFLUXSTAT()).longValue());
        assertEquals(GalrerioLibrary.NET_ILLEGAL_PARAM, lib.CLIENT_GetLastError());
        NET_IN_VIDEODIAGNOSIS vin = new NET_IN_VIDEODIAGNOSIS();
        NET_OUT_VIDEODIAGNOSIS vout = new NET_OUT_VIDEODIAGNOSIS();
        assertFalse(lib.CLIENT_StartVideoDiagnosis(login, vin, vout));
        assertEquals(GalrerioLibrary.NET_ILLEGAL_PARAM, lib.CLIENT_GetLastError());
        // a bad channel, an unknown granularity
        vin.cbVideoDiagnosis = (h, r, buf, len, user) -> 0;
        vin.nChannelID = 4;
        // Channel 4 is out of range even with a callback set.
        assertFalse(lib.CLIENT_StartVideoDiagnosis(login, vin, vout));
        assertEquals(GalrerioLibrary.NET_ILLEGAL_PARAM, lib.CLIENT_GetLastError());
        LocalDateTime to = deviceNow(), from = to.minusHours(3);
        NET_OUT_FINDNUMBERSTAT nout = new NET_OUT_FINDNUMBERSTAT();
        assertEquals(0, findNumbers(-1, from, to, 0, nout).longValue());
        assertEquals(GalrerioLibrary.NET_ILLEGAL_PARAM, lib.CLIENT_GetLastError());
        // Granularity 2 is neither hourly nor daily, and it is reported as not supported rather
        // than illegal.
        assertEquals(0, findNumbers(0, from, to, 2, nout).longValue());
        assertEquals(GalrerioLibrary.NET_NOT_SUPPORTED, lib.CLIENT_GetLastError());
        // a window that ends before it starts
        assertEquals(0, findNumbers(0, to, from, 0, nout).longValue());
        assertEquals(GalrerioLibrary.NET_ILLEGAL_PARAM, lib.CLIENT_GetLastError());
        // a page past the end gives nothing and no error
        NativeLong find = findNumbers(0, from, to, 0, nout);
        // Three hours on channel 0 give three hourly records; position 3 is past the end, which
        // gives 0 results and no error.
        assertEquals(3, nout.dwTotalCount);
        numbers(find, 3, 5, 0);
        NET_IN_FIND_DIAGNOSIS din = new NET_IN_FIND_DIAGNOSIS();
        set(din.stuStartTime, from);
        set(din.stuEndTime, to);
        NET_OUT_FIND_DIAGNOSIS dout = new NET_OUT_FIND_DIAGNOSIS();
        assertTrue(lib.CLIENT_StartFindDiagnosisResult(login, din, dout));
        NET_IN_DIAGNOSIS_INFO pin = new NET_IN_DIAGNOSIS_INFO();
        pin.nBeginNumber = dout.nTotalCount;
        pin.nCount = 10;
        NET_OUT_DIAGNOSIS_INFO pout = new NET_OUT_DIAGNOSIS_INFO();
        pout.pstuDiagnosisResult = new NET_REAL_DIAGNOSIS_RESULT().getPointer();
        pout.nMaxCount = 1;
        // nRetCount is preset to 7 so the test can see that a page past the end overwrites it with
        // 0.
        pout.nRetCount = 7;
        assertTrue(lib.CLIENT_DoFindDiagnosisResult(dout.lFindHandle, pin, pout));
        assertEquals(0, pout.nRetCount);
        // a handle of another kind, a stopped one, and those of a logged-out login
        assertFalse(lib.CLIENT_StopFindFluxStat(find));
        assertEquals(GalrerioLibrary.NET_INVALID_HANDLE, lib.CLIENT_GetLastError());
        assertFalse(lib.CLIENT_StopVideoDiagnosis(login));
        assertEquals(GalrerioLibrary.NET_INVALID_HANDLE, lib.CLIENT_GetLastError());
        assertTrue(lib.CLIENT_StopFindDiagnosis(dout.lFindHandle));
        assertFalse(lib.CLIENT_DoFindDiagnosisResult(dout.lFindHandle, pin, pout));
        assertEquals(GalrerioLibrary.NET_INVALID_HANDLE, lib.CLIENT_GetLastError());
        // After logout the number-stat handle is no longer valid, even though it was never
        // stopped.
        assertTrue(lib.CLIENT_Logout(login));
        assertFalse(lib.CLIENT_StopFindNumberStat(find));
        assertEquals(GalrerioLibrary.NET_INVALID_HANDLE, lib.CLIENT_GetLastError());
    }
}
