/* STAND-IN, not the vendor's SDK: the simulated device's recordings in libgalrerio.so (see
 * stub.h): record search, playback and download.
 *
 * Records that no Java class describes (ByteBuffer/Pointer/PointerType arguments):
 *   pchCardid / cardid: a NUL-terminated card number; not read, since the device records no
 *       card numbers (only record type 0, all files, is searched)
 *   sSavedFileName / sfilename: a NUL-terminated path of the file to write, used as given
 *   hWnd: not read; the stand-in draws nothing, playback data goes to the data callback
 *   GetFramePlayBack's two ints: the playback's frame rate (frames a second) and the
 *       milliseconds between two frames at that rate
 *   PlayBackControl's reserved: one int, set to 1 when the playback has reached its end, else 0
 *   the param of fRealPlayDisConnect: never called, a playback here ends only when stopped
 *
 * The recordings: every channel has one file per clock hour, continuous over the span from
 * DEV_RECORD_DAYS before the device's clock (or from g_record_since, the last disk format, if
 * later) up to the clock; the first file starts at the span's start and the last one, still
 * being written, ends at the clock. Only record type 0 (all) exists: any other nRecordFileType or
 * nSearchType is refused with NET_NOT_SUPPORTED. A file's content is REC_BPS synthetic bytes per
 * second of record, second t of channel ch being synth_bytes(.., ch, t), so a playback, a
 * download and GetFileByTime of the same seconds give the same bytes. A file's size is in bytes
 * (450 KB for a whole hour), driveno 0, startcluster the hour's number since 1970 times
 * DEV_CHANNELS plus the channel. By-time calls take the part of each file inside the window.
 *
 * Playback plays at a synthetic rate: each 40 ms tick plays PLAY_STEP_MS of record time at
 * normal speed (an hour in about 2.3 s). Speed is kept as a frame rate, PLAY_FPS normal,
 * doubled by FastPlayBack and halved by SlowPlayBack (1 to PLAY_FPS_MAX frames a second).
 * fDownLoadPosCallBack gets the window's total and the played position in KB, then
 * dwDownLoadSize -1 once the end (or, backward, the start) is reached; the handle stays until
 * StopPlayBack and plays again after a seek. FramCotrol* playbacks advance only when the data
 * callback returns non-zero (0 offers the same data again on the next tick). PlayBackControl
 * operators follow DEC_CTRL_PLAYBACK_TYPE: 0 seek to nParam seconds, 1 play, 2 pause, 3 stop at
 * the end. PlayBackControlDirection: bFront TRUE forward, FALSE backward; the direction
 * argument of Start/FramCotrol*: 0 forward, 1 backward.
 *
 * Download writes DL_CHUNK bytes a tick and reports total and done in KB, then -1 at the end.
 */
#include "stub.h"

#define REC_BPS         128                 /* synthetic bytes per second of record */
#define PLAY_STEP_MS    64000               /* record time one tick plays at normal speed */
#define PLAY_FPS        25                  /* the records' frame rate, normal speed */
#define PLAY_FPS_MAX    (PLAY_FPS * 8)
#define DL_CHUNK        (64 * 1024)         /* bytes a download writes a tick */
#define LOG_SEARCH      1792                /* DH_LOG_SEARCH */
#define LOG_DOWNLOAD    1793                /* DH_LOG_DOWNLOAD */
#define LOG_PLAYBACK    1794                /* DH_LOG_PLAYBACK */

/* mirrors dahua.NET_FURTHEST_RECORD_TIME */
typedef struct { int nChnCount; NET_TIME stuFurthestTime[16]; } NET_FURTHEST_RECORD_TIME;
/* mirrors galrerio.LPNET_RECORD_STATUS_struct */
typedef struct { char flag[32]; } NET_RECORD_STATUS;
/* mirrors galrerio.LPIntelligentSearchPlay_struct */
typedef struct { BOOL bStart; NET_TIME stStartTime, stEndTime; } IntelligentSearchPlay;

typedef int (*fDataCallBack)(long lRealHandle, int dwDataType, unsigned char *pBuffer, int dwBufSize, int dwUser);
typedef void (*fDownLoadPosCallBack)(long lPlayHandle, int dwTotalSize, int dwDownLoadSize, int dwUser);
typedef void (*fTimeDownLoadPosCallBack)(long lPlayHandle, int dwTotalSize, int dwDownLoadSize, int index,
                                         NET_RECORDFILE_INFO recordfileinfo, int dwUser);
typedef void (*fRealPlayDisConnect)(long lOperateHandle, int dwEventType, void *param, int dwUser);

/* ---- the files ---- */

/* the recorded span [*a, *b) of the device's clock (empty when *a >= *b) */
static void span(time_t *a, time_t *b)
{
    lock();
    *b = dev_now();
    *a = dev_record_start();
    unlock();
}

/* checks a channel, record type and window; gives the span and the part [*lo, *hi) of it that
   the window meets */
static BOOL window(int ch, int type, const NET_TIME *from, const NET_TIME *to,
                   time_t *a, time_t *b, time_t *lo, time_t *hi)
{
    if (ch < 0 || ch >= DEV_CHANNELS || !nt_valid(from) || !nt_valid(to)) return fail(NET_ILLEGAL_PARAM);
    if (type != 0) return fail(NET_NOT_SUPPORTED);
    time_t ws = nt_to_t(from), we = nt_to_t(to);
    if (we < ws) return fail(NET_ILLEGAL_PARAM);
    if (we == ws) we++;                                 /* a moment meets the file it is in */
    span(a, b);
    *lo = ws > *a ? ws : *a;
    *hi = we < *b ? we : *b;
    return TRUE;
}

/* the number of hour files that [lo, hi) meets */
static int file_count(time_t lo, time_t hi)
{
    return lo < hi ? (int)((hi - 1) / 3600 - lo / 3600 + 1) : 0;
}

/* the file of the clock hour starting at hour, cut to the span [a, b) */
static void file_info(int ch, time_t a, time_t b, time_t hour, NET_RECORDFILE_INFO *f)
{
    time_t s = hour > a ? hour : a, e = hour + 3600 < b ? hour + 3600 : b;
    char name[256];
    memset(f, 0, sizeof *f);
    f->ch = ch;
    t_to_nt(s, &f->starttime);
    t_to_nt(e, &f->endtime);
    snprintf(name, sizeof name, "/rec/%04d-%02d-%02d/ch%02d/%02d.%02d.%02d-%02d.%02d.%02d.rec",
             f->starttime.dwYear, f->starttime.dwMonth, f->starttime.dwDay, ch, f->starttime.dwHour,
             f->starttime.dwMinute, f->starttime.dwSecond, f->endtime.dwHour, f->endtime.dwMinute,
             f->endtime.dwSecond);
    copy_str(f->filename, name, sizeof f->filename);
    f->size = (int)(e - s) * REC_BPS;
    f->startcluster = (int)(hour / 3600) * DEV_CHANNELS + ch;
}

/* bytes [from, to) of channel ch's record stream that starts at second t0 */
static void rec_bytes(int ch, time_t t0, long long from, long long to, unsigned char *out)
{
    unsigned char sec[REC_BPS];
    long long s = -1;
    for (long long i = from; i < to; i++) {
        if (i / REC_BPS != s) {
            s = i / REC_BPS;
            synth_bytes(sec, REC_BPS, ch, (long)(t0 + s));
        }
        *out++ = sec[i % REC_BPS];
    }
}

static int kb(long long bytes) { return (int)((bytes + 1023) / 1024); }

/* ---- record search ---- */
static BOOL query_files(long lLoginID, int ch, int type, NET_TIME *from, NET_TIME *to,
                        NET_RECORDFILE_INFO *out, int maxlen, int *count)
{
    login_t *l = login_get(lLoginID);
    time_t a, b, lo, hi;
    if (!l) return FALSE;
    if (!count) return fail(NET_ILLEGAL_PARAM);
    if (!window(ch, type, from, to, &a, &b, &lo, &hi)) return FALSE;
    int n = file_count(lo, hi), room = out && maxlen > 0 ? maxlen / (int)sizeof *out : 0;
    for (int i = 0; i < n && i < room; i++) file_info(ch, a, b, (lo / 3600 + i) * 3600, &out[i]);
    *count = n;
    dev_log(LOG_SEARCH, l->user, "ch %d: %d files", ch, n);
    return n > room ? fail(NET_INSUFFICIENT_BUFFER) : ok();
}

/* filecount: the number of files the window meets, also when the array (maxlen bytes) is too
   small for them (NET_INSUFFICIENT_BUFFER, the array then holds the first ones) */
EXPORT BOOL CLIENT_QueryRecordFile(long lLoginID, int nChannelId, int nRecordFileType, NET_TIME *tmStart,
                                   NET_TIME *tmEnd, char *pchCardid, NET_RECORDFILE_INFO *nriFileinfo,
                                   int maxlen, int *filecount, int waittime, BOOL bTime)
{
    return query_files(lLoginID, nChannelId, nRecordFileType, tmStart, tmEnd, nriFileinfo, maxlen, filecount);
}

EXPORT BOOL CLIENT_QuickQueryRecordFile(long lLoginID, int nChannelId, int nRecordFileType, NET_TIME *tmStart,
                                        NET_TIME *tmEnd, char *pchCardid, NET_RECORDFILE_INFO *nriFileinfo,
                                        int maxlen, int *filecount, int waittime, BOOL bTime)
{
    return query_files(lLoginID, nChannelId, nRecordFileType, tmStart, tmEnd, nriFileinfo, maxlen, filecount);
}

/* TRUE when the window meets a record, else FALSE with NET_NO_RECORD_FOUND */
EXPORT BOOL CLIENT_QueryRecordTime(long lLoginID, int nChannelId, int nRecordFileType, NET_TIME *tmStart,
                                   NET_TIME *tmEnd, char *pchCardid, BOOL bTime, int waittime)
{
    time_t a, b, lo, hi;
    if (!login_get(lLoginID)) return FALSE;
    if (!window(nChannelId, nRecordFileType, tmStart, tmEnd, &a, &b, &lo, &hi)) return FALSE;
    return lo < hi ? ok() : fail(NET_NO_RECORD_FOUND);
}

/* nChannelN0 -1 fills every channel, 0.. that channel alone; no records leave the time zero */
EXPORT BOOL CLIENT_QueryFurthestRecordTime(long lLoginID, int nChannelN0, char *pchCardid,
                                           NET_FURTHEST_RECORD_TIME *furthestTime, int waittime)
{
    time_t a, b;
    if (!login_get(lLoginID)) return FALSE;
    if (!furthestTime || nChannelN0 < -1 || nChannelN0 >= DEV_CHANNELS) return fail(NET_ILLEGAL_PARAM);
    span(&a, &b);
    memset(furthestTime, 0, sizeof *furthestTime);
    furthestTime->nChnCount = DEV_CHANNELS;
    for (int ch = 0; ch < DEV_CHANNELS && a < b; ch++)
        if (nChannelN0 == -1 || ch == nChannelN0) t_to_nt(a, &furthestTime->stuFurthestTime[ch]);
    return ok();
}

/* flag[d - 1] = 1 for each day d of time's month (year and month read) that has records */
EXPORT BOOL CLIENT_QueryRecordStatus(long lLoginID, int nChannelN0, int nSearchType, NET_TIME *time,
                                     char *pchCardid, NET_RECORD_STATUS *recordstatus, int inbuflen)
{
    time_t a, b;
    if (!login_get(lLoginID)) return FALSE;
    if (nChannelN0 < 0 || nChannelN0 >= DEV_CHANNELS || !time || !recordstatus || time->dwYear < 1970
        || time->dwYear > 2100 || time->dwMonth < 1 || time->dwMonth > 12) return fail(NET_ILLEGAL_PARAM);
    if (nSearchType != 0) return fail(NET_NOT_SUPPORTED);
    if (inbuflen < (int)sizeof *recordstatus) return fail(NET_INSUFFICIENT_BUFFER);
    span(&a, &b);
    memset(recordstatus, 0, sizeof *recordstatus);
    NET_TIME first = {time->dwYear, time->dwMonth, 1, 0, 0, 0}, d;
    time_t day = nt_to_t(&first);
    for (int i = 0; i < 31; i++, day += 86400) {
        t_to_nt(day, &d);
        if (d.dwMonth != time->dwMonth) break;
        recordstatus->flag[i] = a < b && day < b && day + 86400 > a;
    }
    return ok();
}

typedef struct { int ch, n, next; time_t a, b, lo; } find_t;    /* an H_FIND handle: the files as found */

EXPORT long CLIENT_FindFile(long lLoginID, int ch, int nRecordFileType, char *cardid, NET_TIME *time_start,
                            NET_TIME *time_end, BOOL bTime, int waittime)
{
    login_t *l = login_get(lLoginID);
    find_t f = {.ch = ch};
    time_t hi;
    if (!l) return 0;
    if (!window(ch, nRecordFileType, time_start, time_end, &f.a, &f.b, &f.lo, &hi)) return 0;
    f.n = file_count(f.lo, hi);
    find_t *p = malloc(sizeof *p);
    *p = f;
    long id = h_new(H_FIND, lLoginID, ch, p, free);
    if (!id) return 0;
    dev_log(LOG_SEARCH, l->user, "ch %d: %d files", ch, f.n);
    ok();
    return id;
}

/* 1 and the next file, 0 after the last, -1 on error */
EXPORT int CLIENT_FindNextFile(long lFindHandle, NET_RECORDFILE_INFO *lpFindData)
{
    handle_t *h = h_get(lFindHandle, H_FIND);
    if (!h) return -1;
    if (!lpFindData) { set_err(NET_ILLEGAL_PARAM); return -1; }
    lock();
    find_t *f = h->data;
    int more = f->next < f->n;
    if (more) file_info(f->ch, f->a, f->b, (f->lo / 3600 + f->next++) * 3600, lpFindData);
    unlock();
    ok();
    return more;
}

EXPORT BOOL CLIENT_FindClose(long lFindHandle) { return h_close(lFindHandle, H_FIND); }

/* ---- playback ---- */
typedef struct {
    int ch, framectl;
    time_t start;                           /* record time at offset 0 */
    long long len_ms, pos_ms, lo_ms, hi_ms; /* window length, position, smart-search limits */
    int fps, paused, backward, stepping, steps, finished, end_sent, gen;
    fDownLoadPosCallBack pos_cb;
    int pos_user;
    fDataCallBack data_cb;
    int data_user;
    fRealPlayDisConnect disc_cb;
    int disc_user;
} play_t;

static int play_tick(handle_t *h)
{
    play_t *p = h->data;
    lock();
    long long from = p->pos_ms, to = from;
    int gen = p->gen, step = 0;
    if (!p->paused && !p->finished) {
        step = p->stepping ? (p->steps > 0 ? 1000 / PLAY_FPS : 0) : PLAY_STEP_MS * p->fps / PLAY_FPS;
        to = p->backward ? from - step : from + step;
        if (to > p->hi_ms) to = p->hi_ms;
        if (to < p->lo_ms) to = p->lo_ms;
    }
    int reached = step && (p->backward ? to <= p->lo_ms : to >= p->hi_ms);
    long long b0 = (from < to ? from : to) * REC_BPS / 1000, b1 = (from < to ? to : from) * REC_BPS / 1000;
    int n = (int)(b1 - b0);
    unsigned char *buf = n > 0 ? malloc(n) : NULL;
    if (buf) rec_bytes(p->ch, p->start, b0, b1, buf);
    fDataCallBack data = p->data_cb;
    int data_user = p->data_user, framectl = p->framectl;
    unlock();

    int taken = !data || !buf || data(h->id, 0, buf, n, data_user) != 0 || !framectl;
    free(buf);
    lock();
    int moved = 0;
    if (taken && p->gen == gen && step) {
        moved = to != from;
        p->pos_ms = to;
        if (p->stepping && p->steps > 0) p->steps--;
        if (reached) p->finished = 1;
    }
    int end = p->finished && !p->end_sent;
    if (end) p->end_sent = 1;
    fDownLoadPosCallBack pos = p->pos_cb;
    int pos_user = p->pos_user, total = kb(p->len_ms / 1000 * REC_BPS), played = kb(p->pos_ms * REC_BPS / 1000);
    unlock();
    if (pos && moved) pos(h->id, total, played, pos_user);
    if (pos && end) pos(h->id, total, -1, pos_user);
    return 1;
}

/* starts a playback of channel ch over the window [from, to] of the records */
static long play_start(long lLoginID, int ch, NET_TIME *from, NET_TIME *to, int direction, int framectl,
                       fDownLoadPosCallBack pos_cb, int pos_user, fDataCallBack data_cb, int data_user,
                       fRealPlayDisConnect disc_cb, int disc_user)
{
    login_t *l = login_get(lLoginID);
    time_t a, b, lo, hi;
    if (!l) return 0;
    if (direction != 0 && direction != 1) { set_err(NET_ILLEGAL_PARAM); return 0; }
    if (!window(ch, 0, from, to, &a, &b, &lo, &hi)) return 0;
    if (lo >= hi) { set_err(NET_NO_RECORD_FOUND); return 0; }
    play_t *p = calloc(1, sizeof *p);
    p->ch = ch; p->framectl = framectl; p->start = lo;
    p->len_ms = p->hi_ms = (long long)(hi - lo) * 1000;
    p->backward = direction;
    p->pos_ms = direction ? p->len_ms : 0;
    p->fps = PLAY_FPS;
    p->pos_cb = pos_cb; p->pos_user = pos_user;
    p->data_cb = data_cb; p->data_user = data_user;
    p->disc_cb = disc_cb; p->disc_user = disc_user;
    long id = h_new(H_PLAYBACK, lLoginID, ch, p, free);
    handle_t *h = id ? h_get(id, H_PLAYBACK) : NULL;
    if (!h) return 0;
    h_start(h, play_tick, STREAM_MS);
    dev_log(LOG_PLAYBACK, l->user, "ch %d %02d:%02d:%02d %ld s", ch, from->dwHour, from->dwMinute,
            from->dwSecond, (long)(hi - lo));
    ok();
    return id;
}

static long play_file(long lLoginID, NET_RECORDFILE_INFO *f, int direction, int framectl,
                      fDownLoadPosCallBack pos_cb, int pos_user, fDataCallBack data_cb, int data_user,
                      fRealPlayDisConnect disc_cb, int disc_user)
{
    if (!login_get(lLoginID)) return 0;
    if (!f) { set_err(NET_ILLEGAL_PARAM); return 0; }
    return play_start(lLoginID, f->ch, &f->starttime, &f->endtime, direction, framectl, pos_cb, pos_user,
                      data_cb, data_user, disc_cb, disc_user);
}

EXPORT long CLIENT_PlayBackByRecordFile(long lLoginID, NET_RECORDFILE_INFO *lpRecordFile, void *hWnd,
                                        fDownLoadPosCallBack cbDownLoadPos, int dwUserData)
{
    return play_file(lLoginID, lpRecordFile, 0, 0, cbDownLoadPos, dwUserData, NULL, 0, NULL, 0);
}

EXPORT long CLIENT_PlayBackByRecordFileEx(long lLoginID, NET_RECORDFILE_INFO *lpRecordFile, void *hWnd,
                                          fDownLoadPosCallBack cbDownLoadPos, int dwPosUser,
                                          fDataCallBack fDownLoadDataCallBack, int dwDataUser)
{
    return play_file(lLoginID, lpRecordFile, 0, 0, cbDownLoadPos, dwPosUser, fDownLoadDataCallBack, dwDataUser,
                     NULL, 0);
}

EXPORT long CLIENT_StartPlayBackByRecordFile(long lLoginID, NET_RECORDFILE_INFO *lpRecordFile, void *hWnd,
                                             fDownLoadPosCallBack cbDownLoadPos, int dwPosUserData,
                                             fDataCallBack fDownLoadDataCallBack, int dwDataUserData,
                                             fRealPlayDisConnect cbDisConnect, int dwDisconnectUserData,
                                             int directtion)
{
    return play_file(lLoginID, lpRecordFile, directtion, 0, cbDownLoadPos, dwPosUserData, fDownLoadDataCallBack,
                     dwDataUserData, cbDisConnect, dwDisconnectUserData);
}

EXPORT long CLIENT_FramCotrolPlayBackByRecordFile(long lLoginID, NET_RECORDFILE_INFO *lpRecordFile, void *hWnd,
                                                  fDownLoadPosCallBack cbDownLoadPos, int dwUser,
                                                  fDataCallBack fDownLoadDataCallBack, int dwDataUser,
                                                  int directtion)
{
    return play_file(lLoginID, lpRecordFile, directtion, 1, cbDownLoadPos, dwUser, fDownLoadDataCallBack,
                     dwDataUser, NULL, 0);
}

EXPORT long CLIENT_PlayBackByTime(long lLoginID, int nChannelID, NET_TIME *lpStartTime, NET_TIME *lpStopTime,
                                  void *hWnd, fDownLoadPosCallBack cbDownLoadPos, int dwUserData)
{
    return play_start(lLoginID, nChannelID, lpStartTime, lpStopTime, 0, 0, cbDownLoadPos, dwUserData, NULL, 0,
                      NULL, 0);
}

EXPORT long CLIENT_PlayBackByTimeEx(long lLoginID, int nChannelID, NET_TIME *lpStartTime, NET_TIME *lpStopTime,
                                    void *hWnd, fDownLoadPosCallBack cbDownLoadPositionCallBack, int dwPosUser,
                                    fDataCallBack fDownLoadDataCallBack, int dwDataUser)
{
    return play_start(lLoginID, nChannelID, lpStartTime, lpStopTime, 0, 0, cbDownLoadPositionCallBack, dwPosUser,
                      fDownLoadDataCallBack, dwDataUser, NULL, 0);
}

EXPORT long CLIENT_StartPlayBackByTime(long lLoginID, int nChannelID, NET_TIME *lpStartTime, NET_TIME *lpStopTime,
                                       void *hWnd, fDownLoadPosCallBack cbDownLoadPos, int dwPosUserData,
                                       fDataCallBack fDownLoadDataCallBack, int dwDataUserData,
                                       fRealPlayDisConnect cbDisConnect, int dwDisconnectUserData, int nDirection)
{
    return play_start(lLoginID, nChannelID, lpStartTime, lpStopTime, nDirection, 0, cbDownLoadPos, dwPosUserData,
                      fDownLoadDataCallBack, dwDataUserData, cbDisConnect, dwDisconnectUserData);
}

EXPORT long CLIENT_FramCotrolPlayBackByTime(long lLoginID, int nChannelID, NET_TIME *lpStartTime,
                                            NET_TIME *lpStopTime, void *hWnd, fDownLoadPosCallBack cbDownLoadPos,
                                            int dwPosUserData, fDataCallBack fDownLoadDataCallBack,
                                            int dwDataUserData, int nDirection)
{
    return play_start(lLoginID, nChannelID, lpStartTime, lpStopTime, nDirection, 1, cbDownLoadPos, dwPosUserData,
                      fDownLoadDataCallBack, dwDataUserData, NULL, 0);
}

/* the playback of a handle, locked; NULL (unlocked) with the handle's error */
static play_t *play_lock(long id)
{
    handle_t *h = h_get(id, H_PLAYBACK);
    if (!h) return NULL;
    lock();
    return h->data;
}

static BOOL play_done(void) { unlock(); return ok(); }

/* moves to ms from the window's start, inside the smart-search limits; the end may come again */
static void play_move(play_t *p, long long ms)
{
    if (ms < p->lo_ms) ms = p->lo_ms;
    if (ms > p->hi_ms) ms = p->hi_ms;
    p->pos_ms = ms;
    p->finished = p->end_sent = 0;
    p->gen++;
}

/* offsettime: seconds from the window's start; -1 (0xffffffff) to seek by offsetbyte instead */
EXPORT BOOL CLIENT_SeekPlayBack(long lPlayHandle, int offsettime, int offsetbyte)
{
    play_t *p = play_lock(lPlayHandle);
    if (!p) return FALSE;
    long long ms = offsettime != -1 ? (long long)offsettime * 1000
                 : offsetbyte != -1 ? (long long)offsetbyte * 1000 / REC_BPS : -1;
    if (ms < 0 || ms > p->len_ms) { unlock(); return fail(NET_ILLEGAL_PARAM); }
    play_move(p, ms);
    return play_done();
}

EXPORT BOOL CLIENT_PausePlayBack(long lPlayHandle, BOOL Pause)
{
    play_t *p = play_lock(lPlayHandle);
    if (!p) return FALSE;
    p->paused = Pause != 0;
    return play_done();
}

EXPORT BOOL CLIENT_FastPlayBack(long lPlayHandle)
{
    play_t *p = play_lock(lPlayHandle);
    if (!p) return FALSE;
    p->fps = p->fps * 2 > PLAY_FPS_MAX ? PLAY_FPS_MAX : p->fps * 2;
    return play_done();
}

EXPORT BOOL CLIENT_SlowPlayBack(long lPlayHandle)
{
    play_t *p = play_lock(lPlayHandle);
    if (!p) return FALSE;
    p->fps = p->fps / 2 < 1 ? 1 : p->fps / 2;
    return play_done();
}

/* normal speed, leaving frame steps */
EXPORT BOOL CLIENT_NormalPlayBack(long lPlayHandle)
{
    play_t *p = play_lock(lPlayHandle);
    if (!p) return FALSE;
    p->fps = PLAY_FPS;
    p->stepping = p->steps = 0;
    return play_done();
}

/* bStop FALSE: play one more frame and hold; TRUE: leave frame steps */
EXPORT BOOL CLIENT_StepPlayBack(long lPlayHandle, BOOL bStop)
{
    play_t *p = play_lock(lPlayHandle);
    if (!p) return FALSE;
    p->stepping = !bStop;
    p->steps = bStop ? 0 : p->steps + 1;
    if (!bStop) p->paused = 0;
    return play_done();
}

EXPORT BOOL CLIENT_PlayBackControlDirection(long lPlayHandle, BOOL bFront)
{
    play_t *p = play_lock(lPlayHandle);
    if (!p) return FALSE;
    p->backward = !bFront;
    play_move(p, p->pos_ms);
    return play_done();
}

EXPORT BOOL CLIENT_SetFramePlayBack(long lPlayHandle, int bFrameFrequency)
{
    play_t *p = play_lock(lPlayHandle);
    if (!p) return FALSE;
    if (bFrameFrequency < 1 || bFrameFrequency > PLAY_FPS_MAX) { unlock(); return fail(NET_ILLEGAL_PARAM); }
    p->fps = bFrameFrequency;
    return play_done();
}

EXPORT BOOL CLIENT_GetFramePlayBack(long lPlayHandle, int *pFrameSec, int *pFrameMsec)
{
    play_t *p = play_lock(lPlayHandle);
    if (!p) return FALSE;
    if (!pFrameSec || !pFrameMsec) { unlock(); return fail(NET_ILLEGAL_PARAM); }
    *pFrameSec = p->fps;
    *pFrameMsec = 1000 / p->fps;
    return play_done();
}

EXPORT BOOL CLIENT_PlayBackControl(long lPlayHandle, int nOperator, int nParam, int *reserved)
{
    play_t *p = play_lock(lPlayHandle);
    if (!p) return FALSE;
    switch (nOperator) {
    case 0:                                                     /* Dec_Playback_Seek */
        if (nParam < 0 || (long long)nParam * 1000 > p->len_ms) { unlock(); return fail(NET_ILLEGAL_PARAM); }
        play_move(p, (long long)nParam * 1000);
        break;
    case 1: p->paused = 0; break;                               /* Dec_Playback_Play */
    case 2: p->paused = 1; break;                               /* Dec_Playback_Pause */
    case 3:                                                     /* Dec_Playback_Stop */
        play_move(p, p->backward ? p->lo_ms : p->hi_ms);
        p->finished = 1;
        break;
    default:
        unlock();
        return fail(NET_NOT_SUPPORTED);
    }
    if (reserved) *reserved = p->finished;
    return play_done();
}

/* bStart TRUE keeps the playback to the part of the window inside [stStartTime, stEndTime] and
   goes to its start; FALSE gives the whole window back */
EXPORT BOOL CLIENT_SmartSearchPlayBack(long lPlayHandle, IntelligentSearchPlay *pIntell)
{
    play_t *p = play_lock(lPlayHandle);
    if (!p) return FALSE;
    if (!pIntell || (pIntell->bStart && (!nt_valid(&pIntell->stStartTime) || !nt_valid(&pIntell->stEndTime)))) {
        unlock();
        return fail(NET_ILLEGAL_PARAM);
    }
    long long lo = 0, hi = p->len_ms;
    if (pIntell->bStart) {
        long long s = (long long)(nt_to_t(&pIntell->stStartTime) - p->start) * 1000;
        long long e = (long long)(nt_to_t(&pIntell->stEndTime) - p->start) * 1000;
        lo = s > 0 ? s : 0;
        hi = e < p->len_ms ? e : p->len_ms;
        if (lo >= hi) { unlock(); return fail(NET_ILLEGAL_PARAM); }
    }
    p->lo_ms = lo;
    p->hi_ms = hi;
    play_move(p, pIntell->bStart ? (p->backward ? hi : lo) : p->pos_ms);
    return play_done();
}

EXPORT BOOL CLIENT_GetPlayBackOsdTime(long lPlayHandle, NET_TIME *lpOsdTime, NET_TIME *lpStartTime,
                                      NET_TIME *lpEndTime)
{
    play_t *p = play_lock(lPlayHandle);
    if (!p) return FALSE;
    if (!lpOsdTime || !lpStartTime || !lpEndTime) { unlock(); return fail(NET_ILLEGAL_PARAM); }
    t_to_nt(p->start + (time_t)(p->pos_ms / 1000), lpOsdTime);
    t_to_nt(p->start, lpStartTime);
    t_to_nt(p->start + (time_t)(p->len_ms / 1000), lpEndTime);
    return play_done();
}

EXPORT BOOL CLIENT_StopPlayBack(long lPlayHandle) { return h_close(lPlayHandle, H_PLAYBACK); }

/* ---- download ---- */
typedef struct { NET_RECORDFILE_INFO info; time_t from; long long bytes; } seg_t;
typedef struct {
    FILE *f;
    int ch, nseg, cur;
    long long total, done, cur_off;
    fDownLoadPosCallBack pos_cb;
    fTimeDownLoadPosCallBack time_cb;
    int user;
    seg_t seg[];                        /* the parts of the files to write, one after another */
} dl_t;

static void dl_free(void *v)
{
    dl_t *d = v;
    if (d->f) fclose(d->f);
    free(d);
}

static int dl_tick(handle_t *h)
{
    dl_t *d = h->data;
    unsigned char *buf = malloc(DL_CHUNK);
    int n = 0, first = d->cur, idx = d->cur;
    while (n < DL_CHUNK && d->cur < d->nseg) {
        seg_t *s = &d->seg[d->cur];
        long long k = s->bytes - d->cur_off;
        if (k > DL_CHUNK - n) k = DL_CHUNK - n;
        rec_bytes(d->ch, s->from, d->cur_off, d->cur_off + k, buf + n);
        n += (int)k;
        d->cur_off += k;
        idx = d->cur;
        if (d->cur_off == s->bytes) { d->cur++; d->cur_off = 0; }
    }
    int end = d->cur == d->nseg;
    fwrite(buf, 1, n, d->f);
    free(buf);
    if (end) { fclose(d->f); d->f = NULL; }
    lock();
    d->done += n;
    int total = kb(d->total), done = kb(d->done);
    unlock();
    if (d->time_cb) for (int i = first; i <= idx; i++) d->time_cb(h->id, total, done, i, d->seg[i].info, d->user);
    else if (d->pos_cb) d->pos_cb(h->id, total, done, d->user);
    if (end && d->time_cb) d->time_cb(h->id, total, -1, idx, d->seg[idx].info, d->user);
    else if (end && d->pos_cb) d->pos_cb(h->id, total, -1, d->user);
    return !end;
}

/* starts writing the segments into the file at path */
static long dl_start(login_t *l, long lLoginID, dl_t *d, const char *path)
{
    for (int i = 0; i < d->nseg; i++) d->total += d->seg[i].bytes;
    d->f = path ? fopen(path, "wb") : NULL;
    if (!d->f) {
        free(d);
        set_err(path ? NET_OPEN_FILE_ERROR : NET_ILLEGAL_PARAM);
        return 0;
    }
    long id = h_new(H_DOWNLOAD, lLoginID, d->ch, d, dl_free);
    handle_t *h = id ? h_get(id, H_DOWNLOAD) : NULL;
    if (!h) return 0;
    h_start(h, dl_tick, STREAM_MS);
    dev_log(LOG_DOWNLOAD, l->user, "ch %d: %d files", d->ch, d->nseg);
    ok();
    return id;
}

EXPORT long CLIENT_DownloadByRecordFile(long lLoginID, NET_RECORDFILE_INFO *lpRecordFile, char *sSavedFileName,
                                        fDownLoadPosCallBack cbDownLoadPos, int dwUserData)
{
    login_t *l = login_get(lLoginID);
    time_t a, b, lo, hi;
    if (!l) return 0;
    if (!lpRecordFile) { set_err(NET_ILLEGAL_PARAM); return 0; }
    if (!window(lpRecordFile->ch, 0, &lpRecordFile->starttime, &lpRecordFile->endtime, &a, &b, &lo, &hi)) return 0;
    if (lo >= hi) { set_err(NET_NO_RECORD_FOUND); return 0; }
    dl_t *d = calloc(1, sizeof *d + sizeof(seg_t));
    d->ch = lpRecordFile->ch;
    d->nseg = 1;
    d->seg[0].info = *lpRecordFile;
    d->seg[0].from = lo;
    d->seg[0].bytes = (long long)(hi - lo) * REC_BPS;
    d->pos_cb = cbDownLoadPos;
    d->user = dwUserData;
    return dl_start(l, lLoginID, d, sSavedFileName);
}

/* every file the window meets, each cut to the window, into one file */
EXPORT long CLIENT_DownloadByTime(long lLoginID, int nChannelId, int nRecordFileType, NET_TIME *tmStart,
                                  NET_TIME *tmEnd, char *sSavedFileName, fTimeDownLoadPosCallBack cbTimeDownLoadPos,
                                  int dwUserData)
{
    login_t *l = login_get(lLoginID);
    time_t a, b, lo, hi;
    if (!l) return 0;
    if (!window(nChannelId, nRecordFileType, tmStart, tmEnd, &a, &b, &lo, &hi)) return 0;
    int n = file_count(lo, hi);
    if (!n) { set_err(NET_NO_RECORD_FOUND); return 0; }
    dl_t *d = calloc(1, sizeof *d + n * sizeof(seg_t));
    d->ch = nChannelId;
    d->nseg = n;
    for (int i = 0; i < n; i++) {
        time_t hour = (lo / 3600 + i) * 3600, s = hour > lo ? hour : lo, e = hour + 3600 < hi ? hour + 3600 : hi;
        file_info(nChannelId, a, b, hour, &d->seg[i].info);
        d->seg[i].from = s;
        d->seg[i].bytes = (long long)(e - s) * REC_BPS;
    }
    d->time_cb = cbTimeDownLoadPos;
    d->user = dwUserData;
    return dl_start(l, lLoginID, d, sSavedFileName);
}

/* total and done in KB */
EXPORT BOOL CLIENT_GetDownloadPos(long lFileHandle, int *nTotalSize, int *nDownLoadSize)
{
    handle_t *h = h_get(lFileHandle, H_DOWNLOAD);
    if (!h) return FALSE;
    if (!nTotalSize || !nDownLoadSize) return fail(NET_ILLEGAL_PARAM);
    lock();
    dl_t *d = h->data;
    *nTotalSize = kb(d->total);
    *nDownLoadSize = kb(d->done);
    unlock();
    return ok();
}

EXPORT BOOL CLIENT_StopDownload(long lFileHandle) { return h_close(lFileHandle, H_DOWNLOAD); }

/* writes the window's records into the file at once */
EXPORT BOOL CLIENT_GetFileByTime(long lLoginID, int nChannelID, NET_TIME *starttime, NET_TIME *endtime,
                                 char *sfilename)
{
    login_t *l = login_get(lLoginID);
    time_t a, b, lo, hi;
    if (!l) return FALSE;
    if (!window(nChannelID, 0, starttime, endtime, &a, &b, &lo, &hi)) return FALSE;
    if (!sfilename) return fail(NET_ILLEGAL_PARAM);
    if (lo >= hi) return fail(NET_NO_RECORD_FOUND);
    FILE *f = fopen(sfilename, "wb");
    if (!f) return fail(NET_OPEN_FILE_ERROR);
    unsigned char *buf = malloc(DL_CHUNK);
    long long total = (long long)(hi - lo) * REC_BPS;
    int good = 1;
    for (long long off = 0; off < total; off += DL_CHUNK) {
        long long k = total - off < DL_CHUNK ? total - off : DL_CHUNK;
        rec_bytes(nChannelID, lo, off, off + k, buf);
        good &= fwrite(buf, 1, (size_t)k, f) == (size_t)k;
    }
    free(buf);
    good &= fclose(f) == 0;
    if (!good) return fail(NET_SYSTEM_ERROR);
    dev_log(LOG_DOWNLOAD, l->user, "ch %d: %ld s to file", nChannelID, (long)(hi - lo));
    return ok();
}
