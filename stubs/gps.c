/* STAND-IN, not the vendor's SDK: the GPS receiver and temperature/humidity sensor of the
 * simulated device. The device drives round a circle of 0.01 degree radius about
 * 120.1 E, 30.2 N, once every 600 s of its clock; the fixes and readings are computed from the
 * device's clock.
 *
 * Records as this stand-in lays them out (no Java class describes them):
 *   SubcribeGPS(login, bStart, interval, reserved): the third argument (galrerio lSnapSep,
 *       dahua dwTaskID) is the interval between fixes in milliseconds (at least 10 ms in effect);
 *       the fourth (galrerio lReserved, dahua dwInterval) is not read. SubcribeGPSTempHumidity's
 *       nSnapSep is likewise in milliseconds.
 *   QueryGPSLog pBuffer: an array of dahua.GPS_Info (44 bytes each), the fixes the device logged
 *       in the window, from record nStartNum to nEndNum; *pRetLen gets the bytes written (or the
 *       bytes needed with NET_INSUFFICIENT_BUFFER). The device logs a fix every 60 s of its clock
 *       (every 10 s with bPrecise), over the last DEV_RECORD_DAYS days.
 *   Stopping a subscription that is not running: FALSE with NET_ILLEGAL_PARAM.
 */
#include "stub.h"
#include <math.h>
#include <sys/time.h>

#define TRACK_LON   120100000           /* millionths of a degree */
#define TRACK_LAT   30200000
#define TRACK_R     10000
#define TRACK_S     600                 /* seconds a round */
#define GPS_LOG_S   60
#define GPS_LOG_PRECISE_S 10

typedef struct {
    NET_TIME revTime;
    int nLongitude, nLatitude, nHeight, nAngle, nSpeed;
} GPS_Info;

typedef struct { int dwAlarmInState, dwAlarmOutState; } ALARM_STATE_INFO;

typedef struct {
    NET_TIME stuTime;
    int nTemperature, nHumidity;
} GPS_TEMP_HUMIDITY_INFO;

typedef struct {
    NET_TIME stuStartTime, stuEndTime;
    int nStartNum, nEndNum;
} QUERY_GPS_LOG_PARAM;

typedef void (*fGPSRev)(long lLoginID, GPS_Info GpsInfo, int dwUserData);
typedef void (*fGPSRevEx)(long lLoginID, GPS_Info GpsInfo, ALARM_STATE_INFO stAlarmInfo, int dwUserData, void *reserved);
typedef void (*fGPSTempHumidityRev)(long lLoginID, GPS_TEMP_HUMIDITY_INFO GpsTHInfo, int dwUserData);

static fGPSRev g_gps_cb;
static int g_gps_user;
static fGPSRevEx g_gps_ex_cb;
static int g_gps_ex_user;
static fGPSTempHumidityRev g_th_cb;
static int g_th_user;

static void forget_callbacks(void) { g_gps_cb = NULL; g_gps_ex_cb = NULL; g_th_cb = NULL; }
__attribute__((constructor)) static void register_forget(void) { at_cleanup(forget_callbacks); }

/* the fix at device time t (seconds, with a fraction) */
static GPS_Info fix_at(double t)
{
    GPS_Info g;
    double a = 2 * M_PI * fmod(t, TRACK_S) / TRACK_S;
    t_to_nt((time_t)t, &g.revTime);
    g.nLongitude = TRACK_LON + (int)lround(TRACK_R * cos(a));
    g.nLatitude = TRACK_LAT + (int)lround(TRACK_R * sin(a));
    g.nHeight = 30 + (int)lround(5 * sin(a));
    g.nAngle = ((int)lround(-a * 180 / M_PI) % 360 + 360) % 360;      /* anticlockwise: heading -a */
    g.nSpeed = (int)lround(2 * M_PI * TRACK_R / 1e6 * 111.32 * 3600 / TRACK_S);
    return g;
}

static double dev_now_frac(void)
{
    struct timeval tv;
    gettimeofday(&tv, NULL);
    return tv.tv_sec + dev_clock_offset() + tv.tv_usec / 1e6;
}

static int gps_tick(handle_t *h)
{
    GPS_Info g = fix_at(dev_now_frac());
    ALARM_STATE_INFO a = {0, 0};
    lock();
    for (int i = 0; i < DEV_ALARM_IN; i++) a.dwAlarmInState |= (g_alarm_in[i] != 0) << i;
    for (int i = 0; i < DEV_ALARM_OUT; i++) a.dwAlarmOutState |= (g_alarm_out[i] != 0) << i;
    fGPSRev cb = g_gps_cb;
    fGPSRevEx cbx = g_gps_ex_cb;
    int user = g_gps_user, userx = g_gps_ex_user;
    unlock();
    if (cb) cb(h->login, g, user);
    if (cbx) cbx(h->login, g, a, userx, NULL);
    return 1;
}

static int th_tick(handle_t *h)
{
    time_t t = dev_now();
    double day = 2 * M_PI * (t % 86400) / 86400;
    GPS_TEMP_HUMIDITY_INFO th;
    t_to_nt(t, &th.stuTime);
    th.nTemperature = 215 - (int)lround(45 * cos(day));                 /* coolest at midnight */
    th.nHumidity = 550 + (int)lround(120 * cos(day));
    lock();
    fGPSTempHumidityRev cb = g_th_cb;
    int user = g_th_user;
    unlock();
    if (cb) cb(h->login, th, user);
    return 1;
}

EXPORT void CLIENT_SetSubcribeGPSCallBack(fGPSRev cbGPS, int dwUser)
{
    lock(); g_gps_cb = cbGPS; g_gps_user = dwUser; unlock();
}

EXPORT void CLIENT_SetSubcribeGPSCallBackEX(fGPSRevEx cbGPSEx, int dwUser)
{
    lock(); g_gps_ex_cb = cbGPSEx; g_gps_ex_user = dwUser; unlock();
}

EXPORT void CLIENT_SetSubcribeGPSTHCallBack(fGPSTempHumidityRev cbGPSTempHumidityRev, int dwUser)
{
    lock(); g_th_cb = cbGPSTempHumidityRev; g_th_user = dwUser; unlock();
}

/* starts (or changes the interval of) the login's push of that kind, or stops it */
static BOOL subscribe(long lLoginID, int kind, BOOL bStart, long interval_ms, int (*tick)(handle_t *))
{
    if (!login_get(lLoginID)) return FALSE;
    long ids[64], running = 0;
    int n = h_list(kind, ids, 64);
    for (int i = 0; i < n && !running; i++) {
        handle_t *h = h_get(ids[i], kind);
        if (h && h->login == lLoginID) running = ids[i];
    }
    if (!bStart) return running ? h_close(running, kind) : fail(NET_ILLEGAL_PARAM);
    if (interval_ms <= 0 || interval_ms > 3600000) return fail(NET_ILLEGAL_PARAM);
    if (running) {
        handle_t *h = h_get(running, kind);
        lock(); h->interval_ms = (int)interval_ms; unlock();
        return ok();
    }
    long id = h_new(kind, lLoginID, -1, NULL, NULL);
    if (!id) return FALSE;
    h_start(h_get(id, kind), tick, (int)interval_ms);
    return ok();
}

EXPORT BOOL CLIENT_SubcribeGPS(long lLoginID, BOOL bStart, long lSnapSep, long lReserved)
{
    return subscribe(lLoginID, H_GPS, bStart, lSnapSep, gps_tick);
}

EXPORT BOOL CLIENT_SubcribeGPSTempHumidity(long lLoginID, BOOL bStart, int nSnapSep, void *lReserved)
{
    return subscribe(lLoginID, H_GPS_TH, bStart, nSnapSep, th_tick);
}

EXPORT BOOL CLIENT_QueryGPSLog(long lLoginID, QUERY_GPS_LOG_PARAM *pQueryParam, char *pBuffer, int dwBufferLen,
                               int *pRetLen, BOOL bPrecise, int dwWaitTime)
{
    if (!login_get(lLoginID)) return FALSE;
    QUERY_GPS_LOG_PARAM *q = pQueryParam;
    if (!q || !nt_valid(&q->stuStartTime) || !nt_valid(&q->stuEndTime) || q->nStartNum < 0
        || q->nEndNum < q->nStartNum) return fail(NET_ILLEGAL_PARAM);
    int step = bPrecise ? GPS_LOG_PRECISE_S : GPS_LOG_S;
    time_t now = dev_now(), from = nt_to_t(&q->stuStartTime), to = nt_to_t(&q->stuEndTime);
    if (from < now - DEV_RECORD_DAYS * 86400) from = now - DEV_RECORD_DAYS * 86400;
    if (to > now) to = now;
    time_t first = (from + step - 1) / step * step;                    /* the first logged fix in the window */
    long total = to >= first ? (to - first) / step + 1 : 0;
    long count = total - q->nStartNum;
    if (count > (long)q->nEndNum - q->nStartNum + 1) count = (long)q->nEndNum - q->nStartNum + 1;
    if (count < 0) count = 0;
    int size = (int)(count * sizeof(GPS_Info));
    if (pRetLen) *pRetLen = size;
    if (!pBuffer) return fail(NET_ILLEGAL_PARAM);
    if (dwBufferLen < size) return fail(NET_INSUFFICIENT_BUFFER);
    GPS_Info *out = (GPS_Info *)pBuffer;
    for (long i = 0; i < count; i++) out[i] = fix_at(first + (q->nStartNum + i) * step);
    return ok();
}
