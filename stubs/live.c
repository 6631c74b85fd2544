/* STAND-IN, not the vendor's SDK: the live view and PTZ functions of the stand-in
 * library (see stub.h): the simulated device's live streams of its channels, the client side of
 * a live view (saving, pictures, video effects, sound), and its PTZ cameras.
 *
 * Records that no Java class describes (ByteBuffer/Pointer arguments), as this stand-in lays
 * them out; every int is 4 bytes, little-endian as the machine:
 *   Live stream data (data callbacks, SaveRealData files): one frame a call, 25 a second:
 *       { int nChannel (-1 for MultiPlay's picture of all channels); int nFrameNo (from 0);
 *         int nFrameType (1 I-frame, 0 P-frame); int nLength; char data[nLength]; }
 *       data are synth_bytes of the channel and frame number: 1024 bytes for an I-frame, 256
 *       for a P-frame, half of that on the sub streams (DH_RType_Realplay_1 to _3). A stream
 *       starts with an I-frame, sends one every 50 frames, after MakeKeyFrame of its channel and
 *       sub-channel (0 the main stream, 1 to 3 DH_RType_Realplay_1 to _3) and
 *       as the first frame SaveRealData saves. dwDataType is
 *       0 (the stream as sent); fRealDataCallBackEx's param is the frame type.
 *   SetRealDataCallBackEx's dwFlag, StartRealPlay's param: the data types wanted as a mask,
 *       bit 0 for type 0; 0 for every type.
 *   fDrawCallBack: called once a frame is shown, once a handle's display buffer (AdjustFluency
 *       level * 5 frames, or SetPlayerBufNumber) is full; hDC is the handle's window (NULL for
 *       none). HWND/HDC are plain pointers.
 *   fRealPlayDisConnect (StartRealPlay): told DISCONNECT_EVENT_SUBCONNECT, param NULL, when the
 *       stream ends without its user stopping it (its login logged out, Cleanup).
 *   CapturePicture: a 176x144 24-bit BMP file, blank in the grey of the handle's brightness.
 *   ClientGet/SetVideoEffect: one byte each, 0 to 255, 128 at first.
 *   SetVolume: 0 to 0xFFFF, on the handle whose sound OpenSound opened (one at a time).
 *   MultiRealPlay's error: 0 when every request was opened, else the number (from 1) of the
 *       first request refused; then nothing is opened.
 *   PTZ (PTZControl's dwStep is param2): direction and zoom moves (DH_PTZ_UP_CONTROL to
 *       ZOOM_DEC, DH_EXTPTZ_LEFTTOP to RIGHTDOWN and the _TELE/_WIDE moves) start with param2 the
 *       speed (1 to PTZ_SPEED_MAX) and move at once by speed * 10 tenths of a degree (pan
 *       wraps, tilt 0 up to 900 down) and speed zoom steps; dwStop ends the move. Focus and
 *       aperture commands step the lens by param2. DH_PTZ_POINT_SET/DEL/MOVE_CONTROL set, clear
 *       and go to preset param2 (1 to PTZ_MAX_PRESET). DH_EXTPTZ_EXACTGOTO goes to pan param1,
 *       tilt param2, zoom param3; DH_EXTPTZ_RESETZERO to 0, 0, 1. A move is motion on the
 *       channel (DH_MOTION_ALARM_EX to listeners, DH_LOG_MOTION_IN/END in the log); a go-to is
 *       a move that ends at once. DHPTZControl's param4 is never read.
 */
#include "stub.h"

#define DH_MOTION_ALARM_EX 8450
#define FRAME_HEAD  16
#define FRAME_MAX   1024
#define KEY_EVERY   50
#define PIC_W       176
#define PIC_H       144

typedef void (*fRealDataCallBack)(long lRealHandle, int dwDataType, char *pBuffer, int dwBufSize, int dwUser);
typedef void (*fRealDataCallBackEx)(long lRealHandle, int dwDataType, char *pBuffer, int dwBufSize, long param,
                                    int dwUser);
typedef void (*fRealPlayDisConnect)(long lRealHandle, int dwEventType, void *param, int dwUser);
typedef void (*fDrawCallBack)(long lLoginID, long lPlayHandle, void *hDC, int dwUser);
int CLIENT_GetLastError(void);

/* mirror galrerio.DHDEV_IN_MULTIPLAY_PARAM and DHDEV_OUT_MULTIPLAY_PARAM */
typedef struct { int nChannelID; int rType; void *hWnd; } DHDEV_IN_MULTIPLAY_PARAM;
typedef struct { long lRealHandle; } DHDEV_OUT_MULTIPLAY_PARAM;

typedef struct {
    long id;
    void *hwnd;
    int sub;                            /* 1 to 3 a sub stream (smaller frames), 0 the main one */
    int key_seen;                       /* the MakeKeyFrame requests this stream has answered */
    fRealDataCallBack cb; int cb_user;
    fRealDataCallBackEx cbex; int cbex_user, cbex_flag;
    fRealDataCallBackEx start_cb; int start_user, start_flag;
    fRealPlayDisConnect disconnect; int disconnect_user;
    FILE *save;
    int key_next;                       /* the next frame is an I-frame (a saved file starts so) */
    int buffer;                         /* frames held before the first is shown */
    unsigned char effect[4];            /* brightness, contrast, hue, saturation */
    long seq;
} live_t;

static fDrawCallBack g_draw;
static int g_draw_user;
static void forget_callbacks(void) { g_draw = NULL; }
__attribute__((constructor)) static void register_forget(void) { at_cleanup(forget_callbacks); }
static long g_sound;                    /* the live handle whose sound plays, 0 for none */
static int g_volume = 0xFFFF;

/* frees a live handle's state; a stream that its user didn't stop (its login logged out, or
   Cleanup) tells fRealPlayDisConnect, with DISCONNECT_EVENT_SUBCONNECT */
static void live_free(void *p)
{
    live_t *v = p;
    lock();
    if (g_sound == v->id) g_sound = 0;
    unlock();
    if (v->save) fclose(v->save);
    if (v->disconnect) v->disconnect(v->id, 2, NULL, v->disconnect_user);
    free(v);
}

static handle_t *live_get(long id)
{
    if (!need_init()) return NULL;
    handle_t *h = h_get(id, H_REAL);
    return h ? h : h_get(id, H_MULTI);
}

static int live_tick(handle_t *h)
{
    live_t *v = h->data;
    unsigned char frame[FRAME_HEAD + FRAME_MAX];
    int *head = (int *)frame;
    lock();
    int ch = h->channel, key = v->seq % KEY_EVERY == 0 || v->key_next;
    v->key_next = 0;
    int asked = 0;
    for (int c = 0; c < DEV_CHANNELS; c++)
        if (c == ch || ch < 0) asked += g_keyframe[c][v->sub];
    if (asked != v->key_seen) { key = 1; v->key_seen = asked; }
    int len = (key ? FRAME_MAX : FRAME_MAX / 4) >> (v->sub > 0);
    head[0] = ch; head[1] = (int)v->seq; head[2] = key; head[3] = len;
    synth_bytes(frame + FRAME_HEAD, len, ch < 0 ? DEV_CHANNELS : ch, v->seq);
    len += FRAME_HEAD;
    if (v->save) fwrite(frame, 1, len, v->save);
    fRealDataCallBack cb = v->cb;
    fRealDataCallBackEx cbex = v->cbex && (!v->cbex_flag || v->cbex_flag & 1) ? v->cbex : NULL;
    fRealDataCallBackEx start_cb = v->start_cb && (!v->start_flag || v->start_flag & 1) ? v->start_cb : NULL;
    int cb_user = v->cb_user, cbex_user = v->cbex_user, start_user = v->start_user;
    fDrawCallBack draw = v->seq >= v->buffer ? g_draw : NULL;
    int draw_user = g_draw_user;
    v->seq++;
    unlock();
    if (cb) cb(h->id, 0, (char *)frame, len, cb_user);
    if (cbex) cbex(h->id, 0, (char *)frame, len, key, cbex_user);
    if (start_cb) start_cb(h->id, 0, (char *)frame, len, key, start_user);
    if (draw) draw(h->login, h->id, v->hwnd, draw_user);
    return 1;
}

/* opens a live stream of a channel (-1 with kind H_MULTI for the picture of all channels) */
static long open_live(long lLoginID, int kind, int ch, void *hwnd, int rType)
{
    if (!login_get(lLoginID)) return 0;
    if (kind == H_REAL && (ch < 0 || ch >= DEV_CHANNELS || rType < 0 || rType > 12)) {
        set_err(NET_ILLEGAL_PARAM);
        return 0;
    }
    live_t *v = calloc(1, sizeof *v);
    v->hwnd = hwnd;
    v->sub = rType >= 3 && rType <= 5 ? rType - 2 : 0;
    memset(v->effect, 128, sizeof v->effect);
    long id = h_new(kind, lLoginID, ch, v, live_free);
    if (!id) return 0;
    v->id = id;
    ok();
    return id;
}

static long start_live(long id)
{
    if (id) { h_start(live_get(id), live_tick, STREAM_MS); ok(); }
    return id;
}

/* ---- live view ---- */
EXPORT long CLIENT_RealPlayEx(long lLoginID, int nChannelID, void *hWnd, int rType)
{
    return start_live(open_live(lLoginID, H_REAL, nChannelID, hWnd, rType));
}

EXPORT long CLIENT_RealPlay(long lLoginID, int nChannelID, void *hWnd)
{
    return CLIENT_RealPlayEx(lLoginID, nChannelID, hWnd, 0);   /* DH_RType_Realplay */
}

EXPORT long CLIENT_StartRealPlay(long lLoginID, int nChannelID, void *hWnd, int rType, fRealDataCallBackEx cbRealData,
                                 fRealPlayDisConnect cbRealDisconnect, int dwUser, int param)
{
    long id = open_live(lLoginID, H_REAL, nChannelID, hWnd, rType);
    if (!id) return 0;
    live_t *v = live_get(id)->data;
    v->start_cb = cbRealData; v->start_user = dwUser; v->start_flag = param;
    v->disconnect = cbRealDisconnect; v->disconnect_user = dwUser;
    return start_live(id);
}

EXPORT long CLIENT_MultiPlay(long lLoginID, void *hWnd)
{
    return start_live(open_live(lLoginID, H_MULTI, -1, hWnd, 1));      /* DH_RType_Multiplay */
}

/* the user stops the stream: no disconnect to tell */
static BOOL stop_live(long id, int kind)
{
    handle_t *h = h_get(id, kind);
    if (!h) return FALSE;
    lock(); ((live_t *)h->data)->disconnect = NULL; unlock();
    return h_close(id, kind);
}

EXPORT BOOL CLIENT_StopRealPlay(long lRealHandle) { return stop_live(lRealHandle, H_REAL); }
EXPORT BOOL CLIENT_StopRealPlayEx(long lPlayHandle) { return stop_live(lPlayHandle, H_REAL); }
EXPORT BOOL CLIENT_StopMultiPlay(long lRealHandle) { return stop_live(lRealHandle, H_MULTI); }

EXPORT BOOL CLIENT_MultiRealPlay(long lLoginID, DHDEV_IN_MULTIPLAY_PARAM *inParam, int inParamCount,
                                 DHDEV_OUT_MULTIPLAY_PARAM *outParam, int outParamCount, int *error)
{
    if (error) *error = 0;
    if (!login_get(lLoginID)) return FALSE;
    if (!inParam || !outParam || inParamCount < 1) return fail(NET_ILLEGAL_PARAM);
    if (outParamCount < inParamCount) return fail(NET_INSUFFICIENT_BUFFER);
    for (int i = 0; i < inParamCount; i++) {
        int ch = inParam[i].nChannelID, type = inParam[i].rType;
        if (ch < 0 || ch >= DEV_CHANNELS || type < 0 || type > 12) {
            if (error) *error = i + 1;
            return fail(NET_ILLEGAL_PARAM);
        }
    }
    for (int i = 0; i < inParamCount; i++) {
        outParam[i].lRealHandle = CLIENT_RealPlayEx(lLoginID, inParam[i].nChannelID, inParam[i].hWnd, inParam[i].rType);
        if (!outParam[i].lRealHandle) {                        /* the handle table is full */
            int err = CLIENT_GetLastError();
            for (int j = 0; j < i; j++) h_close(outParam[j].lRealHandle, H_REAL);
            if (error) *error = i + 1;
            return fail(err);
        }
    }
    return ok();
}

EXPORT BOOL CLIENT_StopMultiRealPlay(long *lRealHandle, int nCount)
{
    if (!need_init()) return FALSE;
    if (!lRealHandle || nCount < 1) return fail(NET_ILLEGAL_PARAM);
    for (int i = 0; i < nCount; i++)
        if (!h_get(lRealHandle[i], H_REAL)) return FALSE;
    for (int i = 0; i < nCount; i++) stop_live(lRealHandle[i], H_REAL);
    return ok();
}

EXPORT BOOL CLIENT_SetRealDataCallBack(long lRealHandle, fRealDataCallBack cbRealData, int dwUser)
{
    handle_t *h = live_get(lRealHandle);
    if (!h) return FALSE;
    live_t *v = h->data;
    lock(); v->cb = cbRealData; v->cb_user = dwUser; unlock();
    return ok();
}

EXPORT BOOL CLIENT_SetRealDataCallBackEx(long lRealHandle, fRealDataCallBackEx cbRealData, int dwUser, int dwFlag)
{
    handle_t *h = live_get(lRealHandle);
    if (!h) return FALSE;
    live_t *v = h->data;
    lock(); v->cbex = cbRealData; v->cbex_user = dwUser; v->cbex_flag = dwFlag; unlock();
    return ok();
}

EXPORT void CLIENT_RigisterDrawFun(fDrawCallBack cbDraw, int dwUser)
{
    lock(); g_draw = cbDraw; g_draw_user = dwUser; unlock();
}

EXPORT BOOL CLIENT_AdjustFluency(long lRealHandle, int nLevel)
{
    handle_t *h = live_get(lRealHandle);
    if (!h) return FALSE;
    if (nLevel < 0 || nLevel > 6) return fail(NET_ILLEGAL_PARAM);
    lock(); ((live_t *)h->data)->buffer = nLevel * 5; unlock();
    return ok();
}

EXPORT BOOL CLIENT_SetPlayerBufNumber(long lPlayHandle, int nNum)
{
    handle_t *h = live_get(lPlayHandle);
    if (!h) return FALSE;
    if (nNum < 0 || nNum > 100) return fail(NET_ILLEGAL_PARAM);
    lock(); ((live_t *)h->data)->buffer = nNum; unlock();
    return ok();
}

EXPORT BOOL CLIENT_SaveRealData(long lRealHandle, const char *pchFileName)
{
    handle_t *h = live_get(lRealHandle);
    if (!h) return FALSE;
    if (!pchFileName || !*pchFileName) return fail(NET_ILLEGAL_PARAM);
    live_t *v = h->data;
    lock();
    int saving = v->save != NULL;
    unlock();
    if (saving) return fail(NET_REAL_ALREADY_SAVING);
    FILE *f = fopen(pchFileName, "wb");
    if (!f) return fail(NET_OPEN_FILE_ERROR);
    lock(); v->save = f; v->key_next = 1; unlock();
    return ok();
}

EXPORT BOOL CLIENT_StopSaveRealData(long lRealHandle)
{
    handle_t *h = live_get(lRealHandle);
    if (!h) return FALSE;
    live_t *v = h->data;
    lock();
    FILE *f = v->save;
    v->save = NULL;
    unlock();
    if (!f) return fail(NET_NOT_SAVING);
    int good = !ferror(f);
    good &= fclose(f) == 0;
    return good ? ok() : fail(NET_SYSTEM_ERROR);
}

static void put16(unsigned char *p, int v) { p[0] = v & 0xFF; p[1] = (v >> 8) & 0xFF; }
static void put32(unsigned char *p, int v) { put16(p, v & 0xFFFF); put16(p + 2, (v >> 16) & 0xFFFF); }

EXPORT BOOL CLIENT_CapturePicture(long hPlayHandle, const char *pchPicFileName)
{
    handle_t *h = live_get(hPlayHandle);
    if (!h) return FALSE;
    if (!pchPicFileName || !*pchPicFileName) return fail(NET_ILLEGAL_PARAM);
    lock();
    int grey = ((live_t *)h->data)->effect[0];
    unlock();
    int row = PIC_W * 3, size = 54 + row * PIC_H;
    unsigned char head[54] = {'B', 'M'};
    put32(head + 2, size); put32(head + 10, 54); put32(head + 14, 40);
    put32(head + 18, PIC_W); put32(head + 22, PIC_H); put16(head + 26, 1); put16(head + 28, 24);
    put32(head + 34, row * PIC_H);
    FILE *f = fopen(pchPicFileName, "wb");
    if (!f) return fail(NET_OPEN_FILE_ERROR);
    unsigned char line[PIC_W * 3];
    memset(line, grey, sizeof line);
    int good = fwrite(head, 1, sizeof head, f) == sizeof head;
    for (int y = 0; y < PIC_H; y++) good &= fwrite(line, 1, sizeof line, f) == sizeof line;
    good &= fclose(f) == 0;
    return good ? ok() : fail(NET_SYSTEM_ERROR);
}

EXPORT BOOL CLIENT_ClientSetVideoEffect(long lPlayHandle, char nBrightness, char nContrast, char nHue, char nSaturation)
{
    handle_t *h = live_get(lPlayHandle);
    if (!h) return FALSE;
    live_t *v = h->data;
    lock();
    v->effect[0] = nBrightness; v->effect[1] = nContrast; v->effect[2] = nHue; v->effect[3] = nSaturation;
    unlock();
    return ok();
}

EXPORT BOOL CLIENT_ClientGetVideoEffect(long lPlayHandle, unsigned char *nBrightness, unsigned char *nContrast,
                                        unsigned char *nHue, unsigned char *nSaturation)
{
    handle_t *h = live_get(lPlayHandle);
    if (!h) return FALSE;
    if (!nBrightness || !nContrast || !nHue || !nSaturation) return fail(NET_ILLEGAL_PARAM);
    live_t *v = h->data;
    lock();
    *nBrightness = v->effect[0]; *nContrast = v->effect[1]; *nHue = v->effect[2]; *nSaturation = v->effect[3];
    unlock();
    return ok();
}

EXPORT BOOL CLIENT_OpenSound(long lRealHandle)
{
    if (!live_get(lRealHandle)) return FALSE;
    lock(); g_sound = lRealHandle; unlock();
    return ok();
}

EXPORT BOOL CLIENT_SetVolume(long lRealHandle, int nVolume)
{
    if (!live_get(lRealHandle)) return FALSE;
    if (nVolume < 0 || nVolume > 0xFFFF) return fail(NET_ILLEGAL_PARAM);
    lock();
    int playing = g_sound == lRealHandle;
    if (playing) g_volume = nVolume;
    unlock();
    return playing ? ok() : fail(NET_NO_AUDIO);
}

EXPORT BOOL CLIENT_CloseSound(void)
{
    if (!need_init()) return FALSE;
    lock();
    long was = g_sound;
    g_sound = 0;
    unlock();
    return was && live_get(was) ? ok() : fail(NET_NO_AUDIO);
}

/* ---- PTZ ---- */
#define PTZ_STEP 10                     /* tenths of a degree a speed step */
static int g_focus[DEV_CHANNELS], g_iris[DEV_CHANNELS];

/* the pan, tilt and zoom directions of a move command; 0 when the command is no move */
static int move_of(int cmd, int d[3])
{
    static const signed char dirs[8][2] = {{0, -1}, {0, 1}, {-1, 0}, {1, 0}, {-1, -1}, {-1, 1}, {1, -1}, {1, 1}};
    int at, zoom = 0;
    if (cmd >= 0 && cmd <= 3) at = cmd;                          /* DH_PTZ_UP .. RIGHT_CONTROL */
    else if (cmd == 4 || cmd == 5) { at = -1; zoom = cmd == 4 ? 1 : -1; }   /* ZOOM_ADD / DEC */
    else if (cmd >= 32 && cmd <= 35) at = (int[]){4, 6, 5, 7}[cmd - 32];     /* LEFTTOP .. RIGHTDOWN */
    else if (cmd >= 112 && cmd <= 127) { at = (cmd - 112) % 8; zoom = cmd < 120 ? 1 : -1; }  /* _TELE / _WIDE */
    else return 0;
    d[0] = at < 0 ? 0 : dirs[at][0];
    d[1] = at < 0 ? 0 : dirs[at][1];
    d[2] = zoom;
    return 1;
}

static int clamp(int v, int lo, int hi) { return v < lo ? lo : v > hi ? hi : v; }

/* the channel starts or stops moving: motion on the device, heard by the listeners */
static void motion(int ch, int on, const char *user)
{
    lock();
    int was = g_motion[ch];
    g_motion[ch] = on;
    unlock();
    if (!was == !on) return;
    dev_log(on ? 773 : 774, user, "ptz move channel %d", ch);  /* DH_LOG_MOTION_IN / END */
    dev_alarm_changed(DH_MOTION_ALARM_EX);
}

static BOOL go_to(int ch, int pan, int tilt, int zoom, const char *user)
{
    if (pan < 0 || pan > PTZ_PAN_MAX || tilt < 0 || tilt > PTZ_TILT_MAX || zoom < 1 || zoom > PTZ_ZOOM_MAX)
        return fail(NET_ILLEGAL_PARAM);
    motion(ch, 1, user);
    lock(); g_ptz[ch][0] = pan; g_ptz[ch][1] = tilt; g_ptz[ch][2] = zoom; unlock();
    motion(ch, 0, user);
    return ok();
}

static BOOL ptz(long lLoginID, int ch, int cmd, long p1, long p2, long p3, int stop)
{
    login_t *l = login_get(lLoginID);
    if (!l) return FALSE;
    if (ch < 0 || ch >= DEV_CHANNELS) return fail(NET_ILLEGAL_PARAM);
    int d[3];
    if (move_of(cmd, d)) {
        if (stop) { motion(ch, 0, l->user); return ok(); }
        if (p2 < 1 || p2 > PTZ_SPEED_MAX) return fail(NET_ILLEGAL_PARAM);
        lock();
        int *p = g_ptz[ch], step = (int)p2 * PTZ_STEP;
        p[0] = ((p[0] + d[0] * step) % (PTZ_PAN_MAX + 1) + PTZ_PAN_MAX + 1) % (PTZ_PAN_MAX + 1);
        p[1] = clamp(p[1] + d[1] * step, 0, PTZ_TILT_MAX);
        p[2] = clamp(p[2] + d[2] * (int)p2, 1, PTZ_ZOOM_MAX);
        unlock();
        motion(ch, 1, l->user);
        return ok();
    }
    switch (cmd) {
    case 6: case 7: case 8: case 9: {                           /* FOCUS_ADD/DEC, APERTURE_ADD/DEC */
        if (stop) return ok();
        if (p2 < 1 || p2 > PTZ_SPEED_MAX) return fail(NET_ILLEGAL_PARAM);
        int *lens = cmd < 8 ? &g_focus[ch] : &g_iris[ch];
        lock(); *lens = clamp(*lens + (cmd % 2 ? -1 : 1) * (int)p2, 0, 255); unlock();
        return ok();
    }
    case 10: case 11: case 12: {                                /* POINT_MOVE, POINT_SET, POINT_DEL */
        if (p2 < 1 || p2 > PTZ_MAX_PRESET) return fail(NET_ILLEGAL_PARAM);
        int *pre = g_preset[ch][p2];
        lock();
        int set = pre[0], pan = pre[1], tilt = pre[2], zoom = pre[3];
        if (cmd == 11) { pre[0] = 1; pre[1] = g_ptz[ch][0]; pre[2] = g_ptz[ch][1]; pre[3] = g_ptz[ch][2]; }
        if (cmd == 12) memset(pre, 0, 4 * sizeof pre[0]);
        unlock();
        if (cmd == 11) return ok();
        if (!set) return fail(NET_ILLEGAL_PARAM);
        return cmd == 12 ? ok() : go_to(ch, pan, tilt, zoom, l->user);
    }
    case 67:                                                    /* DH_EXTPTZ_EXACTGOTO */
        return go_to(ch, (int)p1, (int)p2, (int)p3, l->user);
    case 68:                                                    /* DH_EXTPTZ_RESETZERO */
        return go_to(ch, 0, 0, 1, l->user);
    default:
        return fail(NET_NOT_SUPPORTED);
    }
}

EXPORT BOOL CLIENT_PTZControl(long lLoginID, int nChannelID, int dwPTZCommand, int dwStep, BOOL dwStop)
{
    return ptz(lLoginID, nChannelID, dwPTZCommand, 0, dwStep, 0, dwStop);
}

EXPORT BOOL CLIENT_DHPTZControl(long lLoginID, int nChannelID, int dwPTZCommand, char param1, char param2,
                                char param3, BOOL dwStop, void *param4)
{
    return ptz(lLoginID, nChannelID, dwPTZCommand, (unsigned char)param1, (unsigned char)param2,
               (unsigned char)param3, dwStop);
}

EXPORT BOOL CLIENT_DHPTZControlEx(long lLoginID, int nChannelID, int dwPTZCommand, long param1, long param2,
                                  long param3, BOOL dwStop)
{
    return ptz(lLoginID, nChannelID, dwPTZCommand, param1, param2, param3, dwStop);
}
