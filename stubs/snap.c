/*
 * STAND-IN, not the vendor's SDK: the simulated device's snapshots (SnapPicture,
 * TrafficSnapByNetwork, the pictures it keeps, FindFileEx and DownloadMediaFile) and its video
 * analyser (intelligent events through RealLoadPicture and LoadOffLineFile,
 * OperateVideoAnalyseDevice, ControlIntelliTracker, GetStatiscFlux).
 *
 * The Pointer arguments of the pictures and events are galrerio.MEDIA_QUERY_TRAFFICCAR_PARAM
 * (FindFileEx pInParam), MEDIAFILE_TRAFFICCAR_INFO (FindNextFileEx pOutParam, an array of
 * nMaxCount; DownloadMediaFile pInParam, one found record) and DEV_EVENT_TRAFFIC_MANUALSNAP_INFO
 * (fAnalyzerDataCallBack pAlarmInfo), declared below field for field. The NET_IN_* and NET_OUT_*
 * records need dwSize set to their size.
 *
 * Records that no Java class describes, as this stand-in lays them out (every int 4 bytes):
 *   fSnapRev pBuf: the picture, a JPEG (SOI, a JFIF APP0, a comment "ch=<c> pic=<id> ev=<type>",
 *       synthetic bytes of the channel, EOI); EncodeType 0 = JPEG.
 *   FindFileEx pOutParam: NULL, or an int that receives the number of pictures found.
 *   FindNextFileEx pInParam: not read (may be NULL).
 *   OperateVideoAnalyseDevice: operationtype is the analyser channel (0-3); `in` holds the
 *       0-terminated command (a NET_* string of GalrerioLibrary) and, for the commands that
 *       take one, right after its 0 the 0-terminated parameter text; `out` is char[1024] that
 *       receives the 0-terminated answer (required for get and the two tests, else may be NULL):
 *       devVideoAnalyse.setModuleState        "<0 stopped|1 running>"  -> "ModuleState=<n>"
 *       devVideoAnalyse.getInternalOptions    ""  -> "ModuleState=<n>\nTracking=<0|1>\nScene=<n>\n
 *                                               MaxZoom=<scene's>\nObject=<id>\n<key>=<value>\n..."
 *                                               (the channel's analyser and tracker state)
 *       devVideoAnalyse.tuneInternalOptions   "<key>=<value>" items split by '\n' or '&' (set or
 *                                               add, 16 options at most) -> as get
 *       devVideoAnalyse.resetInternalOptions  ""  -> the default options, as get
 *       devVideoAnalyse.testCalibrateWithScreenPoints "x1,y1,x2,y2" (0-8191) -> "Length=<metres>"
 *       devVideoAnalyse.testCalibrateWithMetricLength "<metres>" -> "Pixels=<n>"
 *       both tests scale by the channel's option PixelsPerMeter (default 100).
 *
 * Choices where the binding leaves the behaviour open:
 *   SNAP_PARAMS.Mode 0 takes one picture, 1 one at once and then every Interval seconds (1-3600)
 *       until Mode -1 for that login and channel (FALSE, NET_ILLEGAL_PARAM when none runs) or
 *       the logout; a second Mode 1 replaces the first. Quality 1-6, ImageSize a CAPTURE_SIZE.
 *   The device keeps its last PIC_MAX pictures (of SnapPicture with event type 0 and of
 *       TrafficSnapByNetwork with EVENT_IVS_TRAFFIC_MANUALSNAP); FindFileEx snapshots the matching
 *       ones; FindNextFileEx returns how many records it wrote, 0 past the end, -1 on an error.
 *   DownloadMediaFile writes the picture in 1 KB steps; the last fDownLoadPosCallBack call has
 *       dwDownLoadSize == dwTotalSize, the file being complete and closed by then.
 *   RealLoadPicture(Ex) and LoadOffLineFile take EVENT_IVS_ALL (1), EVENT_IVS_TRAFFIC_ALL (511,
 *       every traffic event 256-510) or one traffic event type; other types NET_NOT_SUPPORTED.
 *       RealLoadPicture always sends the picture; nSequence counts the calls of the handle from 0.
 *       PauseLoadPic holds the events (the last PIC_MAX) and sends them on resume.
 *       LoadOffLineFile (nFileType: the event type as above) replays the kept events of the
 *       window, then makes a last call with dwAlarmType 0, no record, no picture and nSequence
 *       -1; the handle then stays until StopLoadPic.
 *   ControlIntelliTracker: scenes 1-8 keep a PTZ position (MARKSCENE takes g_ptz, GOTOSCENE
 *       moves g_ptz back there), their limits (pan or tilt) and a max zoom; DH_TRACK_OBJECT
 *       starts tracking the object and turns the dome to centre it; START and STOP switch
 *       tracking. NET_OUT_* and the out arguments of the traffic snapshot may be NULL.
 *   GetStatiscFlux: the number of traffic events the channel's analyser saw; -1 on an error
 *       (NET_INVALID_HANDLE, NET_ILLEGAL_PARAM for a channel out of range).
 */
#include "stub.h"
#include <math.h>

#define PIC_MAX         512
#define JPEG_ENCODE     0
#define EVENT_IVS_ALL   1
#define EVENT_IVS_TRAFFIC_ALL 511
#define EVENT_IVS_TRAFFIC_MANUALSNAP 280
#define DH_FILE_QUERY_TRAFFICCAR 0
#define CAPTURE_SIZE_NR 30
#define SCENES          8
#define OPT_MAX         16
#define ANSWER_LEN      1024

typedef struct { int Channel, Quality, ImageSize, Mode, Interval, CmdSerial; } SNAP_PARAMS;
typedef struct { int dwSize, nTriggerType, nLaneID; } NET_IN_SNAPSHOT;
typedef struct { int dwSize; } NET_OUT_SNAPSHOT;
typedef struct { int dwYear, dwMonth, dwDay, dwHour, dwMinute, dwSecond, dwMillisecond, dwReserved[2]; } NET_TIME_EX;
typedef struct { int dwSize, nChannelID, emCmdType, nParam1, nParam2, nParam3; } NET_IN_CONTROL_INTELLITRACKER;
typedef struct { int dwSize; } NET_OUT_CONTROL_INTELLITRACKER;
typedef struct { int nChannelID; NET_TIME StartTime, EndTime; } MEDIA_QUERY_TRAFFICCAR_PARAM;
typedef struct {
    int nChannelID; NET_TIME stuTime; int nMillisecond, nEventType, nLane, nFileSize, nPictureID;
} MEDIAFILE_TRAFFICCAR_INFO;
typedef struct {
    int nChannelID; char szName[32]; int nEventID; NET_TIME UTC; int nMillisecond, nLane, nTriggerType;
} DEV_EVENT_TRAFFIC_MANUALSNAP_INFO;

typedef void (*fSnapRev)(long lLoginID, unsigned char *pBuf, int RevLen, int EncodeType, int CmdSerial, int dwUser);
typedef void (*fDownLoadPosCallBack)(long lPlayHandle, int dwTotalSize, int dwDownLoadSize, int dwUser);
typedef int (*fAnalyzerDataCallBack)(long lAnalyzerHandle, int dwAlarmType, void *pAlarmInfo, unsigned char *pBuffer,
                                     int dwBufSize, int dwUser, int nSequence, void *reserved);

int watermark_sign(unsigned char *pic, int len, unsigned char *out);   /* users.c */

/* ---- the pictures the device keeps ---- */
typedef struct { int id; time_t t; int ms, channel, event, lane, trigger, size; } pic_t;
static pic_t g_pics[PIC_MAX];
static int g_npics, g_next_pic = 1;
static long g_flux[DEV_CHANNELS];       /* traffic events seen per channel */
static fSnapRev g_snap_cb;
static int g_snap_user;
static void forget_callbacks(void) { g_snap_cb = NULL; }
__attribute__((constructor)) static void register_forget(void) { at_cleanup(forget_callbacks); }

static long now_ms(void)
{
    struct timespec ts;
    clock_gettime(CLOCK_REALTIME, &ts);
    return ts.tv_sec * 1000L + ts.tv_nsec / 1000000;
}

/* the device takes and keeps a picture */
static pic_t pic_take(int channel, int event, int lane, int trigger, int size)
{
    pic_t p = {0, dev_now(), (int)(now_ms() % 1000), channel, event, lane, trigger, size};
    lock();
    p.id = g_next_pic++;
    if (g_npics == PIC_MAX) memmove(g_pics, g_pics + 1, sizeof g_pics[0] * --g_npics);
    g_pics[g_npics++] = p;
    if (event >= 256 && event < EVENT_IVS_TRAFFIC_ALL) g_flux[channel]++;
    unlock();
    return p;
}

/* the picture's bytes (malloc'd, p->size long): the same picture gives the same bytes */
static unsigned char *pic_bytes(const pic_t *p)
{
    static const unsigned char head[] = {0xFF, 0xD8, 0xFF, 0xE0, 0, 16, 'J', 'F', 'I', 'F', 0, 1, 1, 0, 0, 1, 0, 1,
                                         0, 0};
    unsigned char *b = malloc(p->size);
    char text[64];
    int n = snprintf(text, sizeof text, "ch=%d pic=%d ev=%d", p->channel, p->id, p->event);
    memcpy(b, head, sizeof head);
    int at = sizeof head;
    b[at++] = 0xFF; b[at++] = 0xFE; b[at++] = (n + 2) >> 8; b[at++] = (n + 2) & 255;
    memcpy(b + at, text, n);
    at += n;
    int len = p->size - 8;              /* the device's watermark (users.c) ends the file */
    synth_bytes(b + at, len - at - 2, p->channel, p->id);
    b[len - 2] = 0xFF;
    b[len - 1] = 0xD9;
    watermark_sign(b, len, b);
    return b;
}

static long long pic_when(const pic_t *p) { return (long long)p->t * 1000 + p->ms; }

static int bad_channel(long ch) { return ch < 0 || ch >= DEV_CHANNELS; }

/* ---- the subscribers of intelligent events ---- */
typedef struct {
    int type, need_pic, offline, paused, seq, n;
    fAnalyzerDataCallBack cb;
    int user;
    pic_t q[PIC_MAX];                   /* events waiting to be sent, oldest first */
} loadpic_t;

static int type_ok(int t) { return t == EVENT_IVS_ALL || (t >= 256 && t <= EVENT_IVS_TRAFFIC_ALL); }

static int type_matches(int sub, int ev)
{
    return ev && (sub == EVENT_IVS_ALL || sub == ev
                  || (sub == EVENT_IVS_TRAFFIC_ALL && ev >= 256 && ev < EVENT_IVS_TRAFFIC_ALL));
}

static void queue_push(loadpic_t *d, const pic_t *p)
{
    if (d->n == PIC_MAX) memmove(d->q, d->q + 1, sizeof d->q[0] * --d->n);
    d->q[d->n++] = *p;
}

/* hands a new event to every real-time subscriber of its channel and type */
static void dispatch(const pic_t *p)
{
    long ids[256];
    lock();
    int n = h_list(H_LOADPIC, ids, 256);
    for (int i = 0; i < n; i++) {
        handle_t *h = h_get(ids[i], H_LOADPIC);
        loadpic_t *d = h ? h->data : NULL;
        if (d && !d->offline && h->channel == p->channel && type_matches(d->type, p->event)) queue_push(d, p);
    }
    unlock();
}

static void send_event(handle_t *h, loadpic_t *d, const pic_t *p, int seq)
{
    DEV_EVENT_TRAFFIC_MANUALSNAP_INFO ev;
    memset(&ev, 0, sizeof ev);
    ev.nChannelID = p->channel;
    copy_str(ev.szName, p->event == EVENT_IVS_TRAFFIC_MANUALSNAP ? "TrafficManualSnap" : "Traffic", sizeof ev.szName);
    ev.nEventID = p->id;
    t_to_nt(p->t, &ev.UTC);
    ev.nMillisecond = p->ms;
    ev.nLane = p->lane;
    ev.nTriggerType = p->trigger;
    unsigned char *pic = d->need_pic ? pic_bytes(p) : NULL;
    d->cb(h->id, p->event, &ev, pic, pic ? p->size : 0, d->user, seq, NULL);
    free(pic);
}

static int loadpic_tick(handle_t *h)
{
    loadpic_t *d = h->data;
    while (!h->stop) {
        lock();
        if (d->paused || !d->n) {
            int end = d->offline && !d->paused;
            unlock();
            if (!end) return 1;
            d->cb(h->id, 0, NULL, NULL, 0, d->user, -1, NULL);    /* the replay is over */
            return 0;
        }
        pic_t p = d->q[0];
        memmove(d->q, d->q + 1, sizeof d->q[0] * --d->n);
        int seq = d->seq++;
        unlock();
        send_event(h, d, &p, seq);
    }
    return 0;
}

static long load_pic(long lLoginID, int channel, int type, int need_pic, fAnalyzerDataCallBack cb, int dwUser,
                     const NET_TIME_EX *from, const NET_TIME_EX *to)
{
    if (!login_get(lLoginID)) return 0;
    if (bad_channel(channel) || !cb) { set_err(NET_ILLEGAL_PARAM); return 0; }
    if (!type_ok(type)) { set_err(NET_NOT_SUPPORTED); return 0; }
    loadpic_t *d = calloc(1, sizeof *d);
    d->type = type; d->need_pic = need_pic; d->cb = cb; d->user = dwUser; d->offline = from != NULL;
    if (from) {
        long long a = (long long)nt_to_t((const NET_TIME *)from) * 1000 + from->dwMillisecond;
        long long b = (long long)nt_to_t((const NET_TIME *)to) * 1000 + to->dwMillisecond;
        lock();
        for (int i = 0; i < g_npics; i++) {
            const pic_t *p = &g_pics[i];
            if (p->channel == channel && type_matches(type, p->event) && pic_when(p) >= a && pic_when(p) <= b)
                queue_push(d, p);
        }
        unlock();
    }
    return h_start_new(h_new(H_LOADPIC, lLoginID, channel, d, free), H_LOADPIC, loadpic_tick);
}

EXPORT long CLIENT_RealLoadPicture(long lLoginID, int index, int Event, fAnalyzerDataCallBack pcb, int dwUser)
{
    return load_pic(lLoginID, index, Event, 1, pcb, dwUser, NULL, NULL);
}

EXPORT long CLIENT_RealLoadPictureEx(long lLoginID, int channelId, int dwAlarmType, BOOL bNeedPicture,
                                     fAnalyzerDataCallBack cbAnalyzerData, int dwUser, void *reserved)
{
    return load_pic(lLoginID, channelId, dwAlarmType, bNeedPicture != 0, cbAnalyzerData, dwUser, NULL, NULL);
}

static int ex_valid(const NET_TIME_EX *t)
{
    return t && nt_valid((const NET_TIME *)t) && t->dwMillisecond >= 0 && t->dwMillisecond < 1000;
}

EXPORT long CLIENT_LoadOffLineFile(long lLoginID, int index, int nFileType, NET_TIME_EX *startTime,
                                   NET_TIME_EX *stopTime, fAnalyzerDataCallBack pcb, int dwUser)
{
    if (!login_get(lLoginID)) return 0;
    if (!ex_valid(startTime) || !ex_valid(stopTime)
        || nt_to_t((NET_TIME *)startTime) > nt_to_t((NET_TIME *)stopTime)) { set_err(NET_ILLEGAL_PARAM); return 0; }
    return load_pic(lLoginID, index, nFileType, 1, pcb, dwUser, startTime, stopTime);
}

EXPORT BOOL CLIENT_PauseLoadPic(long iRealHandle, BOOL bPause)
{
    handle_t *h = h_get(iRealHandle, H_LOADPIC);
    if (!h) return FALSE;
    lock();
    ((loadpic_t *)h->data)->paused = bPause != 0;
    unlock();
    return ok();
}

EXPORT BOOL CLIENT_StopLoadPic(long iRealHandle) { return h_close(iRealHandle, H_LOADPIC); }

/* ---- snapshots ---- */
typedef struct { SNAP_PARAMS p; long login; long due; } snap_t;

EXPORT void CLIENT_SetSnapRevCallBack(fSnapRev OnSnapRevMessage, int dwUser)
{
    lock(); g_snap_cb = OnSnapRevMessage; g_snap_user = dwUser; unlock();
}

static int snap_tick(handle_t *h)
{
    snap_t *s = h->data;
    if (now_ms() >= s->due) {
        pic_t p = pic_take(s->p.Channel, 0, 0, 0, 2048 + 512 * s->p.Quality + 64 * s->p.ImageSize);
        s->due = now_ms() + s->p.Interval * 1000L;
        lock();
        fSnapRev cb = g_snap_cb;
        int user = g_snap_user;
        unlock();
        if (cb) {
            unsigned char *b = pic_bytes(&p);
            cb(s->login, b, p.size, JPEG_ENCODE, s->p.CmdSerial, user);
            free(b);
        }
    }
    if (s->p.Mode == 1) return 1;
    h_close(h->id, H_SNAPSHOT);         /* one picture: the request is done */
    return 0;
}

/* the timed snapshots of a login on a channel, 0 for none */
static long snap_timer(long login, int channel)
{
    long ids[256], found = 0;
    lock();
    int n = h_list(H_SNAPSHOT, ids, 256);
    for (int i = 0; i < n && !found; i++) {
        handle_t *h = h_get(ids[i], H_SNAPSHOT);
        snap_t *s = h ? h->data : NULL;
        if (s && s->login == login && s->p.Channel == channel && s->p.Mode == 1) found = ids[i];
    }
    unlock();
    return found;
}

static BOOL snap(long lLoginID, const SNAP_PARAMS *p)
{
    if (!login_get(lLoginID)) return FALSE;
    if (!p || bad_channel(p->Channel)) return fail(NET_ILLEGAL_PARAM);
    long timer = snap_timer(lLoginID, p->Channel);
    if (p->Mode == -1) return timer ? h_close(timer, H_SNAPSHOT) : fail(NET_ILLEGAL_PARAM);
    if ((p->Mode != 0 && p->Mode != 1) || p->Quality < 1 || p->Quality > 6 || p->ImageSize < 0
        || p->ImageSize >= CAPTURE_SIZE_NR || (p->Mode == 1 && (p->Interval < 1 || p->Interval > 3600)))
        return fail(NET_ILLEGAL_PARAM);
    if (timer && p->Mode == 1) h_close(timer, H_SNAPSHOT);
    snap_t *s = calloc(1, sizeof *s);
    s->p = *p;
    s->login = lLoginID;
    return h_start_new(h_new(H_SNAPSHOT, lLoginID, p->Channel, s, free), H_SNAPSHOT, snap_tick) != 0;
}

EXPORT BOOL CLIENT_SnapPicture(long lLoginID, SNAP_PARAMS snapParams) { return snap(lLoginID, &snapParams); }

EXPORT BOOL CLIENT_SnapPictureEx(long lLoginID, SNAP_PARAMS *pSnapParams, int *reserved)
{
    return snap(lLoginID, pSnapParams);
}

EXPORT BOOL CLIENT_TrafficSnapByNetwork(long lLoginID, int index, NET_IN_SNAPSHOT *pInParam,
                                        NET_OUT_SNAPSHOT *pOutParam)
{
    login_t *l = login_get(lLoginID);
    if (!l) return FALSE;
    if (bad_channel(index) || !pInParam || pInParam->dwSize < (int)sizeof *pInParam || pInParam->nTriggerType < 1
        || pInParam->nTriggerType > 4 || pInParam->nLaneID < 0 || pInParam->nLaneID >= 8
        || (pOutParam && pOutParam->dwSize < (int)sizeof *pOutParam))
        return fail(NET_ILLEGAL_PARAM);
    pic_t p = pic_take(index, EVENT_IVS_TRAFFIC_MANUALSNAP, pInParam->nLaneID, pInParam->nTriggerType,
                       4096 + 512 * pInParam->nLaneID + 256 * pInParam->nTriggerType);
    dev_log(942, l->user, "manual snap ch %d lane %d", index, pInParam->nLaneID);    /* DH_LOG_INTELLI_ALARM_PLUSE */
    dispatch(&p);
    return ok();
}

/* ---- finding and fetching the kept pictures ---- */
typedef struct { int type, n, pos; MEDIAFILE_TRAFFICCAR_INFO recs[PIC_MAX]; } findex_t;

static void pic_record(const pic_t *p, MEDIAFILE_TRAFFICCAR_INFO *r)
{
    memset(r, 0, sizeof *r);
    r->nChannelID = p->channel;
    t_to_nt(p->t, &r->stuTime);
    r->nMillisecond = p->ms;
    r->nEventType = p->event;
    r->nLane = p->lane;
    r->nFileSize = p->size;
    r->nPictureID = p->id;
}

EXPORT long CLIENT_FindFileEx(long lLoginID, int emType, void *pInParam, void *pOutParam, int waittime)
{
    login_t *l = login_get(lLoginID);
    if (!l) return 0;
    if (emType != DH_FILE_QUERY_TRAFFICCAR) { set_err(NET_NOT_SUPPORTED); return 0; }
    MEDIA_QUERY_TRAFFICCAR_PARAM *c = pInParam;
    if (!c || bad_channel(c->nChannelID) || !nt_valid(&c->StartTime) || !nt_valid(&c->EndTime)
        || nt_to_t(&c->StartTime) > nt_to_t(&c->EndTime)) { set_err(NET_ILLEGAL_PARAM); return 0; }
    findex_t *f = calloc(1, sizeof *f);
    f->type = emType;
    time_t a = nt_to_t(&c->StartTime), b = nt_to_t(&c->EndTime);
    lock();
    for (int i = 0; i < g_npics; i++)
        if (g_pics[i].channel == c->nChannelID && g_pics[i].t >= a && g_pics[i].t <= b)
            pic_record(&g_pics[i], &f->recs[f->n++]);
    unlock();
    int found = f->n;
    long id = h_new(H_FINDEX, lLoginID, c->nChannelID, f, free);
    if (!id) return 0;
    if (pOutParam) *(int *)pOutParam = found;
    dev_log(1792, l->user, "pictures ch %d: %d", c->nChannelID, found);   /* DH_LOG_SEARCH */
    ok();
    return id;
}

EXPORT int CLIENT_FindNextFileEx(long lFindHandle, int emType, void *pInParam, int nMaxCount, void *pOutParam,
                                 int waittime)
{
    handle_t *h = h_get(lFindHandle, H_FINDEX);
    if (!h) return -1;
    findex_t *f = h->data;
    if (emType != f->type || nMaxCount <= 0 || !pOutParam) { set_err(NET_ILLEGAL_PARAM); return -1; }
    lock();
    int n = f->n - f->pos < nMaxCount ? f->n - f->pos : nMaxCount;
    memcpy(pOutParam, f->recs + f->pos, sizeof f->recs[0] * n);
    f->pos += n;
    unlock();
    ok();
    return n;
}

EXPORT BOOL CLIENT_FindCloseEx(long lFindHandle) { return h_close(lFindHandle, H_FINDEX); }

typedef struct {
    FILE *f;
    unsigned char *bytes;
    int size, done;
    fDownLoadPosCallBack cb;
    int user;
} mediadl_t;

static void mediadl_free(void *p)
{
    mediadl_t *d = p;
    if (d->f) fclose(d->f);
    free(d->bytes);
    free(d);
}

static int mediadl_tick(handle_t *h)
{
    mediadl_t *d = h->data;
    int n = d->size - d->done < 1024 ? d->size - d->done : 1024;
    fwrite(d->bytes + d->done, 1, n, d->f);
    d->done += n;
    if (d->done == d->size) { fclose(d->f); d->f = NULL; }
    if (d->cb) d->cb(h->id, d->size, d->done, d->user);
    return d->done < d->size;
}

EXPORT long CLIENT_DownloadMediaFile(long lLoginID, int emType, void *pInParam, char *sSavedFileName,
                                     fDownLoadPosCallBack cbDownLoadPos, int dwUserData, void *reserved)
{
    login_t *l = login_get(lLoginID);
    if (!l) return 0;
    if (emType != DH_FILE_QUERY_TRAFFICCAR) { set_err(NET_NOT_SUPPORTED); return 0; }
    MEDIAFILE_TRAFFICCAR_INFO *r = pInParam;
    if (!r || !sSavedFileName || !*sSavedFileName) { set_err(NET_ILLEGAL_PARAM); return 0; }
    pic_t p = {0};
    lock();
    for (int i = 0; i < g_npics; i++)
        if (g_pics[i].id == r->nPictureID && g_pics[i].channel == r->nChannelID) p = g_pics[i];
    unlock();
    if (!p.id) { set_err(NET_NO_RECORD_FOUND); return 0; }
    FILE *file = fopen(sSavedFileName, "wb");
    if (!file) { set_err(NET_OPEN_FILE_ERROR); return 0; }
    mediadl_t *d = calloc(1, sizeof *d);
    d->f = file; d->bytes = pic_bytes(&p); d->size = p.size; d->cb = cbDownLoadPos; d->user = dwUserData;
    long id = h_new(H_MEDIADL, lLoginID, p.channel, d, mediadl_free);
    dev_log(1793, l->user, "picture %d ch %d", p.id, p.channel);       /* DH_LOG_DOWNLOAD */
    return h_start_new(id, H_MEDIADL, mediadl_tick);
}

EXPORT BOOL CLIENT_StopDownloadMediaFile(long lFileHandle) { return h_close(lFileHandle, H_MEDIADL); }

/* ---- the analyser's state per channel ---- */
typedef struct { char key[24], value[40]; } opt_t;
typedef struct {
    int init, module_state, nopts;
    opt_t opts[OPT_MAX];
    int tracking, scene, object;
    int scene_set[SCENES + 1], scene_pos[SCENES + 1][3], maxzoom[SCENES + 1];
    int limit_set[SCENES + 1][4], limit[SCENES + 1][4];
} analyser_t;
static analyser_t g_va[DEV_CHANNELS];

static const char *const default_opts[][2] = {
    {"Sensitivity", "5"}, {"MinObjectSize", "16"}, {"MaxObjectSize", "1024"}, {"PixelsPerMeter", "100"},
};

static void reset_opts(analyser_t *a)
{
    a->nopts = 0;
    for (int i = 0; i < (int)(sizeof default_opts / sizeof default_opts[0]); i++) {
        copy_str(a->opts[i].key, default_opts[i][0], sizeof a->opts[i].key);
        copy_str(a->opts[i].value, default_opts[i][1], sizeof a->opts[i].value);
        a->nopts++;
    }
}

/* the channel's analyser, made on first use; called under lock */
static analyser_t *analyser(int ch)
{
    analyser_t *a = &g_va[ch];
    if (!a->init) { a->init = 1; a->module_state = 1; reset_opts(a); }
    return a;
}

static opt_t *opt_find(analyser_t *a, const char *key)
{
    for (int i = 0; i < a->nopts; i++)
        if (strcmp(a->opts[i].key, key) == 0) return &a->opts[i];
    return NULL;
}

static void state_text(analyser_t *a, char *out)
{
    int n = snprintf(out, ANSWER_LEN, "ModuleState=%d\nTracking=%d\nScene=%d\nMaxZoom=%d\nObject=%d\n",
                     a->module_state, a->tracking, a->scene, a->scene ? a->maxzoom[a->scene] : 0, a->object);
    for (int i = 0; i < a->nopts && n < ANSWER_LEN; i++)
        n += snprintf(out + n, ANSWER_LEN - n, "%s=%s\n", a->opts[i].key, a->opts[i].value);
}

/* "key=value" items split by '\n' or '&'; all are checked before any is set */
static BOOL tune(analyser_t *a, const char *params)
{
    analyser_t t = *a;
    char buf[ANSWER_LEN];
    copy_str(buf, params, sizeof buf);
    char *save = NULL;
    for (char *item = strtok_r(buf, "\n&", &save); item; item = strtok_r(NULL, "\n&", &save)) {
        char *eq = strchr(item, '=');
        if (!eq || eq == item || eq - item >= (int)sizeof t.opts[0].key || strlen(eq + 1) >= sizeof t.opts[0].value)
            return fail(NET_ILLEGAL_PARAM);
        *eq = 0;
        opt_t *o = opt_find(&t, item);
        if (!o) {
            if (t.nopts == OPT_MAX) return fail(NET_ILLEGAL_PARAM);
            o = &t.opts[t.nopts++];
            copy_str(o->key, item, sizeof o->key);
        }
        copy_str(o->value, eq + 1, sizeof o->value);
    }
    *a = t;
    return TRUE;
}

EXPORT BOOL CLIENT_OperateVideoAnalyseDevice(long lLoginID, int operationtype, char *in, char *out, void *reserved,
                                             int waittime)
{
    if (!login_get(lLoginID)) return FALSE;
    if (bad_channel(operationtype) || !in) return fail(NET_ILLEGAL_PARAM);
    const char *cmd = in, *params = in + strlen(in) + 1;
    char answer[ANSWER_LEN] = "";
    lock();
    analyser_t *a = analyser(operationtype);
    opt_t *ppm = opt_find(a, "PixelsPerMeter");
    double scale = ppm ? atof(ppm->value) : 0;
    BOOL done = TRUE;
    int needs_out = 0;
    if (strcmp(cmd, "devVideoAnalyse.setModuleState") == 0) {
        char *end;
        long v = strtol(params, &end, 10);
        if (end == params || *end || (v != 0 && v != 1)) done = fail(NET_ILLEGAL_PARAM);
        else { a->module_state = (int)v; snprintf(answer, sizeof answer, "ModuleState=%d", a->module_state); }
    } else if (strcmp(cmd, "devVideoAnalyse.getInternalOptions") == 0) {
        needs_out = 1;
        state_text(a, answer);
    } else if (strcmp(cmd, "devVideoAnalyse.tuneInternalOptions") == 0) {
        if ((done = tune(a, params))) state_text(a, answer);
    } else if (strcmp(cmd, "devVideoAnalyse.resetInternalOptions") == 0) {
        reset_opts(a);
        state_text(a, answer);
    } else if (strcmp(cmd, "devVideoAnalyse.testCalibrateWithScreenPoints") == 0) {
        int x1, y1, x2, y2;
        needs_out = 1;
        if (sscanf(params, "%d,%d,%d,%d", &x1, &y1, &x2, &y2) != 4 || x1 < 0 || y1 < 0 || x2 < 0 || y2 < 0
            || x1 > 8191 || y1 > 8191 || x2 > 8191 || y2 > 8191 || scale <= 0) done = fail(NET_ILLEGAL_PARAM);
        else snprintf(answer, sizeof answer, "Length=%.2f", hypot(x2 - x1, y2 - y1) / scale);
    } else if (strcmp(cmd, "devVideoAnalyse.testCalibrateWithMetricLength") == 0) {
        double m;
        needs_out = 1;
        if (sscanf(params, "%lf", &m) != 1 || m < 0 || scale <= 0) done = fail(NET_ILLEGAL_PARAM);
        else snprintf(answer, sizeof answer, "Pixels=%ld", lround(m * scale));
    } else done = fail(NET_NOT_SUPPORTED);
    unlock();
    if (!done) return FALSE;
    if (needs_out && !out) return fail(NET_ILLEGAL_PARAM);
    if (out) copy_str(out, answer, ANSWER_LEN);
    return ok();
}

/* ---- the dome's intelligent tracker ---- */
enum { TRACK_MARKSCENE, TRACK_GOTOSCENE, TRACK_MARKSCENELIMIT, TRACK_GOTOSCENELIMIT, TRACK_MARKSCENEMAXZOOM,
       TRACK_OBJECT, TRACK_START, TRACK_STOP };

EXPORT BOOL CLIENT_ControlIntelliTracker(long lLoginID, NET_IN_CONTROL_INTELLITRACKER *pInParm,
                                         NET_OUT_CONTROL_INTELLITRACKER *pOutParm)
{
    if (!login_get(lLoginID)) return FALSE;
    NET_IN_CONTROL_INTELLITRACKER *c = pInParm;
    if (!c || c->dwSize < (int)sizeof *c || bad_channel(c->nChannelID)
        || (pOutParm && pOutParm->dwSize < (int)sizeof *pOutParm))
        return fail(NET_ILLEGAL_PARAM);
    if (c->emCmdType < TRACK_MARKSCENE || c->emCmdType > TRACK_STOP) return fail(NET_NOT_SUPPORTED);
    int ch = c->nChannelID, s = c->nParam1, lim = c->nParam2;
    int scene_cmd = c->emCmdType <= TRACK_MARKSCENEMAXZOOM;
    int limit_cmd = c->emCmdType == TRACK_MARKSCENELIMIT || c->emCmdType == TRACK_GOTOSCENELIMIT;
    if ((scene_cmd && (s < 1 || s > SCENES)) || (limit_cmd && (lim < 0 || lim > 3))) return fail(NET_ILLEGAL_PARAM);
    lock();
    analyser_t *a = analyser(ch);
    int *ptz = g_ptz[ch];
    BOOL done = TRUE;
    if (scene_cmd && c->emCmdType != TRACK_MARKSCENE && !a->scene_set[s]) done = fail(NET_ILLEGAL_PARAM);
    else switch (c->emCmdType) {
    case TRACK_MARKSCENE:
        a->scene_set[s] = 1;
        memcpy(a->scene_pos[s], ptz, sizeof a->scene_pos[s]);
        a->maxzoom[s] = PTZ_ZOOM_MAX;
        memset(a->limit_set[s], 0, sizeof a->limit_set[s]);
        break;
    case TRACK_GOTOSCENE:
        memcpy(ptz, a->scene_pos[s], sizeof a->scene_pos[s]);
        a->scene = s;
        break;
    case TRACK_MARKSCENELIMIT:                      /* 0 up, 1 down: tilt; 2 left, 3 right: pan */
        a->limit_set[s][lim] = 1;
        a->limit[s][lim] = lim < 2 ? ptz[1] : ptz[0];
        break;
    case TRACK_GOTOSCENELIMIT:
        if (!a->limit_set[s][lim]) done = fail(NET_ILLEGAL_PARAM);
        else { ptz[lim < 2 ? 1 : 0] = a->limit[s][lim]; a->scene = s; }
        break;
    case TRACK_MARKSCENEMAXZOOM:
        a->maxzoom[s] = ptz[2];
        break;
    case TRACK_OBJECT: {                            /* turn to centre the object: 60 x 34 degrees at zoom 1 */
        if (c->nParam1 <= 0 || c->nParam2 < 0 || c->nParam2 > 8191 || c->nParam3 < 0 || c->nParam3 > 8191) {
            done = fail(NET_ILLEGAL_PARAM);
            break;
        }
        int zoom = ptz[2] > 0 ? ptz[2] : 1;
        int pan = ptz[0] + (c->nParam2 - 4096) * 600 / 8192 / zoom;
        int tilt = ptz[1] + (c->nParam3 - 4096) * 340 / 8192 / zoom;
        ptz[0] = (pan % (PTZ_PAN_MAX + 1) + PTZ_PAN_MAX + 1) % (PTZ_PAN_MAX + 1);
        ptz[1] = tilt < 0 ? 0 : tilt > PTZ_TILT_MAX ? PTZ_TILT_MAX : tilt;
        a->tracking = 1;
        a->object = c->nParam1;
        break;
    }
    case TRACK_START:
        a->tracking = 1;
        break;
    case TRACK_STOP:
        a->tracking = 0;
        a->object = 0;
        break;
    }
    unlock();
    return done ? ok() : FALSE;
}

EXPORT long CLIENT_GetStatiscFlux(long lLoginID, long lAnalyzerChannel)
{
    if (!login_get(lLoginID)) return -1;
    if (bad_channel(lAnalyzerChannel)) { set_err(NET_ILLEGAL_PARAM); return -1; }
    lock();
    long n = g_flux[lAnalyzerChannel];
    unlock();
    ok();
    return n;
}
