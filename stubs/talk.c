/* STAND-IN, not the vendor's SDK: the talk and audio functions and the transparent serial
 * port of the stand-in library (see stub.h), played against the one simulated device.
 *
 * Records that no Java class describes (ByteBuffer/Pointer arguments), as this stand-in lays
 * them out:
 *   Talk audio (SendTalkData_Custom, TalkSendData, pfAudioDataCallBack, AudioDec): bare samples
 *       in the talk format, 8000 samples a second, mono: one byte a sample for G.711 a-law
 *       (DH_TALK_G711a) and u-law (DH_TALK_G711u), 16-bit little-endian for DH_TALK_PCM. The
 *       format is the login's SetDeviceMode(DH_TALK_ENCODE_TYPE) value (DH_TALK_CODING_TYPE;
 *       DH_TALK_DEFAULT is a-law, the device's own); the device has no other coder.
 *   pfAudioDataCallBack byAudioFlag: 1 for audio from the device (what any login sent comes
 *       back in the talk's own format as its speaker is heard by its microphone; else its
 *       microphone's own tone, 40 ms a call),
 *       0 for the client's microphone while RecordStart runs.
 *   AudioEncode: indata holds 16-bit little-endian PCM of the DH_AUDIO_FORMAT given to
 *       InitAudioEncode (nChannels 1 or 2, wBitsPerSample 16, nSamplesPerSec 8000 to 48000);
 *       outdata receives it as 8000 Hz mono in byFormatTag's coding (as above). *inLen gives the
 *       input bytes and is set to those used; *outLen gives outdata's room and is set to the
 *       bytes written (or needed). Returns the bytes written, 0 on failure. InitAudioEncode
 *       returns the encoder's handle (one at a time), 0 on failure; ReleaseAudioEncode returns
 *       1 when it released one. TalkSendData returns the bytes sent, 0 on failure.
 *   SetDeviceMode(DH_TALK_ENCODE_TYPE): pValue points to an int, the DH_TALK_CODING_TYPE.
 *   Serial port: CreateTransComChannel's transcomtype 0 is the RS-232 port, 1 the RS-485 port;
 *       CK is the parity (0 none, 1 odd, 2 even, 3 mark, 4 space), bps the baud rate, databits
 *       5 to 8, stopbits 1 or 2. A thing on the port echoes every byte it gets, at the speed
 *       the settings allow. QueryTransComParams takes a login and a port (0 or 1), or (as
 *       DahuaLibrary declares it) a trans-com channel, and gives the port's settings.
 */
#include "stub.h"

#define DH_TALK_DEFAULT 0
#define DH_TALK_PCM     1
#define DH_TALK_G711a   2
#define DH_TALK_G711u   4
#define TALK_RATE       8000
#define TALK_CHUNK      (TALK_RATE * STREAM_MS / 1000)      /* samples a tick */
#define SPEAKER_MAX     16384
#define COM_PORTS       2
#define COM_QUEUE       4096

typedef void (*pfAudioDataCallBack)(long lTalkHandle, char *pDataBuf, int dwBufSize, char byAudioFlag, int dwUser);
typedef void (*fTransComCallBack)(long lLoginID, long lTransComChannel, char *pBuffer, int dwBufSize, int dwUser);

/* mirrors dahua.DH_AUDIO_FORMAT */
typedef struct { char byFormatTag; short nChannels; short wBitsPerSample; int nSamplesPerSec; } DH_AUDIO_FORMAT;
/* mirrors dahua.DH_COMM_STATE */
typedef struct { int nDataBits, nStopBits, nParity, nBaudRate; } DH_COMM_STATE;

/* ---- G.711 (ITU-T): 16-bit linear samples to 8-bit a-law / u-law and back ---- */
static unsigned char alaw_enc(short pcm)
{
    int v = pcm >> 3, mask = 0xD5, seg = 0;
    if (v < 0) { mask = 0x55; v = -v - 1; }
    while (seg < 8 && v > (0x20 << seg) - 1) seg++;
    if (seg == 8) return 0x7F ^ mask;
    int a = seg << 4 | ((seg < 2 ? v >> 1 : v >> seg) & 0xF);
    return a ^ mask;
}

static short alaw_dec(unsigned char a)
{
    a ^= 0x55;
    int t = (a & 0xF) << 4, seg = (a & 0x70) >> 4;
    if (seg == 0) t += 8;
    else { t += 0x108; if (seg > 1) t <<= seg - 1; }
    return (short)(a & 0x80 ? t : -t);
}

static unsigned char ulaw_enc(short pcm)
{
    int v = pcm >> 2, mask = 0xFF, seg = 0;
    if (v < 0) { v = -v; mask = 0x7F; }
    if (v > 8159) v = 8159;
    v += 0x84 >> 2;
    while (seg < 8 && v > (0x40 << seg) - 1) seg++;
    if (seg == 8) return 0x7F ^ mask;
    return (seg << 4 | ((v >> (seg + 1)) & 0xF)) ^ mask;
}

static short ulaw_dec(unsigned char u)
{
    u = ~u;
    int t = (((u & 0xF) << 3) + 0x84) << ((u & 0x70) >> 4);
    return (short)(u & 0x80 ? 0x84 - t : t - 0x84);
}

static int bytes_per_sample(int coding) { return coding == DH_TALK_PCM ? 2 : 1; }

/* n samples into out in the coding; returns the bytes written */
static int encode(int coding, const short *pcm, int n, unsigned char *out)
{
    for (int i = 0; i < n; i++) {
        if (coding == DH_TALK_PCM) { out[2 * i] = pcm[i] & 0xFF; out[2 * i + 1] = (pcm[i] >> 8) & 0xFF; }
        else out[i] = coding == DH_TALK_G711u ? ulaw_enc(pcm[i]) : alaw_enc(pcm[i]);
    }
    return n * bytes_per_sample(coding);
}

static short sample_at(int coding, const unsigned char *in, int i)
{
    if (coding == DH_TALK_PCM) return (short)(in[2 * i] | in[2 * i + 1] << 8);
    return coding == DH_TALK_G711u ? ulaw_dec(in[i]) : alaw_dec(in[i]);
}

/* the talk coding of a DH_TALK_CODING_TYPE value, or 0 when the device has no such coder */
static int coding_of(int type)
{
    if (type == DH_TALK_DEFAULT) return DH_TALK_G711a;
    return type == DH_TALK_PCM || type == DH_TALK_G711a || type == DH_TALK_G711u ? type : 0;
}

/* ---- the client's audio: microphone (RecordStart), speaker (AudioDec), broadcast group ---- */
static int g_recording;                 /* RecordStart ran */
static int g_client_coding = DH_TALK_G711a; /* the coding of the last talk opened */
static long g_speaker_samples;          /* samples the client's speaker played */
static int g_speaker_peak;
#define MAX_BROADCAST 16
static long g_broadcast[MAX_BROADCAST]; /* logins in the broadcast group */
static void forget_recording(void) { g_recording = 0; }
__attribute__((constructor)) static void register_forget(void) { at_cleanup(forget_recording); }

/* ---- talk ---- */
typedef struct {
    pfAudioDataCallBack cb;             /* NULL for a StartTalk talk */
    int user, coding, volume;
    long tick;
    unsigned char heard[SPEAKER_MAX];   /* what the device's speaker played, for its microphone */
    int heard_len;
} talk_t;

static long talk_of(long login)
{
    long ids[256];
    int n = h_list(H_TALK, ids, 256);
    for (int i = 0; i < n; i++) {
        handle_t *h = h_get(ids[i], H_TALK);
        if (h && h->login == login) return ids[i];
    }
    return 0;
}

/* the slot of a login in the broadcast group; for 0, a free slot (empty, or of a login that is gone) */
static int in_broadcast(long login)
{
    for (int i = 0; i < MAX_BROADCAST; i++)
        if (login ? g_broadcast[i] == login : !h_get(g_broadcast[i], H_LOGIN)) return i;
    return -1;
}

/* a tone of the device's microphone, or the client's (quieter, with noise), 40 ms from tick t */
static void tone(short *pcm, long t, int client)
{
    unsigned char noise[TALK_CHUNK];
    synth_bytes(noise, TALK_CHUNK, client, t);
    for (int i = 0; i < TALK_CHUNK; i++) {
        long s = t * TALK_CHUNK + i;
        int tri = (int)(s % 20) < 10 ? (int)(s % 20) : 20 - (int)(s % 20);     /* 400 Hz */
        pcm[i] = (short)((tri - 5) * (client ? 600 : 2400) + (noise[i] - 128) * (client ? 8 : 2));
    }
}

static int talk_tick(handle_t *h)
{
    talk_t *t = h->data;
    unsigned char dev[TALK_CHUNK * 2], mic[TALK_CHUNK * 2];
    short pcm[TALK_CHUNK];
    int n, m = 0;
    lock();
    int bps = bytes_per_sample(t->coding);
    n = t->heard_len < TALK_CHUNK * bps ? t->heard_len : TALK_CHUNK * bps;
    if (n) {
        memcpy(dev, t->heard, n);
        memmove(t->heard, t->heard + n, t->heard_len - n);
        t->heard_len -= n;
    } else {
        tone(pcm, t->tick, 0);
        n = encode(t->coding, pcm, TALK_CHUNK, dev);
    }
    if (g_recording) {
        tone(pcm, t->tick, 1);
        m = encode(t->coding, pcm, TALK_CHUNK, mic);
    }
    t->tick++;
    pfAudioDataCallBack cb = t->cb;
    int user = t->user;
    unlock();
    cb(h->id, (char *)dev, n, 1, user);
    if (m) cb(h->id, (char *)mic, m, 0, user);
    return 1;
}

static long open_talk(long lLoginID, pfAudioDataCallBack cb, int dwUser)
{
    login_t *l = login_get(lLoginID);
    if (!l) return 0;
    int coding = coding_of(l->mode[2]);
    if (!coding) { set_err(NET_ERROR_TALK_UNSUPPORTED_ENCODE); return 0; }
    if (talk_of(lLoginID)) { set_err(NET_ERROR_TALK_OPENED); return 0; }
    talk_t *t = calloc(1, sizeof *t);
    t->cb = cb; t->user = dwUser; t->coding = coding; t->volume = 0xFFFF;
    long id = h_new(H_TALK, lLoginID, -1, t, free);
    if (!id) return 0;
    lock(); g_client_coding = coding; unlock();
    if (cb) h_start(h_get(id, H_TALK), talk_tick, STREAM_MS);
    ok();
    return id;
}

/* the device's speaker plays the bytes, sent in the coding: every talk that listens to the
   device hears them, in its own coding */
static void to_speaker(int coding, const char *buf, int len)
{
    long ids[256];
    int n = h_list(H_TALK, ids, 256);
    for (int i = 0; i < n; i++) {
        lock();
        handle_t *h = h_get(ids[i], H_TALK);
        talk_t *t = h ? h->data : NULL;
        if (t && t->cb && t->coding == coding) {
            int k = t->heard_len + len > SPEAKER_MAX ? SPEAKER_MAX - t->heard_len : len;
            memcpy(t->heard + t->heard_len, buf, k);
            t->heard_len += k;
        } else if (t && t->cb) {
            int bps = bytes_per_sample(t->coding), room = (SPEAKER_MAX - t->heard_len) / bps;
            for (int j = 0; j < len / bytes_per_sample(coding) && j < room; j++) {
                short s = sample_at(coding, (const unsigned char *)buf, j);
                t->heard_len += encode(t->coding, &s, 1, t->heard + t->heard_len);
            }
        }
        unlock();
    }
}

EXPORT BOOL CLIENT_StartTalk(long lLoginID, BOOL wait)
{
    return open_talk(lLoginID, NULL, 0) != 0;
}

EXPORT BOOL CLIENT_StopTalk(long lLoginID)
{
    if (!login_get(lLoginID)) return FALSE;
    long id = talk_of(lLoginID);
    handle_t *h = id ? h_get(id, H_TALK) : NULL;
    if (!h || ((talk_t *)h->data)->cb) return fail(NET_TALK_NOT_INIT);
    return h_close(id, H_TALK);
}

/* to the login's StartTalk talk, or to the device of a login in the broadcast group */
EXPORT BOOL CLIENT_SendTalkData_Custom(long lLoginID, char *pBuffer, int dwBufSize)
{
    login_t *l = login_get(lLoginID);
    if (!l) return FALSE;
    long id = talk_of(lLoginID);
    handle_t *h = id ? h_get(id, H_TALK) : NULL;
    lock();
    int member = in_broadcast(lLoginID) >= 0;
    unlock();
    if ((!h || ((talk_t *)h->data)->cb) && !member) return fail(NET_TALK_NOT_INIT);
    int coding = h ? ((talk_t *)h->data)->coding : coding_of(l->mode[2]);
    if (!coding) return fail(NET_ERROR_TALK_UNSUPPORTED_ENCODE);
    if (!pBuffer || dwBufSize <= 0 || dwBufSize % bytes_per_sample(coding)) return fail(NET_ILLEGAL_PARAM);
    to_speaker(coding, pBuffer, dwBufSize);
    return ok();
}

EXPORT long CLIENT_StartTalkEx(long lLoginID, pfAudioDataCallBack cbAudioData, int dwUser)
{
    if (!login_get(lLoginID)) return 0;
    if (!cbAudioData) { set_err(NET_ILLEGAL_PARAM); return 0; }
    return open_talk(lLoginID, cbAudioData, dwUser);
}

EXPORT BOOL CLIENT_StopTalkEx(long lTalkHandle) { return h_close(lTalkHandle, H_TALK); }

EXPORT long CLIENT_TalkSendData(long lTalkHandle, char *pSendBuf, int dwBufSize)
{
    handle_t *h = h_get(lTalkHandle, H_TALK);
    if (!h) return 0;
    if (!pSendBuf || dwBufSize <= 0) { set_err(NET_ILLEGAL_PARAM); return 0; }
    int bps = bytes_per_sample(((talk_t *)h->data)->coding);
    if (dwBufSize % bps) { set_err(NET_ILLEGAL_PARAM); return 0; }
    to_speaker(((talk_t *)h->data)->coding, pSendBuf, dwBufSize);
    ok();
    return dwBufSize;
}

EXPORT BOOL CLIENT_RecordStart(void)
{
    if (!need_init()) return FALSE;
    lock();
    int was = g_recording;
    g_recording = 1;
    unlock();
    return was ? fail(NET_ERROR_TALK_OPENED) : ok();
}

EXPORT BOOL CLIENT_RecordStop(void)
{
    if (!need_init()) return FALSE;
    lock();
    int was = g_recording;
    g_recording = 0;
    unlock();
    return was ? ok() : fail(NET_NOT_NOW);
}

/* decodes talk audio (the coding of the last talk opened) and plays it on the client's speaker */
EXPORT void CLIENT_AudioDec(char *pAudioDataBuf, int dwBufSize)
{
    if (!need_init()) return;
    lock();
    int coding = g_client_coding, bps = bytes_per_sample(coding);
    if (!pAudioDataBuf || dwBufSize <= 0 || dwBufSize % bps) { unlock(); set_err(NET_ILLEGAL_PARAM); return; }
    int n = dwBufSize / bps;
    for (int i = 0; i < n; i++) {
        int s = sample_at(coding, (unsigned char *)pAudioDataBuf, i);
        if (s < 0) s = -s;
        if (s > g_speaker_peak) g_speaker_peak = s;
    }
    g_speaker_samples += n;
    unlock();
    ok();
}

EXPORT BOOL CLIENT_SetAudioClientVolume(long lTalkHandle, short wVolume)
{
    handle_t *h = h_get(lTalkHandle, H_TALK);
    if (!h) return FALSE;
    lock(); ((talk_t *)h->data)->volume = (unsigned short)wVolume; unlock();
    return ok();
}

EXPORT BOOL CLIENT_AudioBroadcastAddDev(long lLoginID)
{
    if (!login_get(lLoginID)) return FALSE;
    lock();
    int at = in_broadcast(lLoginID), free_at = in_broadcast(0);
    if (at < 0 && free_at >= 0) g_broadcast[free_at] = lLoginID;
    unlock();
    if (at >= 0) return fail(NET_ILLEGAL_PARAM);
    return free_at < 0 ? fail(NET_INSUFFICIENT_BUFFER) : ok();
}

EXPORT BOOL CLIENT_AudioBroadcastDelDev(long lLoginID)
{
    if (!login_get(lLoginID)) return FALSE;
    lock();
    int at = in_broadcast(lLoginID);
    if (at >= 0) g_broadcast[at] = 0;
    unlock();
    return at < 0 ? fail(NET_ILLEGAL_PARAM) : ok();
}

/* ---- audio encoder ---- */
typedef struct { int coding, channels, rate; } encoder_t;
static long g_encoder;

EXPORT int CLIENT_InitAudioEncode(DH_AUDIO_FORMAT fmt)
{
    if (!need_init()) return 0;
    int coding = coding_of((unsigned char)fmt.byFormatTag);
    if (!coding) { set_err(NET_NOT_SUPPORTED); return 0; }
    if (fmt.wBitsPerSample != 16 || fmt.nChannels < 1 || fmt.nChannels > 2
        || fmt.nSamplesPerSec < TALK_RATE || fmt.nSamplesPerSec > 48000) { set_err(NET_ILLEGAL_PARAM); return 0; }
    lock();
    long old = g_encoder;
    g_encoder = 0;
    unlock();
    if (old && h_get(old, H_AUDIOENC)) h_close(old, H_AUDIOENC);
    encoder_t *e = malloc(sizeof *e);
    e->coding = coding; e->channels = fmt.nChannels; e->rate = fmt.nSamplesPerSec;
    long id = h_new(H_AUDIOENC, 0, -1, e, free);
    if (!id) return 0;
    lock(); g_encoder = id; unlock();
    ok();
    return (int)id;
}

EXPORT int CLIENT_AudioEncode(long encHandle, char *indata, int *inLen, char *outdata, int *outLen)
{
    handle_t *h = h_get(encHandle, H_AUDIOENC);
    if (!h) return 0;
    encoder_t *e = h->data;
    if (!indata || !inLen || !outLen || *inLen < 0) return fail(NET_ILLEGAL_PARAM);
    int frame = 2 * e->channels;                /* bytes of one input sample, all channels */
    int in_n = *inLen / frame;
    int out_n = (int)((long)in_n * TALK_RATE / e->rate);
    int need = out_n * bytes_per_sample(e->coding);
    if (!outdata || *outLen < need) { *outLen = need; return fail(NET_INSUFFICIENT_BUFFER); }
    const unsigned char *in = (unsigned char *)indata;
    short s[256];
    int done = 0;
    while (done < out_n) {
        int k = out_n - done < 256 ? out_n - done : 256;
        for (int i = 0; i < k; i++) {
            long at = (long)(done + i) * e->rate / TALK_RATE * frame;
            int sum = 0;
            for (int c = 0; c < e->channels; c++) sum += (short)(in[at + 2 * c] | in[at + 2 * c + 1] << 8);
            s[i] = (short)(sum / e->channels);
        }
        encode(e->coding, s, k, (unsigned char *)outdata + done * bytes_per_sample(e->coding));
        done += k;
    }
    *inLen = in_n * frame;
    *outLen = need;
    ok();
    return need;
}

EXPORT int CLIENT_ReleaseAudioEncode(void)
{
    if (!need_init()) return 0;
    lock();
    long id = g_encoder;
    g_encoder = 0;
    unlock();
    if (!id || !h_get(id, H_AUDIOENC)) { set_err(NET_AUDIOENCODE_NOTINIT); return 0; }
    return h_close(id, H_AUDIOENC);
}

/* ---- the transparent serial port ---- */
typedef struct {
    fTransComCallBack cb;
    int user, port;
    DH_COMM_STATE state;
    unsigned char queue[COM_QUEUE];     /* bytes sent, on their way back */
    int queued;
    double credit;                      /* bytes the line may carry back now */
} transcom_t;

/* the ports' settings: what they were last opened with (9600 8N1 from the factory) */
static DH_COMM_STATE g_port[COM_PORTS] = {{8, 1, 0, 9600}, {8, 1, 0, 9600}};

static int com_tick(handle_t *h)
{
    transcom_t *c = h->data;
    unsigned char buf[COM_QUEUE];
    lock();
    int bits = 1 + c->state.nDataBits + c->state.nStopBits + (c->state.nParity != 0);
    c->credit += (double)c->state.nBaudRate / bits * STREAM_MS / 1000;
    int n = c->queued < (int)c->credit ? c->queued : (int)c->credit;
    if (!c->queued) c->credit = 0;
    if (n) {
        memcpy(buf, c->queue, n);
        memmove(c->queue, c->queue + n, c->queued - n);
        c->queued -= n;
        c->credit -= n;
    }
    fTransComCallBack cb = c->cb;
    int user = c->user;
    unlock();
    if (n && cb) cb(h->login, h->id, (char *)buf, n, user);
    return 1;
}

static int port_in_use(int port, long except)
{
    long ids[256];
    int n = h_list(H_TRANSCOM, ids, 256);
    for (int i = 0; i < n; i++) {
        handle_t *h = h_get(ids[i], H_TRANSCOM);
        if (h && ids[i] != except && ((transcom_t *)h->data)->port == port) return 1;
    }
    return 0;
}

EXPORT long CLIENT_CreateTransComChannel(long lLoginID, int transcomtype, int CK, int bps, int databits,
                                         int stopbits, fTransComCallBack cbTransCom, int dwUser)
{
    static const int rates[] = {300, 600, 1200, 2400, 4800, 9600, 19200, 38400, 57600, 115200};
    if (!login_get(lLoginID)) return 0;
    if (transcomtype < 0 || transcomtype >= COM_PORTS) { set_err(NET_NOT_SUPPORTED); return 0; }
    int rate_ok = 0;
    for (int i = 0; i < (int)(sizeof rates / sizeof rates[0]); i++) rate_ok |= rates[i] == bps;
    if (!rate_ok || CK < 0 || CK > 4 || databits < 5 || databits > 8 || stopbits < 1 || stopbits > 2) {
        set_err(NET_ILLEGAL_PARAM);
        return 0;
    }
    if (port_in_use(transcomtype, 0)) { set_err(NET_OPEN_CHANNEL_ERROR); return 0; }
    transcom_t *c = calloc(1, sizeof *c);
    c->cb = cbTransCom; c->user = dwUser; c->port = transcomtype;
    c->state = (DH_COMM_STATE){databits, stopbits, CK, bps};
    long id = h_new(H_TRANSCOM, lLoginID, -1, c, free);
    if (!id) return 0;
    lock(); g_port[transcomtype] = c->state; unlock();
    h_start(h_get(id, H_TRANSCOM), com_tick, STREAM_MS);
    ok();
    return id;
}

EXPORT BOOL CLIENT_SendTransComData(long lTransComChannel, char *pBuffer, int nBufferLen)
{
    handle_t *h = h_get(lTransComChannel, H_TRANSCOM);
    if (!h) return FALSE;
    if (!pBuffer || nBufferLen <= 0) return fail(NET_ILLEGAL_PARAM);
    transcom_t *c = h->data;
    lock();
    int room = COM_QUEUE - c->queued;
    if (nBufferLen <= room) {
        memcpy(c->queue + c->queued, pBuffer, nBufferLen);
        c->queued += nBufferLen;
    }
    unlock();
    return nBufferLen <= room ? ok() : fail(NET_DATA_TOOLONGH);
}

EXPORT BOOL CLIENT_DestroyTransComChannel(long lTransComChannel)
{
    return h_close(lTransComChannel, H_TRANSCOM);
}

EXPORT BOOL CLIENT_QueryTransComParams(long lLoginID, int ncomindex, DH_COMM_STATE *lpInBuffer, int waittime)
{
    int port = ncomindex;
    handle_t *h = need_init() ? h_get(lLoginID, H_TRANSCOM) : NULL;
    if (h) port = ((transcom_t *)h->data)->port;
    else if (!login_get(lLoginID)) return FALSE;
    if (port < 0 || port >= COM_PORTS || !lpInBuffer) return fail(NET_ILLEGAL_PARAM);
    lock(); *lpInBuffer = g_port[port]; unlock();
    return ok();
}
