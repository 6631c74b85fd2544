/*
 * STAND-IN, not the vendor's SDK: the simulated device's traffic and people counting and
 * its video diagnosis.
 *
 * Every record these functions read or write is described by a Java class and declared below
 * field for field (the caller's arrays behind NET_OUT_*.pstu* are arrays of those records).
 * The callbacks' extra pointers carry no record: fFluxStatDataCallBack gets pBuffer NULL,
 * dwBufSize 0 and reserved NULL; fRealVideoDiagnosis gets pBuf NULL and nBufLen 0.
 *
 * The counts are synthetic and fixed by channel and time, so every past window has them:
 *   vehicles of a channel in a minute: 0..20, from a hash of (channel, minute);
 *   people entering / leaving a channel's scene in an hour: 0..59 each, from a hash of
 *   (channel, hour, 1 or 2); a day's count is the sum of its hours.
 * A count is known once its minute (vehicles) or hour (people) has ended on the device's clock.
 * Find records are whole periods aligned to the period (minute, hour, or day from 00:00),
 * from the period holding the window's start up to the window's end; the day in progress ends
 * at the last ended hour.
 * Video diagnosis: every DIAG_PERIOD seconds the device runs every check of diag_types on every
 * channel; a live diagnosis stream runs one check a tick. The device keeps the periodic results
 * for DEV_RECORD_DAYS days and, within those days, the last DIAG_KEPT results it pushed; a search
 * gives those of the channel in the window in time order.
 */
#include "stub.h"

#define DH_ALARM_TRAFFIC_FLUX_STAT 8494
#define DH_LOG_SEARCH 1792
#define NET_EM_STATE_NORMAL 1
#define NET_EM_STATE_WARNING 2
#define NET_EM_STATE_ABNORMAL 3
#define DIAG_PERIOD 600
#define DIAG_KEPT 4096                  /* pushed results the device keeps */

typedef int (*fFluxStatDataCallBack)(long lFluxStatHandle, int dwEventType, void *pEventInfo,
                                     void *pBuffer, int dwBufSize, int dwUser, int nSequence, void *reserved);
typedef struct { int dwSize; fFluxStatDataCallBack cbData; int dwUser; } NET_IN_TRAFFICFLUXSTAT;
typedef struct { int dwSize; } NET_OUT_TRAFFICFLUXSTAT;
typedef struct { int nChannelID; NET_TIME stuStartTime, stuEndTime; int nVehicleCount; } NET_TRAFFIC_FLUXSTAT_INFO;
typedef struct { int dwSize; NET_TIME stuStartTime, stuEndTime; } NET_IN_TRAFFICSTARTFINDSTAT;
typedef struct { int dwSize, dwTotalCount; } NET_OUT_TRAFFICSTARTFINDSTAT;
typedef struct { int dwSize, nCount; } NET_IN_TRAFFICDOFINDSTAT;
typedef struct { int dwSize; NET_TRAFFIC_FLUXSTAT_INFO *pstuFluxStat; int nMaxCount, nRetCount; } NET_OUT_TRAFFICDOFINDSTAT;
typedef struct { int dwSize, nChannelID; NET_TIME stuStartTime, stuEndTime; int nGranularityType; } NET_IN_FINDNUMBERSTAT;
typedef struct { int dwSize, dwTotalCount; } NET_OUT_FINDNUMBERSTAT;
typedef struct { int nChannelID; NET_TIME stuStartTime, stuEndTime; int nEnteredSubtotal, nExitedSubtotal; } NET_NUMBERSTAT_INFO;
typedef struct { int dwSize, nBeginNumber, nCount; } NET_IN_DOFINDNUMBERSTAT;
typedef struct { int dwSize; NET_NUMBERSTAT_INFO *pstuNumberStat; int nMaxCount, nRetCount; } NET_OUT_DOFINDNUMBERSTAT;

typedef struct { int nChannelID; char szType[32]; int nState; NET_TIME stuTime; } NET_REAL_DIAGNOSIS_RESULT;
typedef int (*fRealVideoDiagnosis)(long lDiagnosisHandle, NET_REAL_DIAGNOSIS_RESULT *pDiagnosisInfo, void *pBuf,
                                   int nBufLen, int dwUser);
typedef struct { int dwSize, nChannelID; fRealVideoDiagnosis cbVideoDiagnosis; int dwUser; } NET_IN_VIDEODIAGNOSIS;
typedef struct { int dwSize; long lDiagnosisHandle; } NET_OUT_VIDEODIAGNOSIS;
typedef struct { int dwSize, nChannelID; NET_TIME stuStartTime, stuEndTime; } NET_IN_FIND_DIAGNOSIS;
typedef struct { int dwSize; long lFindHandle; int nTotalCount; } NET_OUT_FIND_DIAGNOSIS;
typedef struct { int dwSize, nBeginNumber, nCount; } NET_IN_DIAGNOSIS_INFO;
typedef struct { int dwSize; NET_REAL_DIAGNOSIS_RESULT *pstuDiagnosisResult; int nMaxCount, nRetCount; } NET_OUT_DIAGNOSIS_INFO;

static uint32_t mix(uint32_t a, uint32_t b, uint32_t c)
{
    uint32_t h = a * 0x9E3779B1u ^ b * 0x85EBCA77u ^ c * 0xC2B2AE3Du;
    h ^= h >> 15; h *= 0x2C1B3C6Du; h ^= h >> 12; h *= 0x297A2D39u; h ^= h >> 15;
    return h;
}

static int vehicles(int ch, time_t minute_start) { return mix(ch, (uint32_t)(minute_start / 60), 7) % 21; }
static int people(int ch, time_t hour_start, int way) { return mix(ch, (uint32_t)(hour_start / 3600), way) % 60; }

/* a search window of whole periods: from the period holding the start, up to min(window end,
   last ended unit); per records a period */
typedef struct {
    int channel, period, unit;          /* seconds of a record, of a count */
    time_t first, limit, done;          /* first period; end of the records; last ended unit */
    long total, pos;                    /* records; next record of DoFindFluxStat */
} window_t;

static int open_window(window_t *w, const NET_TIME *from, const NET_TIME *to, int period, int unit, int per)
{
    if (!nt_valid(from) || !nt_valid(to)) return 0;
    time_t s = nt_to_t(from), e = nt_to_t(to), done = dev_now() / unit * unit;
    if (e < s) return 0;
    w->period = period; w->unit = unit;
    w->first = s / period * period;
    w->done = done;
    w->limit = e < done ? e : done;
    w->total = w->limit > w->first ? (w->limit - w->first + period - 1) / period * per : 0;
    w->pos = 0;
    return 1;
}

/* the start and end of the k-th period of a window */
static time_t period_of(const window_t *w, long k, time_t *end)
{
    time_t b = w->first + (time_t)k * w->period;
    *end = b + w->period < w->done ? b + w->period : w->done;
    return b;
}

static void flux_record(int ch, time_t b, time_t e, NET_TRAFFIC_FLUXSTAT_INFO *r)
{
    memset(r, 0, sizeof *r);
    r->nChannelID = ch;
    t_to_nt(b, &r->stuStartTime);
    t_to_nt(e, &r->stuEndTime);
    for (time_t m = b; m < e; m += 60) r->nVehicleCount += vehicles(ch, m);
}

static const char *login_user(long login)
{
    login_t *l = login_get(login);
    return l ? l->user : NULL;
}

/* ---- traffic flux push ---- */
typedef struct { fFluxStatDataCallBack cb; int user; time_t last; int seq; } flux_t;

static int flux_tick(handle_t *h)
{
    flux_t *f = h->data;
    time_t m = dev_now() / 60 * 60 - 60;   /* the last minute that has ended */
    if (m == f->last) return 1;
    f->last = m;
    for (int ch = 0; ch < DEV_CHANNELS && !h->stop; ch++) {
        NET_TRAFFIC_FLUXSTAT_INFO r;
        flux_record(ch, m, m + 60, &r);
        f->cb(h->id, DH_ALARM_TRAFFIC_FLUX_STAT, &r, NULL, 0, f->user, f->seq++, NULL);
    }
    return 1;
}

EXPORT long CLIENT_StartTrafficFluxStat(long lLoginID, NET_IN_TRAFFICFLUXSTAT *pInParam, NET_OUT_TRAFFICFLUXSTAT *pOutParam)
{
    if (!login_get(lLoginID)) return 0;
    if (!pInParam || !pOutParam || !pInParam->cbData) { set_err(NET_ILLEGAL_PARAM); return 0; }
    flux_t *f = calloc(1, sizeof *f);
    f->cb = pInParam->cbData;
    f->user = pInParam->dwUser;
    f->last = -1;
    return h_start_new(h_new(H_FLUXSTAT, lLoginID, -1, f, free), H_FLUXSTAT, flux_tick);
}

EXPORT BOOL CLIENT_StopTrafficFluxStat(long iTrafficFluxStartHandle)
{
    return h_close(iTrafficFluxStartHandle, H_FLUXSTAT);
}

/* ---- flux and people count searches ---- */
EXPORT long CLIENT_StartFindFluxStat(long lLoginID, NET_IN_TRAFFICSTARTFINDSTAT *pInParam, NET_OUT_TRAFFICSTARTFINDSTAT *pOutParam)
{
    const char *user = login_user(lLoginID);
    if (!user) return 0;
    window_t *w = calloc(1, sizeof *w);
    if (!pInParam || !pOutParam
        || !open_window(w, &pInParam->stuStartTime, &pInParam->stuEndTime, 60, 60, DEV_CHANNELS)) {
        free(w);
        set_err(NET_ILLEGAL_PARAM);
        return 0;
    }
    if (w->total > 0x7FFFFFFF) w->total = 0x7FFFFFFF;
    long id = h_new(H_FINDFLUX, lLoginID, -1, w, free);
    if (!id) return 0;
    pOutParam->dwTotalCount = (int)w->total;
    dev_log(DH_LOG_SEARCH, user, "flux stat %ld records", w->total);
    ok();
    return id;
}

/* the records written, 0 past the end, -1 on an error */
EXPORT int CLIENT_DoFindFluxStat(long lFindHandle, NET_IN_TRAFFICDOFINDSTAT *pInParam, NET_OUT_TRAFFICDOFINDSTAT *pOutParam)
{
    handle_t *h = h_get(lFindHandle, H_FINDFLUX);
    if (!h) return -1;
    if (!pInParam || !pOutParam || !pOutParam->pstuFluxStat || pInParam->nCount <= 0 || pOutParam->nMaxCount <= 0) {
        set_err(NET_ILLEGAL_PARAM);
        return -1;
    }
    lock();
    window_t *w = h->data;
    int n = 0, max = pInParam->nCount < pOutParam->nMaxCount ? pInParam->nCount : pOutParam->nMaxCount;
    for (; n < max && w->pos < w->total; n++, w->pos++) {
        time_t e, b = period_of(w, w->pos / DEV_CHANNELS, &e);
        flux_record((int)(w->pos % DEV_CHANNELS), b, e, &pOutParam->pstuFluxStat[n]);
    }
    unlock();
    pOutParam->nRetCount = n;
    ok();
    return n;
}

EXPORT BOOL CLIENT_StopFindFluxStat(long lFindHandle) { return h_close(lFindHandle, H_FINDFLUX); }

EXPORT long CLIENT_StartFindNumberStat(long lLoginID, NET_IN_FINDNUMBERSTAT *pInParam, NET_OUT_FINDNUMBERSTAT *pOutParam)
{
    const char *user = login_user(lLoginID);
    if (!user) return 0;
    if (!pInParam || !pOutParam || pInParam->nChannelID < 0 || pInParam->nChannelID >= DEV_CHANNELS) {
        set_err(NET_ILLEGAL_PARAM);
        return 0;
    }
    if (pInParam->nGranularityType != 0 && pInParam->nGranularityType != 1) { set_err(NET_NOT_SUPPORTED); return 0; }
    window_t *w = calloc(1, sizeof *w);
    w->channel = pInParam->nChannelID;
    if (!open_window(w, &pInParam->stuStartTime, &pInParam->stuEndTime,
                     pInParam->nGranularityType ? 86400 : 3600, 3600, 1)) {
        free(w);
        set_err(NET_ILLEGAL_PARAM);
        return 0;
    }
    if (w->total > 0x7FFFFFFF) w->total = 0x7FFFFFFF;
    long id = h_new(H_FINDNUMBER, lLoginID, w->channel, w, free);
    if (!id) return 0;
    pOutParam->dwTotalCount = (int)w->total;
    dev_log(DH_LOG_SEARCH, user, "number stat ch %d %ld records", w->channel, w->total);
    ok();
    return id;
}

/* the records written, 0 past the end, -1 on an error */
EXPORT int CLIENT_DoFindNumberStat(long lFindHandle, NET_IN_DOFINDNUMBERSTAT *pInParam, NET_OUT_DOFINDNUMBERSTAT *pOutParam)
{
    handle_t *h = h_get(lFindHandle, H_FINDNUMBER);
    if (!h) return -1;
    if (!pInParam || !pOutParam || !pOutParam->pstuNumberStat || pInParam->nBeginNumber < 0
        || pInParam->nCount <= 0 || pOutParam->nMaxCount <= 0) {
        set_err(NET_ILLEGAL_PARAM);
        return -1;
    }
    window_t *w = h->data;
    int n = 0, max = pInParam->nCount < pOutParam->nMaxCount ? pInParam->nCount : pOutParam->nMaxCount;
    for (long k = pInParam->nBeginNumber; n < max && k < w->total; n++, k++) {
        NET_NUMBERSTAT_INFO *r = &pOutParam->pstuNumberStat[n];
        time_t e, b = period_of(w, k, &e);
        memset(r, 0, sizeof *r);
        r->nChannelID = w->channel;
        t_to_nt(b, &r->stuStartTime);
        t_to_nt(e, &r->stuEndTime);
        for (time_t t = b; t < e; t += 3600) {
            r->nEnteredSubtotal += people(w->channel, t, 1);
            r->nExitedSubtotal += people(w->channel, t, 2);
        }
    }
    pOutParam->nRetCount = n;
    ok();
    return n;
}

EXPORT BOOL CLIENT_StopFindNumberStat(long lFindHandle) { return h_close(lFindHandle, H_FINDNUMBER); }

/* ---- video diagnosis ---- */
static const char *diag_types[] = {
    "VideoLossDetection", "VideoCoverDetection", "VideoFrozenDetection", "VideoBrightnessDetection",
    "VideoContrastDetection", "VideoUnbalanceDetection", "VideoNoiseDetection", "VideoBlurDetection",
    "VideoSceneChangeDetection", "VideoDitherDetection", "VideoStriationDetection",
};
#define DIAG_TYPES ((int)(sizeof diag_types / sizeof diag_types[0]))

static NET_REAL_DIAGNOSIS_RESULT g_diag[DIAG_KEPT];   /* what the live streams pushed, a ring */
static long g_diag_count;

/* the result of check `type` on a channel at time t */
static void diagnose(int ch, int type, time_t t, NET_REAL_DIAGNOSIS_RESULT *r)
{
    memset(r, 0, sizeof *r);
    r->nChannelID = ch;
    copy_str(r->szType, diag_types[type], sizeof r->szType);
    t_to_nt(t, &r->stuTime);
    uint32_t x = mix(ch, (uint32_t)(t / DIAG_PERIOD), type + 16) % 32;
    if (type == 0) r->nState = NET_EM_STATE_NORMAL;
    else r->nState = x == 0 ? NET_EM_STATE_WARNING : x == 1 ? NET_EM_STATE_ABNORMAL : NET_EM_STATE_NORMAL;
}

typedef struct { fRealVideoDiagnosis cb; int user, seq; } diag_t;

static int diag_tick(handle_t *h)
{
    diag_t *d = h->data;
    NET_REAL_DIAGNOSIS_RESULT r;
    lock();
    diagnose(h->channel, d->seq++ % DIAG_TYPES, dev_now(), &r);
    g_diag[g_diag_count++ % DIAG_KEPT] = r;
    unlock();
    d->cb(h->id, &r, NULL, 0, d->user);
    return 1;
}

EXPORT BOOL CLIENT_StartVideoDiagnosis(long lLoginID, NET_IN_VIDEODIAGNOSIS *pInParm, NET_OUT_VIDEODIAGNOSIS *pOutParm)
{
    if (!login_get(lLoginID)) return FALSE;
    if (!pInParm || !pOutParm || !pInParm->cbVideoDiagnosis || pInParm->nChannelID < 0
        || pInParm->nChannelID >= DEV_CHANNELS)
        return fail(NET_ILLEGAL_PARAM);
    diag_t *d = calloc(1, sizeof *d);
    d->cb = pInParm->cbVideoDiagnosis;
    d->user = pInParm->dwUser;
    long id = h_new(H_DIAGNOSIS, lLoginID, pInParm->nChannelID, d, free);
    if (!id) return FALSE;
    pOutParm->lDiagnosisHandle = id;
    h_start(h_get(id, H_DIAGNOSIS), diag_tick, STREAM_MS);
    return ok();
}

EXPORT BOOL CLIENT_StopVideoDiagnosis(long handle) { return h_close(handle, H_DIAGNOSIS); }

typedef struct { time_t t; long order; NET_REAL_DIAGNOSIS_RESULT r; } diag_rec_t;
typedef struct { int count; diag_rec_t *recs; } diag_find_t;

static void diag_find_free(void *p)
{
    diag_find_t *f = p;
    free(f->recs);
    free(f);
}

static int by_time(const void *a, const void *b)
{
    const diag_rec_t *x = a, *y = b;
    return x->t != y->t ? (x->t < y->t ? -1 : 1) : x->order < y->order ? -1 : x->order > y->order;
}

EXPORT BOOL CLIENT_StartFindDiagnosisResult(long lLoginID, NET_IN_FIND_DIAGNOSIS *pInParm, NET_OUT_FIND_DIAGNOSIS *pOutParm)
{
    const char *user = login_user(lLoginID);
    if (!user) return FALSE;
    if (!pInParm || !pOutParm || pInParm->nChannelID < 0 || pInParm->nChannelID >= DEV_CHANNELS
        || !nt_valid(&pInParm->stuStartTime) || !nt_valid(&pInParm->stuEndTime))
        return fail(NET_ILLEGAL_PARAM);
    int ch = pInParm->nChannelID;
    time_t now = dev_now(), s = nt_to_t(&pInParm->stuStartTime), e = nt_to_t(&pInParm->stuEndTime);
    if (e < s) return fail(NET_ILLEGAL_PARAM);
    if (s < now - DEV_RECORD_DAYS * 86400) s = now - DEV_RECORD_DAYS * 86400;   /* what the device keeps */
    time_t p0 = (s + DIAG_PERIOD - 1) / DIAG_PERIOD * DIAG_PERIOD, plim = e < now + 1 ? e : now + 1;
    long periods = plim > p0 ? (plim - p0 + DIAG_PERIOD - 1) / DIAG_PERIOD : 0;
    diag_find_t *f = calloc(1, sizeof *f);
    lock();
    long kept = g_diag_count < DIAG_KEPT ? g_diag_count : DIAG_KEPT;
    f->recs = malloc(sizeof *f->recs * (periods * DIAG_TYPES + kept + 1));
    for (long k = 0; k < periods; k++)
        for (int type = 0; type < DIAG_TYPES; type++) {
            diag_rec_t *d = &f->recs[f->count++];
            d->t = p0 + k * DIAG_PERIOD;
            d->order = f->count;
            diagnose(ch, type, d->t, &d->r);
        }
    for (long i = g_diag_count - kept; i < g_diag_count; i++) {
        NET_REAL_DIAGNOSIS_RESULT *r = &g_diag[i % DIAG_KEPT];
        time_t t = nt_to_t(&r->stuTime);
        if (r->nChannelID != ch || t < s || t >= e) continue;
        diag_rec_t *d = &f->recs[f->count++];
        d->t = t;
        d->order = f->count;
        d->r = *r;
    }
    unlock();
    qsort(f->recs, f->count, sizeof *f->recs, by_time);
    long id = h_new(H_FINDDIAG, lLoginID, ch, f, diag_find_free);
    if (!id) return FALSE;
    pOutParm->lFindHandle = id;
    pOutParm->nTotalCount = f->count;
    dev_log(DH_LOG_SEARCH, user, "diagnosis ch %d %d records", ch, f->count);
    return ok();
}

EXPORT BOOL CLIENT_DoFindDiagnosisResult(long handle, NET_IN_DIAGNOSIS_INFO *pInParm, NET_OUT_DIAGNOSIS_INFO *pOutParm)
{
    handle_t *h = h_get(handle, H_FINDDIAG);
    if (!h) return FALSE;
    if (!pInParm || !pOutParm || !pOutParm->pstuDiagnosisResult || pInParm->nBeginNumber < 0
        || pInParm->nCount <= 0 || pOutParm->nMaxCount <= 0)
        return fail(NET_ILLEGAL_PARAM);
    diag_find_t *f = h->data;
    int n = 0, max = pInParm->nCount < pOutParm->nMaxCount ? pInParm->nCount : pOutParm->nMaxCount;
    for (long k = pInParm->nBeginNumber; n < max && k < f->count; n++, k++)
        pOutParm->pstuDiagnosisResult[n] = f->recs[k].r;
    pOutParm->nRetCount = n;
    return ok();
}

EXPORT BOOL CLIENT_StopFindDiagnosis(long handle) { return h_close(handle, H_FINDDIAG); }
