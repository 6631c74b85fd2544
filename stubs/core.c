/*
 * STAND-IN, not the vendor's SDK: the common part of the stand-in library (see stub.h) and the
 * simulated device's start, login, status, time and control functions.
 *
 * Records that no Java class describes (ByteBuffer/Pointer arguments), as this stand-in lays
 * them out; every int is 4 bytes, little-endian as the machine:
 *   QueryDevState DH_DEVSTATE_COMM_ALARM (1) and the DH_COMM_ALARM message of StartListen:
 *       { int channelcount; int alarminputcount; char alarm[16]; char motiondection[16];
 *         char videolost[16]; }                                            56 bytes
 *   QueryDevState DH_DEVSTATE_RECORDING (3): char recording[16], 1 when the channel records
 *   QueryDevState DH_DEVSTATE_DISK (4): { int dwDiskNum; { int dwVolume; int dwFreeSpace;
 *       int dwStatus; } stDisks[16]; }  volume and free space in MB, status 0 idle 1 recording,
 *       2 after DH_CTRL_DISK ctrlType 0, 3 after ctrlType 1               196 bytes
 *   QueryDevState DH_DEVSTATE_BITRATE (6): int bitrate[16], kbps per channel
 *   QueryDevState DH_DEVSTATE_BURNING_DEV (11): { int nBurning; int channelMask; int devMask; }
 *   QueryDevState DH_DEVSTATE_SOFTWARE (15): { char szVersion[64]; NET_TIME stBuildDate; }
 *   QueryDevState DH_DEVSTATE_TYPE (20): char szType[32]
 *   QueryDevState DH_DEVSTATE_PTZ_LOCATION (54): { int nChannelID (set by the caller); int nPTZPan; int nPTZTilt;
 *       int nPTZZoom; }
 *   QueryDevState DH_DEVSTATE_ALARM (62), VIDEOLOST (63), MOTIONDETECT (64): char state[16]
 *   DH_ALARM_ALARM_EX, DH_MOTION_ALARM_EX messages of StartListenEx:
 *       one byte per alarm input or channel, 1 for alarm
 *   QuerySystemInfo DH_PROTOCOL3_SUPPORT (11): int, 1 when the device speaks protocol 3
 *   QueryNewSystemInfo: text lines "key=value\n" for "SystemInfo" (device) or "VideoIn"
 *       (the channel)
 *   QueryComProtocol type 0 (PTZ protocols) and 1 (serial port protocols):
 *       { int nCount; char szName[n][20]; }
 *   GetPtzOptAttr: { int dwOptMask; int nPresetMax; int nSpeedMax; int nZoomMax; }
 *   QueryIOControlState / IOControl: an array of galrerio.ALARM_CONTROL { short index;
 *       short state; }, one per alarm input (DH_ALARMINPUT) or output (DH_ALARMOUTPUT)
 *   SetDeviceMode: pValue points to an int (or is NULL for the talk client/server modes)
 */
#define _GNU_SOURCE
#include "stub.h"
#include <stdarg.h>
#include <unistd.h>

#define SDK_VERSION 0x03050001
#define MAX_HANDLES 1024

int g_inited;
static pthread_mutex_t g_mutex = PTHREAD_RECURSIVE_MUTEX_INITIALIZER_NP;
static __thread int t_err;
static handle_t *g_handles[MAX_HANDLES];
static long g_next_id = 1000;

static fDisConnect g_disconnect_cb;
static int g_disconnect_user;
typedef void (*fHaveReConnect)(long lLoginID, char *pchDVRIP, long nDVRPort, int dwUser);
static fHaveReConnect g_reconnect_cb;
static int g_reconnect_user;
typedef void (*fSubDisConnect)(int type, BOOL bOnline, long lOperateHandle, long lLoginID, int dwUser);
static fSubDisConnect g_subconn_cb;
static int g_subconn_user;
static fMessCallBack g_mess_cb;
static int g_mess_user;
static int g_connect_wait_ms = 100, g_connect_tries = 1;
static time_t g_clock_offset;
static time_t g_off_until;              /* the device is switched off until this host time */

dev_user_t g_users[DEV_MAX_USERS] = {
    {1, 1, 1, DEV_ADMIN_USER, DEV_ADMIN_PASS, "administrator", 0, 4, {1, 2, 3, 4}},
};
dev_group_t g_groups[DEV_MAX_GROUPS] = {
    {1, 1, "admin", "administrators", 4, {1, 2, 3, 4}},
    {1, 2, "user", "users", 1, {1}},
};
dev_log_t g_log[DEV_MAX_LOG];
int g_log_count;
int g_alarm_in[DEV_ALARM_IN], g_alarm_out[DEV_ALARM_OUT];
int g_motion[DEV_CHANNELS], g_record_state[DEV_CHANNELS];
int g_ptz[DEV_CHANNELS][3] = {{0, 0, 1}, {0, 0, 1}, {0, 0, 1}, {0, 0, 1}};
int g_preset[DEV_CHANNELS][PTZ_MAX_PRESET + 1][4];
int g_keyframe[DEV_CHANNELS][4];
int g_max_flux;
time_t g_record_since;
int g_disk_state = -1;
static int g_burning, g_burn_channels, g_burn_devices;

/* ---- common state ---- */
void lock(void) { pthread_mutex_lock(&g_mutex); }
void unlock(void) { pthread_mutex_unlock(&g_mutex); }
void set_err(int code) { t_err = code; }
BOOL fail(int code) { t_err = code; return FALSE; }
BOOL ok(void) { t_err = NET_NOERROR; return TRUE; }
int need_init(void) { if (!g_inited) { t_err = NET_NO_INIT; return 0; } return 1; }

void copy_str(char *dst, const char *src, int size)
{
    if (size <= 0) return;
    strncpy(dst, src ? src : "", size - 1);
    dst[size - 1] = 0;
}

const char *str_or_empty(const char *s) { return s ? s : ""; }

void synth_bytes(unsigned char *buf, int len, int channel, long seed)
{
    uint32_t x = (uint32_t)(channel + 1) * 2654435761u ^ (uint32_t)seed * 40503u;
    for (int i = 0; i < len; i++) {
        x = x * 1103515245u + 12345u;
        buf[i] = (unsigned char)(x >> 16);
    }
}

/* ---- handles ---- */
static int slot_of(long id)
{
    for (int i = 0; i < MAX_HANDLES; i++)
        if (g_handles[i] && g_handles[i]->id == id) return i;
    return -1;
}

long h_new(int kind, long login, int channel, void *data, void (*free_data)(void *))
{
    handle_t *h = calloc(1, sizeof *h);
    h->kind = kind; h->login = login; h->channel = channel;
    h->data = data; h->free_data = free_data;
    lock();
    int i = 0;
    while (i < MAX_HANDLES && g_handles[i]) i++;
    if (i == MAX_HANDLES) {
        unlock();
        if (free_data) free_data(data);
        free(h);
        set_err(NET_SYSTEM_ERROR);
        return 0;
    }
    h->id = g_next_id++;
    g_handles[i] = h;
    unlock();
    return h->id;
}

handle_t *h_get(long id, int kind)
{
    if (!need_init()) return NULL;
    lock();
    int i = slot_of(id);
    handle_t *h = i < 0 ? NULL : g_handles[i];
    if (h && (h->kind != kind || (h->login && slot_of(h->login) < 0))) h = NULL;
    unlock();
    if (!h) set_err(NET_INVALID_HANDLE);
    return h;
}

login_t *login_get(long id)
{
    handle_t *h = h_get(id, H_LOGIN);
    return h ? h->data : NULL;
}

static void *h_thread(void *arg)
{
    handle_t *h = arg;
    while (!h->stop) {
        if (!h->tick(h)) break;
        for (int t = 0; t < h->interval_ms && !h->stop; t += 10) usleep(10000);
    }
    lock();
    h->running = 0;
    int orphan = h->stop == 2;          /* closed from its own thread: free it here */
    unlock();
    if (orphan) {
        if (h->free_data) h->free_data(h->data);
        free(h);
    }
    return NULL;
}

void h_start(handle_t *h, int (*tick)(handle_t *), int interval_ms)
{
    lock();
    h->tick = tick;
    h->interval_ms = interval_ms;
    h->running = 1;
    pthread_create(&h->thread, NULL, h_thread, h);
    unlock();
}

long h_start_new(long id, int kind, int (*tick)(handle_t *))
{
    handle_t *h = id ? h_get(id, kind) : NULL;
    if (!h) return 0;
    h_start(h, tick, STREAM_MS);
    ok();
    return id;
}

/* removes the handle from the table and stops and frees it; the caller holds no lock */
static void h_destroy(handle_t *h)
{
    lock();
    int own = h->running && pthread_equal(h->thread, pthread_self());
    int running = h->running;
    h->stop = own ? 2 : 1;
    unlock();
    if (own) { pthread_detach(h->thread); return; }
    if (running || h->tick) pthread_join(h->thread, NULL);
    if (h->free_data) h->free_data(h->data);
    free(h);
}

static handle_t *h_take(long id)
{
    lock();
    int i = slot_of(id);
    handle_t *h = i < 0 ? NULL : g_handles[i];
    if (h) g_handles[i] = NULL;
    unlock();
    return h;
}

static void close_children(long login)
{
    for (;;) {
        long id = 0;
        lock();
        for (int i = 0; i < MAX_HANDLES && !id; i++)
            if (g_handles[i] && g_handles[i]->login == login) id = g_handles[i]->id;
        unlock();
        if (!id) return;
        handle_t *h = h_take(id);
        if (h) h_destroy(h);
    }
}

BOOL h_close(long id, int kind)
{
    if (!h_get(id, kind)) return FALSE;
    if (kind == H_LOGIN) close_children(id);
    handle_t *h = h_take(id);
    if (!h) return fail(NET_INVALID_HANDLE);
    h_destroy(h);
    return ok();
}

int h_list(int kind, long *ids, int max)
{
    int n = 0;
    lock();
    for (int i = 0; i < MAX_HANDLES && n < max; i++)
        if (g_handles[i] && (!kind || g_handles[i]->kind == kind)) ids[n++] = g_handles[i]->id;
    unlock();
    /* creation order: ids grow with time */
    for (int i = 1; i < n; i++)
        for (int j = i; j > 0 && ids[j] < ids[j - 1]; j--) { long t = ids[j]; ids[j] = ids[j - 1]; ids[j - 1] = t; }
    return n;
}

/* ---- clock ---- */
time_t dev_now(void) { return time(NULL) + g_clock_offset; }
void dev_set_clock(time_t t) { g_clock_offset = t - time(NULL); }
time_t dev_clock_offset(void) { return g_clock_offset; }

time_t nt_to_t(const NET_TIME *t)
{
    struct tm tm = {0};
    tm.tm_year = t->dwYear - 1900; tm.tm_mon = t->dwMonth - 1; tm.tm_mday = t->dwDay;
    tm.tm_hour = t->dwHour; tm.tm_min = t->dwMinute; tm.tm_sec = t->dwSecond;
    return timegm(&tm);
}

void t_to_nt(time_t t, NET_TIME *out)
{
    struct tm tm;
    gmtime_r(&t, &tm);
    out->dwYear = tm.tm_year + 1900; out->dwMonth = tm.tm_mon + 1; out->dwDay = tm.tm_mday;
    out->dwHour = tm.tm_hour; out->dwMinute = tm.tm_min; out->dwSecond = tm.tm_sec;
}

int nt_valid(const NET_TIME *t)
{
    static const int days[12] = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    return t && t->dwYear >= 1970 && t->dwYear <= 2100 && t->dwMonth >= 1 && t->dwMonth <= 12
        && t->dwDay >= 1 && t->dwDay <= days[t->dwMonth - 1]
           + (t->dwMonth == 2 && t->dwYear % 4 == 0 && (t->dwYear % 100 || t->dwYear % 400 == 0))
        && t->dwHour >= 0 && t->dwHour < 24
        && t->dwMinute >= 0 && t->dwMinute < 60 && t->dwSecond >= 0 && t->dwSecond < 60;
}

/* ---- device state ---- */
dev_user_t *dev_user_find(const char *name)
{
    for (int i = 0; i < DEV_MAX_USERS; i++)
        if (g_users[i].used && strcmp(g_users[i].name, str_or_empty(name)) == 0) return &g_users[i];
    return NULL;
}

void dev_log(int type, const char *user, const char *fmt, ...)
{
    lock();
    if (g_log_count == DEV_MAX_LOG) {
        memmove(g_log, g_log + 1, sizeof g_log[0] * (DEV_MAX_LOG - 1));
        g_log_count--;
    }
    dev_log_t *e = &g_log[g_log_count++];
    e->t = dev_now();
    e->type = type;
    copy_str(e->user, str_or_empty(user), sizeof e->user);
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(e->text, sizeof e->text, fmt, ap);
    va_end(ap);
    unlock();
}

#define DH_COMM_ALARM 4352
#define DH_ALARM_ALARM_EX 8449
#define DH_MOTION_ALARM_EX 8450

typedef struct {
    int channelcount, alarminputcount;
    char alarm[16], motiondection[16], videolost[16];
} client_state_t;

static void fill_client_state(client_state_t *s)
{
    memset(s, 0, sizeof *s);
    s->channelcount = DEV_CHANNELS;
    s->alarminputcount = DEV_ALARM_IN;
    for (int i = 0; i < DEV_ALARM_IN; i++) s->alarm[i] = g_alarm_in[i] != 0;
    for (int i = 0; i < DEV_CHANNELS; i++) s->motiondection[i] = g_motion[i] != 0;
}

/* calls fMessCallBack for the listening logins of the given mode (0 for every mode) */
static void send_to(int mode, long command, void *buf, int len)
{
    long ids[MAX_HANDLES];
    int n = h_list(H_LOGIN, ids, MAX_HANDLES);
    for (int i = 0; i < n; i++) {
        lock();
        int at = slot_of(ids[i]);
        login_t *l = at < 0 ? NULL : g_handles[at]->data;
        int send = l && l->listening && (!mode || l->listening == mode) && g_mess_cb;
        char ip[64];
        int port = l ? l->port : 0;
        if (l) copy_str(ip, l->ip, sizeof ip);
        fMessCallBack cb = g_mess_cb;
        int user = g_mess_user;
        unlock();
        if (send) cb(command, ids[i], buf, len, ip, port, user);
    }
}

void dev_send_message(long command, void *buf, int len) { send_to(0, command, buf, len); }

void dev_alarm_changed(int kind)
{
    client_state_t s;
    char ex[16] = {0};
    int n = kind == DH_ALARM_ALARM_EX ? DEV_ALARM_IN : DEV_CHANNELS;
    lock();
    fill_client_state(&s);
    for (int i = 0; i < n; i++)
        ex[i] = kind == DH_ALARM_ALARM_EX ? s.alarm[i] : s.motiondection[i];
    unlock();
    send_to(1, DH_COMM_ALARM, &s, sizeof s);
    send_to(2, kind, ex, n);
}

static void (*g_forget[8])(void);
static int g_nforget;
void at_cleanup(void (*forget)(void)) { if (g_nforget < 8) g_forget[g_nforget++] = forget; }

/* ---- start, settings and connection events ---- */
EXPORT BOOL CLIENT_Init(fDisConnect cbDisConnect, int dwUser)
{
    lock();
    g_disconnect_cb = cbDisConnect;
    g_disconnect_user = dwUser;
    g_inited = 1;
    unlock();
    return ok();
}

EXPORT void CLIENT_Cleanup(void)
{
    long ids[MAX_HANDLES];
    int n = h_list(0, ids, MAX_HANDLES);
    for (int i = 0; i < n; i++) {
        handle_t *h = h_take(ids[i]);
        if (h) h_destroy(h);
    }
    lock();
    g_inited = 0;
    g_disconnect_cb = NULL; g_reconnect_cb = NULL; g_subconn_cb = NULL; g_mess_cb = NULL;
    for (int i = 0; i < g_nforget; i++) g_forget[i]();
    unlock();
}

EXPORT void CLIENT_SetAutoReconnect(fHaveReConnect cbAutoConnect, int dwUser)
{
    lock(); g_reconnect_cb = cbAutoConnect; g_reconnect_user = dwUser; unlock();
}

EXPORT void CLIENT_SetSubconnCallBack(fSubDisConnect cbSubDisConnect, int dwUser)
{
    lock(); g_subconn_cb = cbSubDisConnect; g_subconn_user = dwUser; unlock();
}

EXPORT int CLIENT_GetLastError(void) { return t_err; }

EXPORT void CLIENT_SetConnectTime(int nWaitTime, int nTryTimes)
{
    lock();
    if (nWaitTime > 0) g_connect_wait_ms = nWaitTime;
    if (nTryTimes > 0) g_connect_tries = nTryTimes;
    unlock();
}

typedef struct {
    int nWaittime, nConnectTime, nConnectTryNum, nSubConnectSpaceTime, nGetDevInfoTime,
        nConnectBufSize, nGetConnInfoTime;
    char bReserved[20];
} NET_PARAM;

EXPORT void CLIENT_SetNetworkParam(NET_PARAM *p)
{
    if (p) CLIENT_SetConnectTime(p->nConnectTime, p->nConnectTryNum);
}

EXPORT int CLIENT_GetSDKVersion(void) { return SDK_VERSION; }

/* the device going away: every login hears fDisConnect, every stream fSubDisConnect; after a
   reboot the logins come back through fHaveReConnect when auto-reconnect is set */
static int stream_type(int kind)
{
    return kind == H_REAL ? 1 : kind == H_MULTI ? 2 : kind == H_PLAYBACK ? 3 : kind == H_DOWNLOAD ? 4
        : kind == H_LOADPIC ? 5 : 0;
}

static void announce(int online, int reconnect)
{
    long ids[MAX_HANDLES];
    int n = h_list(0, ids, MAX_HANDLES);
    for (int i = 0; i < n; i++) {
        lock();
        int at = slot_of(ids[i]);
        handle_t *h = at < 0 ? NULL : g_handles[at];
        int kind = h ? h->kind : 0;
        long login = h ? h->login : 0;
        char ip[64] = "";
        int port = 0;
        if (kind == H_LOGIN) { login_t *l = h->data; copy_str(ip, l->ip, sizeof ip); port = l->port; }
        fDisConnect dc = g_disconnect_cb; int dcu = g_disconnect_user;
        fHaveReConnect rc = g_reconnect_cb; int rcu = g_reconnect_user;
        fSubDisConnect sc = g_subconn_cb; int scu = g_subconn_user;
        unlock();
        if (kind == H_LOGIN && !online && dc) dc(ids[i], ip, port, dcu);
        if (kind == H_LOGIN && online && reconnect && rc) rc(ids[i], ip, port, rcu);
        if (stream_type(kind) && sc && (!online || reconnect)) sc(stream_type(kind), online, ids[i], login, scu);
    }
}

static void *reboot_thread(void *arg)
{
    int shutdown = arg != NULL;
    usleep(50000);
    dev_log(shutdown ? 1 : 0, "", shutdown ? "shutdown" : "reboot");   /* DH_LOG_SHUT / REBOOT */
    announce(0, 0);
    lock();
    g_off_until = time(NULL) + (shutdown ? 2 : 1);
    unlock();
    if (shutdown) {
        long ids[MAX_HANDLES];
        int n = h_list(H_LOGIN, ids, MAX_HANDLES);
        for (int i = 0; i < n; i++) h_close(ids[i], H_LOGIN);
        return NULL;
    }
    usleep(300000);
    lock();
    g_off_until = 0;
    int rc = g_reconnect_cb != NULL;
    unlock();
    announce(1, rc);
    return NULL;
}

static BOOL power(long lLoginID, int shutdown)
{
    if (!login_get(lLoginID)) return FALSE;
    pthread_t t;
    pthread_create(&t, NULL, reboot_thread, shutdown ? (void *)1 : NULL);
    pthread_detach(t);
    return ok();
}

/* ---- log in and out ---- */
typedef struct {
    char sSerialNumber[48];
    unsigned char byAlarmInPortNum, byAlarmOutPortNum, byDiskNum, byDVRType, byChanNum;
} NET_DEVICEINFO;

static int login_code(int net_error) { return net_error - NET_LOGIN_ERROR_PASSWORD + 1; }

EXPORT long CLIENT_Login(char *pchDVRIP, short wDVRPort, char *pchUserName, char *pchPassword,
                         NET_DEVICEINFO *lpDeviceInfo, int *error)
{
    int code = NET_NOERROR;
    if (error) *error = 0;
    if (!need_init()) return 0;
    if (!pchDVRIP || !pchUserName || !pchPassword) { set_err(NET_ILLEGAL_PARAM); return 0; }
    lock();
    int off = g_off_until > time(NULL);
    int wait = g_connect_wait_ms * g_connect_tries;
    dev_user_t *u = dev_user_find(pchUserName);
    unlock();
    int port = (unsigned short)wDVRPort;
    if (off || port != DEV_PORT || (strcmp(pchDVRIP, DEV_IP) && strcmp(pchDVRIP, DEV_HOSTNAME))) {
        usleep((wait > 2000 ? 2000 : wait) * 1000);
        code = NET_LOGIN_ERROR_CONNECT;
    } else if (!u) code = NET_LOGIN_ERROR_USER;
    else if (strcmp(u->password, pchPassword)) code = NET_LOGIN_ERROR_PASSWORD;
    if (code) {
        if (error) *error = login_code(code);
        set_err(code);
        return 0;
    }
    login_t *l = calloc(1, sizeof *l);
    copy_str(l->ip, pchDVRIP, sizeof l->ip);
    l->port = port;
    copy_str(l->user, pchUserName, sizeof l->user);
    long id = h_new(H_LOGIN, 0, -1, l, free);
    if (!id) return 0;
    if (lpDeviceInfo) {
        memset(lpDeviceInfo, 0, sizeof *lpDeviceInfo);
        copy_str(lpDeviceInfo->sSerialNumber, DEV_SERIAL, sizeof lpDeviceInfo->sSerialNumber);
        lpDeviceInfo->byAlarmInPortNum = DEV_ALARM_IN;
        lpDeviceInfo->byAlarmOutPortNum = DEV_ALARM_OUT;
        lpDeviceInfo->byDiskNum = DEV_DISKS;
        lpDeviceInfo->byDVRType = DEV_TYPE;
        lpDeviceInfo->byChanNum = DEV_CHANNELS;
    }
    dev_log(1288, pchUserName, "login from %s", "network");     /* DH_LOG_NET_LOGIN */
    ok();
    return id;
}

EXPORT long CLIENT_LoginEx(char *pchDVRIP, short wDVRPort, char *pchUserName, char *pchPassword,
                           int nSpecCap, void *pCapParam, NET_DEVICEINFO *lpDeviceInfo, int *error)
{
    return CLIENT_Login(pchDVRIP, wDVRPort, pchUserName, pchPassword, lpDeviceInfo, error);
}

EXPORT BOOL CLIENT_Logout(long lLoginID)
{
    login_t *l = login_get(lLoginID);
    if (!l) return FALSE;
    dev_log(1281, l->user, "logout");                           /* DH_LOG_LOGOUT */
    return h_close(lLoginID, H_LOGIN);
}

/* ---- device status ---- */
static int count_streams(int channel)
{
    int n = 0;
    lock();
    for (int i = 0; i < MAX_HANDLES; i++) {
        handle_t *h = g_handles[i];
        if (h && (h->kind == H_REAL || h->kind == H_PLAYBACK) && h->channel == channel) n++;
    }
    unlock();
    return n;
}

static int recording(int ch) { return g_record_state[ch] != 2; }

typedef struct {
    int dwDeviceStatic;
    char byRecordStatic[16], bySignalStatic[16];
    int dwLinkNum[16];
    char byAlarmInStatic[16], byAlarmOutStatic[16];
} NET_DEV_WORKSTATE;

EXPORT BOOL CLIENT_GetDEVWorkState(long lLoginID, NET_DEV_WORKSTATE *lpWorkState, int waittime)
{
    if (!login_get(lLoginID)) return FALSE;
    if (!lpWorkState) return fail(NET_ILLEGAL_PARAM);
    memset(lpWorkState, 0, sizeof *lpWorkState);
    for (int ch = 0; ch < DEV_CHANNELS; ch++) {
        lpWorkState->byRecordStatic[ch] = recording(ch);
        lpWorkState->dwLinkNum[ch] = count_streams(ch);
    }
    for (int i = 0; i < DEV_ALARM_IN; i++) lpWorkState->byAlarmInStatic[i] = g_alarm_in[i] != 0;
    for (int i = 0; i < DEV_ALARM_OUT; i++) lpWorkState->byAlarmOutStatic[i] = g_alarm_out[i] != 0;
    return ok();
}

BOOL give(const void *rec, int size, void *buf, int maxlen, int *len)
{
    if (len) *len = size;
    if (!buf) return fail(NET_ILLEGAL_PARAM);
    if (maxlen < size) return fail(NET_INSUFFICIENT_BUFFER);
    memcpy(buf, rec, size);
    return ok();
}

time_t dev_record_start(void)
{
    lock();
    time_t from = dev_now() - DEV_RECORD_DAYS * 86400;
    if (g_record_since > from) from = g_record_since;
    unlock();
    return from;
}

int dev_disk_used_mb(void)
{
    time_t now = dev_now(), from = dev_record_start();
    long hours = now > from ? (now - from) / 3600 : 0;
    return (int)(hours * DEV_CHANNELS * 900);                   /* about 2 Mbit/s a channel */
}

EXPORT BOOL CLIENT_QueryDevState(long lLoginID, int nType, char *pBuf, int maxlen, int *nLen, int waittime)
{
    if (!login_get(lLoginID)) return FALSE;
    char rec[256] = {0};
    int size;
    lock();
    switch (nType) {
    case 1:                                                     /* DH_DEVSTATE_COMM_ALARM */
        fill_client_state((client_state_t *)rec);
        size = sizeof(client_state_t);
        break;
    case 3:                                                     /* DH_DEVSTATE_RECORDING */
        for (int ch = 0; ch < DEV_CHANNELS; ch++) rec[ch] = recording(ch);
        size = 16;
        break;
    case 4: {                                                   /* DH_DEVSTATE_DISK */
        int *d = (int *)rec;
        d[0] = DEV_DISKS;
        d[1] = DEV_DISK_MB;
        d[2] = DEV_DISK_MB - dev_disk_used_mb();
        d[3] = g_disk_state == 0 ? 2 : g_disk_state == 1 ? 3 : recording(0) || recording(1) || recording(2) || recording(3);
        size = 4 + 16 * 12;
        break;
    }
    case 6:                                                     /* DH_DEVSTATE_BITRATE */
        for (int ch = 0; ch < DEV_CHANNELS; ch++) {
            int rate = 2048;
            if (g_max_flux > 0 && g_max_flux / DEV_CHANNELS < rate) rate = g_max_flux / DEV_CHANNELS;
            ((int *)rec)[ch] = rate;
        }
        size = 64;
        break;
    case 11:                                                    /* DH_DEVSTATE_BURNING_DEV */
        ((int *)rec)[0] = g_burning; ((int *)rec)[1] = g_burn_channels; ((int *)rec)[2] = g_burn_devices;
        size = 12;
        break;
    case 15: {                                                  /* DH_DEVSTATE_SOFTWARE */
        copy_str(rec, DEV_SOFTWARE, 64);
        NET_TIME build = {2024, 6, 1, 0, 0, 0};
        memcpy(rec + 64, &build, sizeof build);
        size = 64 + sizeof build;
        break;
    }
    case 20:                                                    /* DH_DEVSTATE_TYPE */
        copy_str(rec, DEV_TYPE_NAME, 32);
        size = 32;
        break;
    case 54: {                                                  /* DH_DEVSTATE_PTZ_LOCATION */
        int ch = maxlen >= 16 && pBuf ? *(int *)pBuf : 0;
        if (ch < 0 || ch >= DEV_CHANNELS) { unlock(); return fail(NET_ILLEGAL_PARAM); }
        int loc[4] = {ch, g_ptz[ch][0], g_ptz[ch][1], g_ptz[ch][2]};
        memcpy(rec, loc, sizeof loc);
        size = sizeof loc;
        break;
    }
    case 62: case 64: {                                         /* ALARM, MOTIONDETECT */
        int n = nType == 62 ? DEV_ALARM_IN : DEV_CHANNELS;
        for (int i = 0; i < n; i++)
            rec[i] = (nType == 62 ? g_alarm_in : g_motion)[i] != 0;
        size = 16;
        break;
    }
    case 63:                                                    /* VIDEOLOST: no channel has lost it */
        size = 16;
        break;
    default:
        unlock();
        return fail(NET_NOT_SUPPORTED);
    }
    unlock();
    return give(rec, size, pBuf, maxlen, nLen);
}

EXPORT BOOL CLIENT_QuerySystemInfo(long lLoginID, int nSystemType, char *pSysInfoBuffer, int maxlen,
                                   int *pLen, int waittime)
{
    if (!login_get(lLoginID)) return FALSE;
    if (nSystemType != 11) return fail(NET_NOT_SUPPORTED);      /* DH_PROTOCOL3_SUPPORT */
    int v = DEV_TYPE >= 25;                                     /* the new-protocol families */
    return give(&v, sizeof v, pSysInfoBuffer, maxlen, pLen);
}

EXPORT BOOL CLIENT_QueryNewSystemInfo(long lLoginID, char *szCommand, int nChannelID, char *pBuf,
                                      int nBufLen, int *pRetLen, int waittime)
{
    if (!login_get(lLoginID)) return FALSE;
    char text[256];
    if (szCommand && strcmp(szCommand, "SystemInfo") == 0)
        snprintf(text, sizeof text, "DeviceType=%s\nSerialNo=%s\nSoftwareVersion=%s\nVideoInChannels=%d\n"
                 "AlarmInChannels=%d\nAlarmOutChannels=%d\n", DEV_TYPE_NAME, DEV_SERIAL, DEV_SOFTWARE,
                 DEV_CHANNELS, DEV_ALARM_IN, DEV_ALARM_OUT);
    else if (szCommand && strcmp(szCommand, "VideoIn") == 0) {
        if (nChannelID < 0 || nChannelID >= DEV_CHANNELS) return fail(NET_ILLEGAL_PARAM);
        lock();
        snprintf(text, sizeof text, "Channel=%d\nSignal=ok\nRecording=%d\nMotion=%d\nClients=%d\n", nChannelID,
                 recording(nChannelID), g_motion[nChannelID],
                 count_streams(nChannelID));
        unlock();
    } else return fail(szCommand ? NET_NOT_SUPPORTED : NET_ILLEGAL_PARAM);
    return give(text, (int)strlen(text) + 1, pBuf, nBufLen, pRetLen);
}

typedef struct { int dwSize, nVideoInChannel, nVideoOutChannel, nAlarmInChannel, nAlarmOutChannel; char szDevType[32]; } DH_PRODUCTION_DEFNITION;
typedef struct { int dwCardType; char szInterface[16]; int nVideoInChn, nVideoOutChn; } DH_MATRIX_CARD;
typedef struct { int dwSize, nCount; DH_MATRIX_CARD stuCards[16]; } DH_MATRIX_CARD_LIST;
typedef struct { int dwSize, nCPUUsage, nMemoryTotal, nMemoryFree, nTemperature, nFanCount, nFanSpeed[16]; } DH_SYSTEM_STATUS;

EXPORT BOOL CLIENT_QueryProductionDefinition(long lLoginID, DH_PRODUCTION_DEFNITION *pInBuf, int dwWaitTime)
{
    if (!login_get(lLoginID)) return FALSE;
    if (!pInBuf) return fail(NET_ILLEGAL_PARAM);
    pInBuf->nVideoInChannel = DEV_CHANNELS;
    pInBuf->nVideoOutChannel = 1;
    pInBuf->nAlarmInChannel = DEV_ALARM_IN;
    pInBuf->nAlarmOutChannel = DEV_ALARM_OUT;
    copy_str(pInBuf->szDevType, DEV_TYPE_NAME, sizeof pInBuf->szDevType);
    return ok();
}

EXPORT BOOL CLIENT_QueryMatrixCardInfo(long lLoginID, DH_MATRIX_CARD_LIST *pInBuf, int dwWaitTime)
{
    if (!login_get(lLoginID)) return FALSE;
    if (!pInBuf) return fail(NET_ILLEGAL_PARAM);
    memset(pInBuf->stuCards, 0, sizeof pInBuf->stuCards);
    pInBuf->nCount = 1;                             /* the recorder's own input board */
    pInBuf->stuCards[0].dwCardType = 1 | 4;         /* DH_MATRIX_CARD_INPUT | DH_MATRIX_CARD_ENCODE */
    copy_str(pInBuf->stuCards[0].szInterface, "BNC", sizeof pInBuf->stuCards[0].szInterface);
    pInBuf->stuCards[0].nVideoInChn = DEV_CHANNELS;
    return ok();
}

EXPORT BOOL CLIENT_QuerySystemStatus(long lLoginID, DH_SYSTEM_STATUS *pInBuf, int dwWaitTime)
{
    if (!login_get(lLoginID)) return FALSE;
    if (!pInBuf) return fail(NET_ILLEGAL_PARAM);
    int streams = 0;
    for (int ch = 0; ch < DEV_CHANNELS; ch++) streams += count_streams(ch);
    int handles = 0;
    lock();
    for (int i = 0; i < MAX_HANDLES; i++) handles += g_handles[i] != NULL;
    unlock();
    pInBuf->nCPUUsage = 8 + 6 * streams > 100 ? 100 : 8 + 6 * streams;
    pInBuf->nMemoryTotal = 512 * 1024;
    pInBuf->nMemoryFree = pInBuf->nMemoryTotal - 96 * 1024 - 256 * handles;
    pInBuf->nTemperature = 38 + pInBuf->nCPUUsage / 5;
    pInBuf->nFanCount = 1;
    memset(pInBuf->nFanSpeed, 0, sizeof pInBuf->nFanSpeed);
    pInBuf->nFanSpeed[0] = 1200 + 40 * pInBuf->nCPUUsage;
    return ok();
}

EXPORT BOOL CLIENT_QueryComProtocol(long lLoginID, int nComProtocolType, char *pOutBuffer, int cbOutBufferSize,
                                    int *pBytesReturned, int waittime)
{
    static const char *ptz[] = {"PELCOD", "PELCOP", "NONE"}, *com[] = {"CONSOLE", "TRANSPARENT", "KEYBOARD"};
    if (!login_get(lLoginID)) return FALSE;
    if (nComProtocolType != 0 && nComProtocolType != 1) return fail(NET_NOT_SUPPORTED);
    const char **names = nComProtocolType ? com : ptz;
    char rec[4 + 3 * 20] = {0};
    *(int *)rec = 3;
    for (int i = 0; i < 3; i++) copy_str(rec + 4 + 20 * i, names[i], 20);
    return give(rec, sizeof rec, pOutBuffer, cbOutBufferSize, pBytesReturned);
}

EXPORT BOOL CLIENT_GetPtzOptAttr(long lLoginID, int nChannelId, void *lpOptBuf, int bufLen, int *error, int waittime)
{
    if (!login_get(lLoginID)) return FALSE;
    if (nChannelId < 0 || nChannelId >= DEV_CHANNELS) return fail(NET_ILLEGAL_PARAM);
    /* PTZ_DIRECTION | PTZ_ZOOM | PTZ_FOCUS | PTZ_IRIS | PTZ_SETPRESET | PTZ_CLEARPRESET | PTZ_GOTOPRESET | PTZ_POSITION */
    int attr[4] = {1 | 2 | 4 | 8 | 64 | 128 | 256 | 8388608, PTZ_MAX_PRESET, PTZ_SPEED_MAX, PTZ_ZOOM_MAX};
    if (error) *error = 0;
    return give(attr, sizeof attr, lpOptBuf, bufLen, NULL);
}

/* ---- device time and bandwidth ---- */
EXPORT BOOL CLIENT_QueryDeviceTime(long lLoginID, NET_TIME *pDeviceTime, int waittime)
{
    if (!login_get(lLoginID)) return FALSE;
    if (!pDeviceTime) return fail(NET_ILLEGAL_PARAM);
    t_to_nt(dev_now(), pDeviceTime);
    return ok();
}

EXPORT BOOL CLIENT_SetupDeviceTime(long lLoginID, NET_TIME *pDeviceTime)
{
    login_t *l = login_get(lLoginID);
    if (!l) return FALSE;
    if (!nt_valid(pDeviceTime)) return fail(NET_ILLEGAL_PARAM);
    lock();
    dev_set_clock(nt_to_t(pDeviceTime));
    unlock();
    dev_log(5, l->user, "%04d-%02d-%02d %02d:%02d:%02d", pDeviceTime->dwYear, pDeviceTime->dwMonth,   /* DH_LOG_SYSTIME_UPDATE */
            pDeviceTime->dwDay, pDeviceTime->dwHour, pDeviceTime->dwMinute, pDeviceTime->dwSecond);
    return ok();
}

EXPORT BOOL CLIENT_SetMaxFlux(long lLoginID, short nFlux)
{
    if (!login_get(lLoginID)) return FALSE;
    if (nFlux < 0) return fail(NET_ILLEGAL_PARAM);
    lock(); g_max_flux = nFlux; unlock();
    return ok();
}

/* ---- device control ---- */
EXPORT BOOL CLIENT_RebootDev(long lLoginID) { return power(lLoginID, 0); }
EXPORT BOOL CLIENT_ShutDownDev(long lLoginID) { return power(lLoginID, 1); }

EXPORT BOOL CLIENT_Reset(long lLoginID, BOOL wait)
{
    login_t *l = login_get(lLoginID);
    if (!l) return FALSE;
    lock();
    memset(g_alarm_out, 0, sizeof g_alarm_out);
    memset(g_record_state, 0, sizeof g_record_state);
    g_max_flux = 0;
    unlock();
    dev_log(257, l->user, "reset");                             /* DH_LOG_CONFLOAD */
    return ok();
}

typedef struct { int dwSize, nAlarmNo, nAction; } ALARMCTRL_PARAM;
typedef struct { int dwSize, nIndex, ctrlType; } DISKCTRL_PARAM;
typedef struct { int channelMask, devMask; } BURNNG_PARM;

/* sets an alarm input (action 0 pulse, 1 start, 2 stop), logs it and tells the listeners */
static BOOL set_alarm_in(const char *user, int no, int action)
{
    if (no < 0 || no >= DEV_ALARM_IN || action < 0 || action > 2) return fail(NET_ILLEGAL_PARAM);
    lock(); g_alarm_in[no] = action != 2; unlock();
    dev_log(action == 2 ? 770 : 768, user, "alarm in %d", no);  /* DH_LOG_ALM_END / ALM_IN */
    dev_alarm_changed(DH_ALARM_ALARM_EX);
    if (action == 0) {                                          /* a pulse ends at once */
        lock(); g_alarm_in[no] = 0; unlock();
        dev_alarm_changed(DH_ALARM_ALARM_EX);
    }
    return ok();
}

static BOOL set_alarm_out(const char *user, int no, int action)
{
    if (no < 0 || no >= DEV_ALARM_OUT || action < 0 || action > 2) return fail(NET_ILLEGAL_PARAM);
    lock(); g_alarm_out[no] = action == 1; unlock();
    dev_log(938, user, "alarm out %d %s", no, action == 1 ? "on" : "off");  /* DH_LOG_ALARM_OUT */
    return ok();
}

EXPORT BOOL CLIENT_ControlDevice(long lLoginID, int type, void *in, int waittime)
{
    login_t *l = login_get(lLoginID);
    if (!l) return FALSE;
    switch (type) {
    case 0: return power(lLoginID, 0);                          /* DH_CTRL_REBOOT */
    case 1: return power(lLoginID, 1);                          /* DH_CTRL_SHUTDOWN */
    case 2: {                                                   /* DH_CTRL_DISK */
        DISKCTRL_PARAM *p = in;
        if (!p || p->nIndex < 0 || p->nIndex >= DEV_DISKS || p->ctrlType < 0 || p->ctrlType > 1)
            return fail(NET_ILLEGAL_PARAM);
        lock();
        g_disk_state = p->ctrlType;
        if (p->ctrlType == 0) g_record_since = dev_now();      /* the disk's files start anew */
        unlock();
        dev_log(516, l->user, "disk %d ctrl %d", p->nIndex, p->ctrlType);   /* DH_LOG_HDD_FORMAT */
        return ok();
    }
    case 100: case 101: {                                       /* DH_TRIGGER_ALARM_IN / OUT */
        ALARMCTRL_PARAM *p = in;
        if (!p) return fail(NET_ILLEGAL_PARAM);
        int action = p->nAction == 0 ? 2 : p->nAction;         /* nAction 1 opens the alarm, 0 closes it */
        return type == 100 ? set_alarm_in(l->user, p->nAlarmNo, action)
                           : set_alarm_out(l->user, p->nAlarmNo, action);
    }
    case 104: {                                                 /* DH_BURNING_START */
        BURNNG_PARM *p = in;
        if (!p || !(p->channelMask & ((1 << DEV_CHANNELS) - 1)) || !p->devMask) return fail(NET_ILLEGAL_PARAM);
        lock(); g_burning = 1; g_burn_channels = p->channelMask; g_burn_devices = p->devMask; unlock();
        dev_log(1795, l->user, "burn channels %x", p->channelMask);        /* DH_LOG_BACKUP */
        return ok();
    }
    case 105:                                                   /* DH_BURNING_STOP */
        lock(); g_burning = 0; unlock();
        return ok();
    case 112:                                                   /* DH_CTRL_CLEARLOG */
        lock(); g_log_count = 0; unlock();
        dev_log(1536, l->user, "log cleared");                  /* DH_LOG_CLEAR */
        return ok();
    default:
        return fail(NET_NOT_SUPPORTED);
    }
}

typedef struct { short index, state; } ALARM_CONTROL;

EXPORT BOOL CLIENT_QueryIOControlState(long lLoginID, int emType, void *pState, int maxlen, int *nLen, int waittime)
{
    if (!login_get(lLoginID)) return FALSE;
    if (emType != 1 && emType != 2) return fail(NET_NOT_SUPPORTED);    /* DH_ALARMINPUT / OUTPUT */
    ALARM_CONTROL rec[16];
    int n = emType == 1 ? DEV_ALARM_IN : DEV_ALARM_OUT;
    lock();
    for (int i = 0; i < n; i++) {
        rec[i].index = i;
        rec[i].state = (emType == 1 ? g_alarm_in : g_alarm_out)[i] ? 1 : 2;
    }
    unlock();
    return give(rec, n * (int)sizeof rec[0], pState, maxlen, nLen);
}

/* in: dwBufLen bytes of ALARM_CONTROL records */
EXPORT BOOL CLIENT_IOControl(long lLoginID, int emType, void *in, int dwBufLen)
{
    login_t *l = login_get(lLoginID);
    if (!l) return FALSE;
    if (emType != 1 && emType != 2) return fail(NET_NOT_SUPPORTED);
    int n = dwBufLen / (int)sizeof(ALARM_CONTROL), ports = emType == 1 ? DEV_ALARM_IN : DEV_ALARM_OUT;
    if (!in || n < 1) return fail(NET_ILLEGAL_PARAM);
    if (n > ports) n = ports;
    ALARM_CONTROL *c = in;
    for (int i = 0; i < n; i++)
        if (!(emType == 1 ? set_alarm_in : set_alarm_out)(l->user, c[i].index, c[i].state)) return FALSE;
    return ok();
}

EXPORT BOOL CLIENT_SetDeviceMode(long lLoginID, int emType, void *pValue)
{
    login_t *l = login_get(lLoginID);
    if (!l) return FALSE;
    if (emType < 0 || emType > 6) return fail(NET_NOT_SUPPORTED);
    if (emType == 0 || emType == 1) {                           /* talk client / server mode */
        l->mode[0] = emType == 0;
        l->mode[1] = emType == 1;
        return ok();
    }
    if (!pValue) return fail(NET_ILLEGAL_PARAM);
    l->mode[emType] = *(int *)pValue;
    return ok();
}

EXPORT BOOL CLIENT_MakeKeyFrame(long lLoginID, int nChannelN0, int nSubChannelN0)
{
    if (!login_get(lLoginID)) return FALSE;
    if (nChannelN0 < 0 || nChannelN0 >= DEV_CHANNELS || nSubChannelN0 < 0 || nSubChannelN0 > 3)
        return fail(NET_ILLEGAL_PARAM);
    lock(); g_keyframe[nChannelN0][nSubChannelN0]++; unlock();
    return ok();
}

/* ---- alarms from a logged-in device ---- */
EXPORT void CLIENT_SetDVRMessCallBack(fMessCallBack cbMessage, int dwUser)
{
    lock(); g_mess_cb = cbMessage; g_mess_user = dwUser; unlock();
}

static BOOL listen_mode(long lLoginID, int mode)
{
    login_t *l = login_get(lLoginID);
    if (!l) return FALSE;
    lock(); l->listening = mode; unlock();
    return ok();
}

EXPORT BOOL CLIENT_StartListen(long lLoginID) { return listen_mode(lLoginID, 1); }
EXPORT BOOL CLIENT_StartListenEx(long lLoginID) { return listen_mode(lLoginID, 2); }
EXPORT BOOL CLIENT_StopListen(long lLoginID) { return listen_mode(lLoginID, 0); }
