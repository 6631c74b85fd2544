/*
 * STAND-IN, not the vendor's SDK: the simulated device (see stub.h) as a decoder with a TV wall,
 * its split-screen video outputs and its storage.
 *
 * The decoder: DEC_CHANNELS (4) decode channels, each fed by one encoder (DEV_ENCODER_INFO; at
 * first the device's own channel of the same number at 127.0.0.1:37777), and DEC_TV_OUTS (2) TV
 * outputs that show decode channels in a split layout of 1, 4, 9 or 16 pictures ("1,4,9,16");
 * layout 0 closes the pictures. At first TV 0 shows decode channels 0-3 in 4 pictures and TV 1
 * shows channel 0 alone. The split-screen outputs are the device's own two monitor
 * outputs (VOUT_CHANNELS), apart from the TV wall: output 0 is 1920x1080 and takes margins and
 * colours, output 1 is 720x576 and takes colours only.
 *
 * Records that no Java class describes (ByteBuffer/Pointer arguments), as this stand-in lays
 * them out; every int is 4 bytes:
 *   SetDecTVOutEnable: the buffer holds one byte per TV output from output 0 (1 on, 0 off); the
 *       third argument is the number of those bytes (1..DEC_TV_OUTS) in both bindings (the
 *       dahua name nChannelID is read as that length); the fourth (wait time / dwBufSize) is
 *       not read. An output turned off shows in DEV_DECODER_TV.bEnable and in
 *       DEV_DECODER_INFO.bMonitorEnable.
 *   CtrlDecTVScreen(tv output, enable, split layout, Userdata, userlen, reserved): Userdata holds
 *       one byte per picture, the decode channel it shows (userlen <= the layout's pictures);
 *       NULL or 0 bytes keeps the pictures. Returns an operation id.
 *   AddTourCombin(decode channel, split mode, Userdata, userlen) and SetTourCombin(decode
 *       channel, combination id, split mode, Userdata, userlen): Userdata holds one byte per
 *       picture, the device's video channel it shows (0..3), userlen <= the pictures of the
 *       mode; pictures past it read 0xFF (none) in DEC_COMBIN_INFO.bDisChn. Combination ids are
 *       1..255 (the smallest free id is given), at most DEC_COMBIN_NUM per channel; AddTourCombin
 *       returns 0 on failure.
 *   SwitchDecTVEncoder and CtrlDecTVScreen / DecTVPlayback "reserved": not read.
 *   The operate callback (SetOperateCallBack, per login): after CtrlDecTVScreen, SwitchDecTVEncoder
 *       and DecTVPlayback, which change the device at once, a background thread reports the
 *       result to fMessDataCallBack: lCommand DEC_OP_TVSCREEN (1), DEC_OP_SWITCH (2) or
 *       DEC_OP_PLAYBACK (3); NET_CALLBACK_DATA nResultCode 0, lOperateHandle the id the call
 *       returned, pBuf/nRetLen the DEV_DECODER_TV of the output, the DEV_ENCODER_INFO of the
 *       decode channel, or the DEV_DECCHANNEL_STATE of the decode channel, userdata NULL.
 *   CtrlDecoderTour(decode channel, DEC_CTRL_TOUR_TYPE): start needs a tour of >= 1
 *       combination, pause a running tour, resume a paused one; DEC_TOUR_COMBIN.nState shows it.
 *   DecTVPlayback(decode channel, DEC_PLAYBACK_MODE, LPVOID, infolen): only Dec_By_Device_File
 *       with a DEC_PLAYBACK_FILE_PARAM (an empty user is "admin"); the device's own record
 *       (127.0.0.1 or localhost, port 37777) of stuRecordInfo.ch over starttime..endtime.
 *       fDecPlayBackPosCallBack(login, decode channel, total, played): total is
 *       stuRecordInfo.size, or when 0 the recorded duration in seconds * 256 (KB at 2 Mbit/s);
 *       the file plays in about 50 steps of STREAM_MS; the end is the call with played == total.
 *       CtrlDecPlayback(decode channel, DEC_CTRL_PLAYBACK_TYPE, value): Seek takes the position
 *       in those same units, Play resumes, Pause holds, Stop ends the playback.
 *   GetSplitSource/SetSplitSource(output, type, pSources, emSourceMode): the output keeps 16
 *       sources; split mode m with group g shows sources g*m .. g*m+m-1 in its windows.
 *       emSourceMode 0: one record, type is the window (0..m-1). emSourceMode 1: pSources is an
 *       array and type its length in records: Get needs m records (else NET_INSUFFICIENT_BUFFER
 *       with the needed bytes in lpBytesReturned) and fills one per window; Set sets windows
 *       0..type-1. A window past the 16th source reads disabled and can't be set.
 *   GetSplitGroupCount(output, type = split mode, lpBytesReturned): the group count of that
 *       mode, ceil(16 / m).
 *   SetVideoOutOption: a field of -1 keeps its value; the record is filled back with the
 *       output's options after the call (so all -1 reads them). Margins in pixels up to a
 *       quarter of the side, colours 0..100.
 *   QueryVideoOutWindows(output, pWindows, split mode, lpBytesReturned): *lpBytesReturned is on
 *       entry the size of the pWindows array in bytes and on return the bytes it takes (one
 *       DH_VIDEO_OUT_WINDOW per window, a grid inside the margins).
 *   GetStorageDeviceNames: lpBytesReturned gets the bytes filled (records * 128); nMaxCount is
 *       the array length in records. GetStorageDeviceInfo(Pointer form): a 0-terminated name.
 *   GetISCSITargets: the device's own address (127.0.0.1 or localhost) knows two targets at
 *       port 3260 (nPort 0 means 3260); another address or port can't be reached:
 *       NET_ERROR_CONNECT_FAILED. Too small a pstuTargets array: NET_INSUFFICIENT_BUFFER with
 *       the needed count in nRetCount.
 */
#include "stub.h"

#define DEC_CHANNELS    4
#define DEC_TV_OUTS     2
#define DEC_SPLIT_MODES "1,4,9,16"
#define DEC_TYPE_NAME   "SIM-DEC0402"
#define DEC_COMBIN_NUM  32
#define DEC_PICTURES    16
#define VOUT_CHANNELS   2
#define SPLIT_SOURCES   16
#define SPLIT_SLOTS     18              /* ceil(16 / 9) * 9: the windows of the last 9-group */
#define H_DECOP         100             /* an operation reported by the operate callback */
#define ISCSI_PORT      3260

enum { DEC_OP_TVSCREEN = 1, DEC_OP_SWITCH, DEC_OP_PLAYBACK };
static const int k_modes[] = {1, 4, 9, 16};

/* ---- records, field for field like their Java classes ---- */
typedef struct {
    char szDevIp[16];
    unsigned short wDevPort;
    char bDevChnEnable, byEncoderID;
    char szDevUser[16], szDevPwd[16];
    int nDevChannel, nStreamType;
} DEV_ENCODER_INFO;
typedef struct {
    char szDecType[64];
    int nMonitorNum, nEncoderNum;
    char szSplitMode[16], bMonitorEnable[16], reserved[64];
} DEV_DECODER_INFO;
typedef struct {
    int nID, bEnable, nSplitType;
    DEV_ENCODER_INFO stuDevInfo[16];
    char reserved[16];
} DEV_DECODER_TV;
typedef struct {
    char byEncoderID, byChnState, byFrame, byReserved;
    int nChannelFLux, nDecodeFlux;
    char szResolution[16], reserved[256];
} DEV_DECCHANNEL_STATE;
typedef struct { int nCombinID, nSplitType; unsigned char bDisChn[16]; } DEC_COMBIN_INFO;
typedef struct { int nTourTime, nCombinNum; unsigned char bCombinID[32]; int nState; } DEC_TOUR_COMBIN;
typedef struct {
    char szDevIp[16];
    unsigned short wDevPort;
    char bDevChnEnable, byEncoderID;
    char szDevUser[16], szDevPwd[16];
    NET_RECORDFILE_INFO stuRecordInfo;
    char reserved[12];
} DEC_PLAYBACK_FILE_PARAM;
typedef struct {
    int nResultCode;
    void *pBuf;
    int nRetLen;
    long lOperateHandle;
    void *userdata;
    char reserved[16];
} NET_CALLBACK_DATA;

typedef struct { int dwSize, nModeCount, emSplitMode[64], nMaxSourceCount; } DH_SPLIT_CAPS;
typedef struct { int dwSize, emSplitMode, nGroupID; } DH_SPLIT_MODE_INFO;
typedef struct {
    int bEnable;
    char szIp[64];
    int nPort;
    char szUser[16], szPwd[16];
    int nChannelID;
} DH_SPLIT_SOURCE;
typedef struct { int dwSize, bSupportMargin, bSupportColor; } DH_VIDEO_OUT_CAPS;
typedef struct {
    int dwSize, nMarginLeft, nMarginTop, nMarginRight, nMarginBottom, nBrightness, nContrast,
        nSaturation, nHue;
} DH_VIDEO_OUT_OPT;
typedef struct { int nWindowID, bEnable, nLeft, nTop, nRight, nBottom; } DH_VIDEO_OUT_WINDOW;

typedef struct { int dwSize; char szAddress[64]; int nPort; } DH_IN_ISCSI_TARGETS;
typedef struct { int dwSize; void *pstuTargets; int nMaxCount, nRetCount; } DH_OUT_ISCSI_TARGETS;
typedef struct { char szName[128], szAddress[64]; int nPort; char szUser[128]; } DH_ISCSI_TARGET;
typedef struct { char szName[128]; } DH_STORAGE_DEVICE_NAME;
typedef struct {
    int64_t nTotalSpace, nFreeSpace;
    char szMountOn[64], szFileSystem[16];
    int nType;
} DH_STORAGE_PARTITION;
typedef struct {
    int dwSize;
    char szName[128];
    int64_t nTotalSpace, nFreeSpace;
    int nState, nPartitionNum;
    DH_STORAGE_PARTITION stuPartitions[32];
} DH_STORAGE_DEVICE;

typedef void (*fMessDataCallBack)(long lCommand, NET_CALLBACK_DATA *lpData, int dwUser);
typedef void (*fDecPlayBackPosCallBack)(long lLoginID, int nEncoderID, int dwTotalSize, int dwPlaySize, int dwUser);

/* ---- the decoder's state ---- */
typedef struct { int used, id, split; unsigned char dis[DEC_PICTURES]; } combin_t;
typedef struct {
    DEV_ENCODER_INFO enc;
    combin_t combin[DEC_COMBIN_NUM];
    int tour_time, tour_num, tour_state;
    unsigned char tour_ids[DEC_COMBIN_NUM];
    long play;                          /* H_DECPLAY handle playing on the channel, 0 none */
} dec_chan_t;
typedef struct { int enable, split; signed char pics[DEC_PICTURES]; } tv_t;

static dec_chan_t g_dec[DEC_CHANNELS];
static tv_t g_tv[DEC_TV_OUTS] = {{1, 4, {0, 1, 2, 3}}, {1, 1, {0}}};
static int g_dec_ready;

/* callbacks per login */
typedef struct {
    long login;
    fMessDataCallBack op_cb;
    int op_user;
    fDecPlayBackPosCallBack pos_cb;
    int pos_user;
} dec_cb_t;
static dec_cb_t g_cbs[64];

/* split screen state per output */
typedef struct {
    int mode, group;
    DH_SPLIT_SOURCE src[SPLIT_SLOTS];
    DH_VIDEO_OUT_OPT opt;
} vout_t;
static vout_t g_vout[VOUT_CHANNELS];
static const int k_vout_size[VOUT_CHANNELS][2] = {{1920, 1080}, {720, 576}};

static int is_device(const char *ip, int port)
{
    return (!strcmp(ip, DEV_IP) || !strcmp(ip, DEV_HOSTNAME)) && port == DEV_PORT;
}

/* fills the initial state once; the caller holds the lock */
static void dec_init(void)
{
    if (g_dec_ready) return;
    g_dec_ready = 1;
    for (int ch = 0; ch < DEC_CHANNELS; ch++) {
        DEV_ENCODER_INFO *e = &g_dec[ch].enc;
        copy_str(e->szDevIp, DEV_IP, sizeof e->szDevIp);
        e->wDevPort = DEV_PORT;
        e->bDevChnEnable = 1;
        copy_str(e->szDevUser, DEV_ADMIN_USER, sizeof e->szDevUser);
        copy_str(e->szDevPwd, DEV_ADMIN_PASS, sizeof e->szDevPwd);
        e->nDevChannel = ch % DEV_CHANNELS;
    }
    for (int t = 0; t < DEC_TV_OUTS; t++)
        for (int p = t ? 1 : 4; p < DEC_PICTURES; p++) g_tv[t].pics[p] = -1;
    for (int o = 0; o < VOUT_CHANNELS; o++) {
        vout_t *v = &g_vout[o];
        v->mode = 4;
        for (int i = 0; i < DEV_CHANNELS; i++) {
            v->src[i].bEnable = 1;
            copy_str(v->src[i].szIp, DEV_IP, sizeof v->src[i].szIp);
            v->src[i].nPort = DEV_PORT;
            copy_str(v->src[i].szUser, DEV_ADMIN_USER, sizeof v->src[i].szUser);
            v->src[i].nChannelID = i;
        }
        v->opt.dwSize = sizeof v->opt;
        v->opt.nBrightness = v->opt.nContrast = v->opt.nSaturation = v->opt.nHue = 50;
    }
}

/* the checked login, with the decoder's state ready */
static login_t *dec_login(long id)
{
    login_t *l = login_get(id);
    if (l) { lock(); dec_init(); unlock(); }
    return l;
}

static int split_ok(int mode)
{
    for (unsigned i = 0; i < sizeof k_modes / sizeof k_modes[0]; i++)
        if (k_modes[i] == mode) return 1;
    return 0;
}

/* the callback entry of a login; with create, a new or stale entry is taken for it */
static dec_cb_t *cb_of(long login, int create)
{
    dec_cb_t *free_slot = NULL;
    for (int i = 0; i < 64; i++) {
        if (g_cbs[i].login == login) return &g_cbs[i];
        if (!free_slot && (!g_cbs[i].login || !h_get(g_cbs[i].login, H_LOGIN))) free_slot = &g_cbs[i];
    }
    if (!create || !free_slot) return NULL;
    memset(free_slot, 0, sizeof *free_slot);
    free_slot->login = login;
    return free_slot;
}

/* ---- decoder and TV wall ---- */
typedef struct { long total, pos; int paused, ended; } dec_play_t;


/* a char array of a caller's record as a terminated string */
static void field_str(char *dst, const char *src, int size)
{
    memcpy(dst, src, size);
    dst[size] = 0;
}

/* the playback on a decode channel, or NULL; the caller holds the lock */
static dec_play_t *playing(int ch)
{
    handle_t *h = g_dec[ch].play ? h_get(g_dec[ch].play, H_DECPLAY) : NULL;
    if (!h) g_dec[ch].play = 0;
    return h ? h->data : NULL;
}

/* 0 no stream, 1 network broken, 2 network ok, 3 decoding; the caller holds the lock */
static int chan_state(int ch)
{
    DEV_ENCODER_INFO *e = &g_dec[ch].enc;
    char ip[17];
    field_str(ip, e->szDevIp, 16);
    if (!e->bDevChnEnable) return 0;
    if (!is_device(ip, e->wDevPort) || e->nDevChannel < 0 || e->nDevChannel >= DEV_CHANNELS) return 1;
    dec_play_t *p = playing(ch);
    if (p && !p->paused && !p->ended) return 3;
    for (int t = 0; t < DEC_TV_OUTS; t++)
        for (int i = 0; g_tv[t].enable && i < g_tv[t].split; i++)
            if (g_tv[t].pics[i] == ch) return 3;
    return 2;
}

/* the caller holds the lock */
static void fill_state(int ch, DEV_DECCHANNEL_STATE *s)
{
    DEV_ENCODER_INFO *e = &g_dec[ch].enc;
    int state = chan_state(ch), sub = e->nStreamType != 0, rate = sub ? 512 : 2048;
    if (g_max_flux > 0 && g_max_flux / DEV_CHANNELS < rate) rate = g_max_flux / DEV_CHANNELS;
    memset(s, 0, sizeof *s);
    s->byEncoderID = e->byEncoderID;
    s->byChnState = state;
    s->byFrame = state == 3 ? (sub ? 7 : 15) : 0;
    s->nChannelFLux = state >= 2 ? rate : 0;
    s->nDecodeFlux = state == 3 ? rate : 0;
    copy_str(s->szResolution, state < 2 ? "" : sub ? "704x576" : "1920x1080", sizeof s->szResolution);
}

/* the caller holds the lock */
static void fill_tv(int t, DEV_DECODER_TV *tv)
{
    memset(tv, 0, sizeof *tv);
    tv->nID = t;
    tv->bEnable = g_tv[t].enable;
    tv->nSplitType = g_tv[t].split;
    for (int i = 0; i < g_tv[t].split; i++)
        if (g_tv[t].pics[i] >= 0) tv->stuDevInfo[i] = g_dec[g_tv[t].pics[i]].enc;
}

/* an operation's report to the operate callback of its login */
typedef struct { long login, command, handle; int len; char rec[sizeof(DEV_DECODER_TV)]; } dec_op_t;

static int op_tick(handle_t *h)
{
    dec_op_t *op = h->data;
    lock();
    dec_cb_t *c = cb_of(op->login, 0);
    fMessDataCallBack cb = c ? c->op_cb : NULL;
    int user = c ? c->op_user : 0;
    unlock();
    if (cb) {
        NET_CALLBACK_DATA d;
        memset(&d, 0, sizeof d);
        d.pBuf = op->rec;
        d.nRetLen = op->len;
        d.lOperateHandle = op->handle ? op->handle : h->id;
        cb(op->command, &d, user);
    }
    h_close(h->id, H_DECOP);
    return 0;
}

/* reports an operation on a background thread; returns the id it reports (handle, or the
   report's own id when handle is 0), or 0 with the error set */
static long report(long login, long command, long handle, const void *rec, int len)
{
    dec_op_t *op = calloc(1, sizeof *op);
    op->login = login;
    op->command = command;
    op->handle = handle;
    op->len = len;
    memcpy(op->rec, rec, len);
    long id = h_new(H_DECOP, login, -1, op, free);
    if (!id) return 0;
    h_start(h_get(id, H_DECOP), op_tick, STREAM_MS);
    ok();
    return handle ? handle : id;
}

EXPORT BOOL CLIENT_QueryDecoderInfo(long lLoginID, DEV_DECODER_INFO *pDecInfo, int dwWaitTime)
{
    if (!dec_login(lLoginID)) return FALSE;
    if (!pDecInfo) return fail(NET_ILLEGAL_PARAM);
    memset(pDecInfo, 0, sizeof *pDecInfo);
    copy_str(pDecInfo->szDecType, DEC_TYPE_NAME, sizeof pDecInfo->szDecType);
    pDecInfo->nMonitorNum = DEC_TV_OUTS;
    pDecInfo->nEncoderNum = DEC_CHANNELS;
    copy_str(pDecInfo->szSplitMode, DEC_SPLIT_MODES, sizeof pDecInfo->szSplitMode);
    lock();
    for (int t = 0; t < DEC_TV_OUTS; t++) pDecInfo->bMonitorEnable[t] = g_tv[t].enable;
    unlock();
    return ok();
}

EXPORT BOOL CLIENT_QueryDecoderTVInfo(long lLoginID, int index, DEV_DECODER_TV *pDecTVInfo, int dwWaitTime)
{
    if (!dec_login(lLoginID)) return FALSE;
    if (index < 0 || index >= DEC_TV_OUTS || !pDecTVInfo) return fail(NET_ILLEGAL_PARAM);
    lock();
    fill_tv(index, pDecTVInfo);
    unlock();
    return ok();
}

EXPORT BOOL CLIENT_QueryDecEncoderInfo(long lLoginID, int index, DEV_ENCODER_INFO *pEncInfo, int dwWaitTime)
{
    if (!dec_login(lLoginID)) return FALSE;
    if (index < 0 || index >= DEC_CHANNELS || !pEncInfo) return fail(NET_ILLEGAL_PARAM);
    lock();
    *pEncInfo = g_dec[index].enc;
    unlock();
    return ok();
}

EXPORT BOOL CLIENT_SetDecTVOutEnable(long lLoginID, char *pTVEnable, int dwBufLen, int dwWaitTime)
{
    if (!dec_login(lLoginID)) return FALSE;
    if (!pTVEnable || dwBufLen < 1 || dwBufLen > DEC_TV_OUTS) return fail(NET_ILLEGAL_PARAM);
    lock();
    for (int t = 0; t < dwBufLen; t++) g_tv[t].enable = pTVEnable[t] != 0;
    unlock();
    return ok();
}

EXPORT BOOL CLIENT_SetDecLayOutEnable(long lLoginID, char nVGASplitMode, int index, int dwWaitTime)
{
    if (!dec_login(lLoginID)) return FALSE;
    if (index < 0 || index >= DEC_TV_OUTS) return fail(NET_ILLEGAL_PARAM);
    if (nVGASplitMode && !split_ok(nVGASplitMode)) return fail(NET_NOT_SUPPORTED);
    lock();
    g_tv[index].split = nVGASplitMode;
    unlock();
    return ok();
}

EXPORT BOOL CLIENT_SetOperateCallBack(long lLoginID, fMessDataCallBack cbMessage, int dwUser)
{
    if (!dec_login(lLoginID)) return FALSE;
    lock();
    dec_cb_t *c = cb_of(lLoginID, 1);
    if (c) { c->op_cb = cbMessage; c->op_user = dwUser; }
    unlock();
    return c ? ok() : fail(NET_SYSTEM_ERROR);
}

EXPORT long CLIENT_CtrlDecTVScreen(long lLoginID, int nDecChannel, BOOL bEnable, int nSplitMode,
                                   unsigned char *Userdata, int userlen, void *reserved)
{
    if (!dec_login(lLoginID)) return 0;
    if (nDecChannel < 0 || nDecChannel >= DEC_TV_OUTS) return fail(NET_ILLEGAL_PARAM);
    if (nSplitMode && !split_ok(nSplitMode)) return fail(NET_NOT_SUPPORTED);
    if (userlen < 0 || userlen > nSplitMode || (userlen && !Userdata)) return fail(NET_ILLEGAL_PARAM);
    for (int i = 0; i < userlen; i++)
        if (Userdata[i] >= DEC_CHANNELS) return fail(NET_ILLEGAL_PARAM);
    DEV_DECODER_TV tv;
    lock();
    tv_t *t = &g_tv[nDecChannel];
    t->enable = bEnable != 0;
    t->split = nSplitMode;
    for (int i = 0; userlen && i < DEC_PICTURES; i++) t->pics[i] = i < userlen ? Userdata[i] : -1;
    fill_tv(nDecChannel, &tv);
    unlock();
    return report(lLoginID, DEC_OP_TVSCREEN, 0, &tv, sizeof tv);
}

EXPORT long CLIENT_SwitchDecTVEncoder(long lLoginID, int index, DEV_ENCODER_INFO *pSwitchEnc, void *reserved)
{
    if (!dec_login(lLoginID)) return 0;
    if (index < 0 || index >= DEC_CHANNELS || !pSwitchEnc) return fail(NET_ILLEGAL_PARAM);
    DEV_ENCODER_INFO e = *pSwitchEnc;
    e.szDevIp[15] = e.szDevUser[15] = e.szDevPwd[15] = 0;
    if (!e.szDevIp[0] || e.nDevChannel < 0 || e.nStreamType < 0 || e.nStreamType > 1
        || (is_device(e.szDevIp, e.wDevPort) && e.nDevChannel >= DEV_CHANNELS))
        return fail(NET_ILLEGAL_PARAM);
    lock();
    g_dec[index].enc = e;
    unlock();
    return report(lLoginID, DEC_OP_SWITCH, 0, &e, sizeof e);
}

/* the caller holds the lock */
static combin_t *combin_find(int ch, int id)
{
    for (int i = 0; i < DEC_COMBIN_NUM; i++)
        if (g_dec[ch].combin[i].used && g_dec[ch].combin[i].id == id) return &g_dec[ch].combin[i];
    return NULL;
}

/* checks a combination's split mode and pictures (the device's video channels) */
static BOOL combin_check(int ch, int mode, const unsigned char *data, int len)
{
    if (ch < 0 || ch >= DEC_CHANNELS) return fail(NET_ILLEGAL_PARAM);
    if (!split_ok(mode)) return fail(NET_NOT_SUPPORTED);
    if (len < 0 || len > mode || (len && !data)) return fail(NET_ILLEGAL_PARAM);
    for (int i = 0; i < len; i++)
        if (data[i] >= DEV_CHANNELS) return fail(NET_ILLEGAL_PARAM);
    return ok();
}

static void combin_fill(combin_t *c, int mode, const unsigned char *data, int len)
{
    c->split = mode;
    memset(c->dis, 0xFF, sizeof c->dis);
    if (len) memcpy(c->dis, data, len);
}

EXPORT int CLIENT_AddTourCombin(long lLoginID, int index, int groupNum, unsigned char *Userdata, int userlen,
                                int dwWaitTime)
{
    if (!dec_login(lLoginID) || !combin_check(index, groupNum, Userdata, userlen)) return 0;
    lock();
    combin_t *c = NULL;
    for (int i = 0; i < DEC_COMBIN_NUM && !c; i++)
        if (!g_dec[index].combin[i].used) c = &g_dec[index].combin[i];
    int id = 1;
    while (c && combin_find(index, id)) id++;
    if (c) {
        c->used = 1;
        c->id = id;
        combin_fill(c, groupNum, Userdata, userlen);
    }
    unlock();
    if (!c) return fail(NET_ILLEGAL_PARAM);                     /* DEC_COMBIN_NUM are there */
    ok();
    return id;
}

EXPORT BOOL CLIENT_DelTourCombin(long lLoginID, int nChannelID, int groupNum, int dwWaitTime)
{
    if (!dec_login(lLoginID)) return FALSE;
    if (nChannelID < 0 || nChannelID >= DEC_CHANNELS) return fail(NET_ILLEGAL_PARAM);
    lock();
    combin_t *c = combin_find(nChannelID, groupNum);
    if (c) {
        dec_chan_t *d = &g_dec[nChannelID];
        c->used = 0;
        int n = 0;                                              /* the tour loses it too */
        for (int i = 0; i < d->tour_num; i++)
            if (d->tour_ids[i] != groupNum) d->tour_ids[n++] = d->tour_ids[i];
        d->tour_num = n;
        if (!n) d->tour_state = 0;
    }
    unlock();
    return c ? ok() : fail(NET_ILLEGAL_PARAM);
}

EXPORT BOOL CLIENT_SetTourCombin(long lLoginID, int index, int groupNum, int mode, unsigned char *Userdata,
                                 int userlen, int dwWaitTime)
{
    if (!dec_login(lLoginID) || !combin_check(index, mode, Userdata, userlen)) return FALSE;
    lock();
    combin_t *c = combin_find(index, groupNum);
    if (c) combin_fill(c, mode, Userdata, userlen);
    unlock();
    return c ? ok() : fail(NET_ILLEGAL_PARAM);
}

EXPORT BOOL CLIENT_QueryTourCombin(long lLoginID, int nChannelID, int groupNum, DEC_COMBIN_INFO *pCombinInfo,
                                   int dwWaitTime)
{
    if (!dec_login(lLoginID)) return FALSE;
    if (nChannelID < 0 || nChannelID >= DEC_CHANNELS || !pCombinInfo) return fail(NET_ILLEGAL_PARAM);
    lock();
    combin_t *c = combin_find(nChannelID, groupNum);
    if (c) {
        pCombinInfo->nCombinID = c->id;
        pCombinInfo->nSplitType = c->split;
        memcpy(pCombinInfo->bDisChn, c->dis, sizeof c->dis);
    }
    unlock();
    return c ? ok() : fail(NET_ILLEGAL_PARAM);
}

EXPORT BOOL CLIENT_SetDecoderTour(long lLoginID, int index, DEC_TOUR_COMBIN *pTourCombin, int dwWaitTime)
{
    if (!dec_login(lLoginID)) return FALSE;
    DEC_TOUR_COMBIN *t = pTourCombin;
    if (index < 0 || index >= DEC_CHANNELS || !t || t->nTourTime < 1 || t->nCombinNum < 0
        || t->nCombinNum > DEC_COMBIN_NUM) return fail(NET_ILLEGAL_PARAM);
    lock();
    dec_chan_t *d = &g_dec[index];
    int known = 1;
    for (int i = 0; i < t->nCombinNum; i++) known = known && combin_find(index, t->bCombinID[i]);
    if (known) {
        d->tour_time = t->nTourTime;
        d->tour_num = t->nCombinNum;
        memcpy(d->tour_ids, t->bCombinID, sizeof d->tour_ids);
        if (!d->tour_num) d->tour_state = 0;
    }
    unlock();
    return known ? ok() : fail(NET_ILLEGAL_PARAM);
}

EXPORT BOOL CLIENT_QueryDecoderTour(long lLoginID, int index, DEC_TOUR_COMBIN *pTourCombin, int dwWaitTime)
{
    if (!dec_login(lLoginID)) return FALSE;
    if (index < 0 || index >= DEC_CHANNELS || !pTourCombin) return fail(NET_ILLEGAL_PARAM);
    lock();
    dec_chan_t *d = &g_dec[index];
    pTourCombin->nTourTime = d->tour_time;
    pTourCombin->nCombinNum = d->tour_num;
    memset(pTourCombin->bCombinID, 0, sizeof pTourCombin->bCombinID);
    memcpy(pTourCombin->bCombinID, d->tour_ids, d->tour_num);
    pTourCombin->nState = d->tour_state;
    unlock();
    return ok();
}

EXPORT BOOL CLIENT_CtrlDecoderTour(long lLoginID, int nChannelID, int enType, int dwWaitTime)
{
    if (!dec_login(lLoginID)) return FALSE;
    if (nChannelID < 0 || nChannelID >= DEC_CHANNELS) return fail(NET_ILLEGAL_PARAM);
    if (enType < 0 || enType > 3) return fail(NET_NOT_SUPPORTED);
    lock();
    dec_chan_t *d = &g_dec[nChannelID];
    int can = enType == 0 || (enType == 1 && d->tour_num > 0) || (enType == 2 && d->tour_state == 1)
        || (enType == 3 && d->tour_state == 2);
    if (can) d->tour_state = enType == 0 ? 0 : enType == 2 ? 2 : 1;
    unlock();
    return can ? ok() : fail(NET_ILLEGAL_PARAM);
}

EXPORT BOOL CLIENT_QueryDecChannelFlux(long lLoginID, int index, DEV_DECCHANNEL_STATE *pStateEnc, int dwWaitTime)
{
    if (!dec_login(lLoginID)) return FALSE;
    if (index < 0 || index >= DEC_CHANNELS || !pStateEnc) return fail(NET_ILLEGAL_PARAM);
    lock();
    fill_state(index, pStateEnc);
    unlock();
    return ok();
}

EXPORT BOOL CLIENT_SetDecPlaybackPos(long lLoginID, fDecPlayBackPosCallBack pDecPlayBackPosCB, int dwUser)
{
    if (!dec_login(lLoginID)) return FALSE;
    lock();
    dec_cb_t *c = cb_of(lLoginID, 1);
    if (c) { c->pos_cb = pDecPlayBackPosCB; c->pos_user = dwUser; }
    unlock();
    return c ? ok() : fail(NET_SYSTEM_ERROR);
}

static int play_tick(handle_t *h)
{
    dec_play_t *p = h->data;
    lock();
    int step = !p->paused && !p->ended;
    if (step) {
        p->pos += p->total / 50 + 1;
        if (p->pos >= p->total) { p->pos = p->total; p->ended = 1; }
    }
    long total = p->total, pos = p->pos;
    dec_cb_t *c = cb_of(h->login, 0);
    fDecPlayBackPosCallBack cb = c ? c->pos_cb : NULL;
    int user = c ? c->pos_user : 0;
    unlock();
    if (step && cb) cb(h->login, h->channel, (int)total, (int)pos, user);
    return 1;                                   /* ended playbacks wait for a seek or a stop */
}

static void stop_playback(int ch)
{
    lock();
    long id = g_dec[ch].play;
    g_dec[ch].play = 0;
    unlock();
    if (id) h_close(id, H_DECPLAY);
}

EXPORT long CLIENT_DecTVPlayback(long lLoginID, int index, int srcMode, void *PlayInfo, int infolen, void *reserved)
{
    login_t *l = dec_login(lLoginID);
    if (!l) return 0;
    if (index < 0 || index >= DEC_CHANNELS) return fail(NET_ILLEGAL_PARAM);
    if (srcMode != 0) return fail(NET_NOT_SUPPORTED);           /* Dec_By_Device_File only */
    if (!PlayInfo || infolen < (int)sizeof(DEC_PLAYBACK_FILE_PARAM)) return fail(NET_ILLEGAL_PARAM);
    DEC_PLAYBACK_FILE_PARAM p = *(DEC_PLAYBACK_FILE_PARAM *)PlayInfo;
    p.szDevIp[15] = p.szDevUser[15] = p.szDevPwd[15] = 0;
    NET_RECORDFILE_INFO *r = &p.stuRecordInfo;
    if (!is_device(p.szDevIp, p.wDevPort)) return fail(NET_LOGIN_ERROR_CONNECT);
    lock();
    dev_user_t *u = dev_user_find(p.szDevUser[0] ? p.szDevUser : DEV_ADMIN_USER);
    int code = !u ? NET_LOGIN_ERROR_USER : strcmp(u->password, p.szDevPwd) ? NET_LOGIN_ERROR_PASSWORD : 0;
    unlock();
    time_t now = dev_now(), first = dev_record_start();
    if (code) return fail(code);
    if (r->ch < 0 || r->ch >= DEV_CHANNELS || !nt_valid(&r->starttime) || !nt_valid(&r->endtime))
        return fail(NET_ILLEGAL_PARAM);
    time_t from = nt_to_t(&r->starttime), to = nt_to_t(&r->endtime);
    if (to <= from) return fail(NET_ILLEGAL_PARAM);
    if (to <= first || from >= now) return fail(NET_NO_RECORD_FOUND);
    if (from < first) from = first;                             /* the part the disk holds */
    if (to > now) to = now;
    stop_playback(index);
    dec_play_t *pl = calloc(1, sizeof *pl);
    pl->total = r->size > 0 ? r->size : (long)(to - from) * 256;
    long id = h_new(H_DECPLAY, lLoginID, index, pl, free);
    if (!id) return 0;
    DEV_DECCHANNEL_STATE s;
    lock();
    g_dec[index].play = id;
    fill_state(index, &s);
    unlock();
    dev_log(1794, l->user, "decode %d ch %d", index, r->ch);   /* DH_LOG_PLAYBACK */
    h_start(h_get(id, H_DECPLAY), play_tick, STREAM_MS);
    return report(lLoginID, DEC_OP_PLAYBACK, id, &s, sizeof s);
}

EXPORT BOOL CLIENT_CtrlDecPlayback(long lLoginID, int index, int value, int dwInParam1, int dwInParam2)
{
    if (!dec_login(lLoginID)) return FALSE;
    if (index < 0 || index >= DEC_CHANNELS) return fail(NET_ILLEGAL_PARAM);
    if (value < 0 || value > 3) return fail(NET_NOT_SUPPORTED);
    lock();
    dec_play_t *p = playing(index);
    int done = p != NULL;
    if (p && value == 0) {                                      /* Dec_Playback_Seek */
        done = dwInParam1 >= 0 && dwInParam1 <= p->total;
        if (done) { p->pos = dwInParam1; p->ended = 0; }
    } else if (p && value != 3) p->paused = value == 2;         /* Play / Pause */
    unlock();
    if (!done) return fail(NET_ILLEGAL_PARAM);
    if (value == 3) stop_playback(index);                       /* Dec_Playback_Stop */
    return ok();
}

/* ---- split screen and video output ---- */
static const int k_vout_margin[VOUT_CHANNELS] = {1, 0};  /* output 1 (CVBS) takes no margins */

/* the checked login's video output, or NULL with the error set */
static vout_t *vout_get(long login, int channel)
{
    if (!dec_login(login)) return NULL;
    if (channel < 0 || channel >= VOUT_CHANNELS) { set_err(NET_ILLEGAL_PARAM); return NULL; }
    return &g_vout[channel];
}

static int groups_of(int mode) { return (SPLIT_SOURCES + mode - 1) / mode; }

EXPORT BOOL CLIENT_GetSplitCaps(long lLoginID, int channel, DH_SPLIT_CAPS *pCaps, int waittime)
{
    if (!vout_get(lLoginID, channel)) return FALSE;
    if (!pCaps || pCaps->dwSize < (int)sizeof *pCaps) return fail(NET_ILLEGAL_PARAM);
    int n = sizeof k_modes / sizeof k_modes[0];
    memset(pCaps->emSplitMode, 0, sizeof pCaps->emSplitMode);
    pCaps->nModeCount = n;
    for (int i = 0; i < n; i++) pCaps->emSplitMode[i] = k_modes[i];
    pCaps->nMaxSourceCount = SPLIT_SOURCES;
    return ok();
}

EXPORT BOOL CLIENT_GetSplitMode(long lLoginID, int channel, DH_SPLIT_MODE_INFO *pModeInfo, int waittime)
{
    vout_t *v = vout_get(lLoginID, channel);
    if (!v) return FALSE;
    if (!pModeInfo || pModeInfo->dwSize < (int)sizeof *pModeInfo) return fail(NET_ILLEGAL_PARAM);
    lock();
    pModeInfo->emSplitMode = v->mode;
    pModeInfo->nGroupID = v->group;
    unlock();
    return ok();
}

EXPORT BOOL CLIENT_SetSplitMode(long lLoginID, int channel, DH_SPLIT_MODE_INFO *pModeInfo, int waittime)
{
    vout_t *v = vout_get(lLoginID, channel);
    if (!v) return FALSE;
    if (!pModeInfo || pModeInfo->dwSize < (int)sizeof *pModeInfo) return fail(NET_ILLEGAL_PARAM);
    if (!split_ok(pModeInfo->emSplitMode)) return fail(NET_NOT_SUPPORTED);
    if (pModeInfo->nGroupID < 0 || pModeInfo->nGroupID >= groups_of(pModeInfo->emSplitMode))
        return fail(NET_ILLEGAL_PARAM);
    lock();
    v->mode = pModeInfo->emSplitMode;
    v->group = pModeInfo->nGroupID;
    unlock();
    return ok();
}

EXPORT BOOL CLIENT_GetSplitSource(long lLoginID, int channel, int type, DH_SPLIT_SOURCE *pSources, int emSourceMode,
                                  int *lpBytesReturned, int waittime)
{
    vout_t *v = vout_get(lLoginID, channel);
    if (!v) return FALSE;
    if (emSourceMode != 0 && emSourceMode != 1) return fail(NET_NOT_SUPPORTED);
    lock();
    int m = v->mode, first = v->group * m, n = emSourceMode ? m : 1, need = n * (int)sizeof *pSources;
    BOOL r = TRUE;
    if (emSourceMode == 0 && (type < 0 || type >= m)) r = fail(NET_ILLEGAL_PARAM);
    else if (!pSources) r = fail(NET_ILLEGAL_PARAM);
    else if (emSourceMode == 1 && type < m) r = fail(NET_INSUFFICIENT_BUFFER);
    if (r) {
        if (emSourceMode == 0) first += type;
        for (int i = 0; i < n; i++) {
            memset(&pSources[i], 0, sizeof pSources[i]);
            if (first + i < SPLIT_SOURCES) pSources[i] = v->src[first + i];
        }
    }
    unlock();
    if (lpBytesReturned) *lpBytesReturned = need;
    return r ? ok() : FALSE;
}

EXPORT BOOL CLIENT_SetSplitSource(long lLoginID, int channel, int type, DH_SPLIT_SOURCE *pSources, int emSourceMode,
                                  int waittime)
{
    vout_t *v = vout_get(lLoginID, channel);
    if (!v) return FALSE;
    if (emSourceMode != 0 && emSourceMode != 1) return fail(NET_NOT_SUPPORTED);
    lock();
    int m = v->mode, first = v->group * m + (emSourceMode ? 0 : type), n = emSourceMode ? type : 1;
    BOOL r = pSources && (emSourceMode ? type >= 1 && type <= m : type >= 0 && type < m)
        && first + n <= SPLIT_SOURCES;
    for (int i = 0; r && i < n; i++) {
        DH_SPLIT_SOURCE *s = &pSources[i];
        r = !s->bEnable || (s->szIp[0] && s->nPort > 0 && s->nPort < 65536 && s->nChannelID >= 0);
    }
    for (int i = 0; r && i < n; i++) {
        DH_SPLIT_SOURCE *d = &v->src[first + i], *s = &pSources[i];
        d->bEnable = s->bEnable != 0;
        copy_str(d->szIp, s->szIp, sizeof d->szIp);
        d->nPort = s->nPort;
        copy_str(d->szUser, s->szUser, sizeof d->szUser);
        copy_str(d->szPwd, s->szPwd, sizeof d->szPwd);
        d->nChannelID = s->nChannelID;
    }
    unlock();
    return r ? ok() : fail(NET_ILLEGAL_PARAM);
}

EXPORT BOOL CLIENT_GetSplitGroupCount(long lLoginID, int channel, int type, int *lpBytesReturned, int waittime)
{
    if (!vout_get(lLoginID, channel)) return FALSE;
    if (!split_ok(type)) return fail(NET_NOT_SUPPORTED);
    if (!lpBytesReturned) return fail(NET_ILLEGAL_PARAM);
    *lpBytesReturned = groups_of(type);
    return ok();
}

EXPORT BOOL CLIENT_GetVideoOutCaps(long lLoginID, int channel, DH_VIDEO_OUT_CAPS *pCaps, int waittime)
{
    if (!vout_get(lLoginID, channel)) return FALSE;
    if (!pCaps || pCaps->dwSize < (int)sizeof *pCaps) return fail(NET_ILLEGAL_PARAM);
    pCaps->bSupportMargin = k_vout_margin[channel];
    pCaps->bSupportColor = TRUE;
    return ok();
}

EXPORT BOOL CLIENT_SetVideoOutOption(long lLoginID, int channel, DH_VIDEO_OUT_OPT *pOpt, int waittime)
{
    vout_t *v = vout_get(lLoginID, channel);
    if (!v) return FALSE;
    if (!pOpt || pOpt->dwSize < (int)sizeof *pOpt) return fail(NET_ILLEGAL_PARAM);
    int in[8], now[8], w = k_vout_size[channel][0], h = k_vout_size[channel][1];
    memcpy(in, &pOpt->nMarginLeft, sizeof in);                 /* left, top, right, bottom, 4 colours */
    lock();
    memcpy(now, &v->opt.nMarginLeft, sizeof now);
    int margins = 0;
    for (int i = 0; i < 8; i++) {
        if (in[i] != -1) now[i] = in[i];
        if (i < 4) margins |= now[i];
    }
    if (margins && !k_vout_margin[channel]) { unlock(); return fail(NET_NOT_SUPPORTED); }
    for (int i = 0; i < 8; i++)
        if (now[i] < 0 || now[i] > (i >= 4 ? 100 : (i % 2 ? h : w) / 4)) { unlock(); return fail(NET_ILLEGAL_PARAM); }
    memcpy(&v->opt.nMarginLeft, now, sizeof now);
    unlock();
    memcpy(&pOpt->nMarginLeft, now, sizeof now);
    return ok();
}

EXPORT BOOL CLIENT_QueryVideoOutWindows(long lLoginID, int channel, DH_VIDEO_OUT_WINDOW *pWindows, int splitmode,
                                        int *lpBytesReturned, int waittime)
{
    vout_t *v = vout_get(lLoginID, channel);
    if (!v) return FALSE;
    if (!split_ok(splitmode)) return fail(NET_NOT_SUPPORTED);
    if (!lpBytesReturned || !pWindows) return fail(NET_ILLEGAL_PARAM);
    int need = splitmode * (int)sizeof *pWindows, have = *lpBytesReturned;
    *lpBytesReturned = need;
    if (have < need) return fail(NET_INSUFFICIENT_BUFFER);
    int k = 1;
    while (k * k < splitmode) k++;
    lock();
    int left = v->opt.nMarginLeft, top = v->opt.nMarginTop;
    int wide = k_vout_size[channel][0] - v->opt.nMarginRight - left;
    int high = k_vout_size[channel][1] - v->opt.nMarginBottom - top;
    int first = splitmode == v->mode ? v->group * splitmode : 0;
    for (int i = 0; i < splitmode; i++) {
        DH_VIDEO_OUT_WINDOW *w = &pWindows[i];
        int col = i % k, row = i / k;
        w->nWindowID = i;
        w->bEnable = first + i < SPLIT_SOURCES && v->src[first + i].bEnable;
        w->nLeft = left + wide * col / k;
        w->nRight = left + wide * (col + 1) / k;
        w->nTop = top + high * row / k;
        w->nBottom = top + high * (row + 1) / k;
    }
    unlock();
    return ok();
}

/* ---- storage ---- */
static void disk_name(int d, char *out, int size) { snprintf(out, size, "/dev/sd%c", 'a' + d); }

EXPORT BOOL CLIENT_GetStorageDeviceNames(long lLoginID, DH_STORAGE_DEVICE_NAME *pDeviceNames, int nMaxCount,
                                         int *lpBytesReturned, int waittime)
{
    if (!login_get(lLoginID)) return FALSE;
    if (lpBytesReturned) *lpBytesReturned = DEV_DISKS * (int)sizeof *pDeviceNames;
    if (!pDeviceNames) return fail(NET_ILLEGAL_PARAM);
    if (nMaxCount < DEV_DISKS) return fail(NET_INSUFFICIENT_BUFFER);
    for (int d = 0; d < DEV_DISKS; d++) {
        memset(&pDeviceNames[d], 0, sizeof pDeviceNames[d]);
        disk_name(d, pDeviceNames[d].szName, sizeof pDeviceNames[d].szName);
    }
    return ok();
}

EXPORT BOOL CLIENT_GetStorageDeviceInfo(long lLoginID, const char *szDeviceName, DH_STORAGE_DEVICE *pDevice,
                                        int waittime)
{
    if (!login_get(lLoginID)) return FALSE;
    if (!szDeviceName || !pDevice || pDevice->dwSize < (int)sizeof *pDevice) return fail(NET_ILLEGAL_PARAM);
    int disk = -1;
    char name[32];
    for (int d = 0; d < DEV_DISKS && disk < 0; d++) {
        disk_name(d, name, sizeof name);
        if (!strcmp(name, szDeviceName)) disk = d;
    }
    if (disk < 0) return fail(NET_ILLEGAL_PARAM);
    lock();
    int used = dev_disk_used_mb();
    unlock();
    const int64_t mb = 1024 * 1024;
    int size = pDevice->dwSize;
    memset(pDevice, 0, sizeof *pDevice);
    pDevice->dwSize = size;
    copy_str(pDevice->szName, name, sizeof pDevice->szName);
    pDevice->nTotalSpace = DEV_DISK_MB * mb;
    pDevice->nFreeSpace = (DEV_DISK_MB - used) * mb;
    pDevice->nState = 1;                                        /* NET_EM_STATE_NORMAL */
    pDevice->nPartitionNum = 1;
    DH_STORAGE_PARTITION *p = &pDevice->stuPartitions[0];
    p->nTotalSpace = pDevice->nTotalSpace;
    p->nFreeSpace = pDevice->nFreeSpace;
    snprintf(p->szMountOn, sizeof p->szMountOn, "/mnt/%s1", name + 5);
    copy_str(p->szFileSystem, "ext4", sizeof p->szFileSystem);
    p->nType = 0;                                               /* DH_DISK_READ_WRITE */
    return ok();
}

EXPORT BOOL CLIENT_GetISCSITargets(long lLoginID, DH_IN_ISCSI_TARGETS *pIn, DH_OUT_ISCSI_TARGETS *pOut, int waittime)
{
    static const char *luns[] = {"record", "backup"};
    login_t *l = login_get(lLoginID);
    if (!l) return FALSE;
    if (!pIn || !pOut || pIn->dwSize < (int)sizeof *pIn || pOut->dwSize < (int)sizeof *pOut)
        return fail(NET_ILLEGAL_PARAM);
    char addr[65];
    field_str(addr, pIn->szAddress, 64);
    if ((strcmp(addr, DEV_IP) && strcmp(addr, DEV_HOSTNAME)) || (pIn->nPort && pIn->nPort != ISCSI_PORT))
        return fail(NET_ERROR_CONNECT_FAILED);
    int n = sizeof luns / sizeof luns[0];
    pOut->nRetCount = n;
    if (!pOut->pstuTargets) return fail(NET_ILLEGAL_PARAM);
    if (pOut->nMaxCount < n) return fail(NET_INSUFFICIENT_BUFFER);
    DH_ISCSI_TARGET *t = pOut->pstuTargets;
    for (int i = 0; i < n; i++) {
        memset(&t[i], 0, sizeof t[i]);
        snprintf(t[i].szName, sizeof t[i].szName, "iqn.2024-06.sim:%s.%s", DEV_SERIAL, luns[i]);
        copy_str(t[i].szAddress, addr, sizeof t[i].szAddress);
        t[i].nPort = ISCSI_PORT;
        copy_str(t[i].szUser, l->user, sizeof t[i].szUser);
    }
    return ok();
}
