/*
 * STAND-IN, not the vendor's SDK: the simulated device's configuration (config blocks, named
 * text configs, channel names and OSD strings, record states) and its configuration files,
 * firmware upgrade and file transfer.
 *
 * Records that no Java class describes (ByteBuffer/Pointer/LPVOID arguments), as this stand-in
 * lays them out:
 *   GetDevConfig/SetDevConfig: the record of the command's Java class (the table `cmds` below).
 *       A per-channel command takes lChannel 0..3, or -1 for all channels: DEV_CHANNELS records
 *       one after the other. A device-wide command takes lChannel -1 (0 is the same block).
 *       DH_DEV_VIDEO_OSD_CFG (35) holds the channel's DH_CHANNEL_OSDSTRING, as
 *       SetupChannelOsdString sets it: that is how the OSD strings are read back.
 *       The records of FTP_PROTO, CAMERA, CDMAGPRS, STORAGE_STATION and ATM_OVERLAY are kept
 *       as bytes of their Java class's size; the stand-in writes only their leading dwSize.
 *   GetNewDevConfig/SetNewDevConfig: NUL-terminated text, kept per (name, channel -1..3).
 *   NET_IN_MEMBERNAME.szCommand: a prefix; GetMemberNames lists the named configs that start
 *       with it ("" lists all), each name once.
 *   QueryConfig/SetupConfig: one plain block of CFG_BLOCK (256) bytes per CFG_INDEX type (0-8,
 *       10-16, 126); SetupConfig writes its first srcLen bytes, the rest becomes 0.
 *   GetPlatFormInfo/SetPlatFormInfo: bytes as set (1..4096), per (emType, channel -1..3, param);
 *       a block never set is empty (length 0).
 *   QueryChannelName/SetupChannelName: char name[32] per channel, DEV_CHANNELS of them (128
 *       bytes); the third argument is the buffer's length in bytes. SetupChannelName names the
 *       first length / 32 channels. These are the szChannelName of DH_DEV_CHANNELCFG.
 *   QueryRecordState/SetupRecordState, QueryExtraRecordState/SetupExtraRecordState: one byte
 *       per channel (DEV_CHANNELS bytes), 0 auto, 1 manual, 2 off.
 *   ExportConfigFile (nConfigFileType DH_CONFIGFILE_ALL only) / ImportConfigFile: a text file,
 *       first line CFG_MAGIC, then one line per item, bytes in hex, last line "end":
 *         dev <command> <channel> <hex>      text <channel> <hex name> <hex text>
 *         cfg <type> <hex>                   platform <emType> <channel> <param> <hex>
 *         record <channel> <state> <extra state>
 *       Progress goes to fDownLoadPosCallBack(handle, file size, bytes done, dwUser); the last
 *       call has bytes done == file size. A stopped export removes its unfinished file.
 *   FileTransmit: dwTransType DH_DEV_UPGRADEFILETRANS_START (0) or DH_DEV_FILETRANS_BURN (44)
 *       sends the file named by pszSendFileName at once and returns the transfer's handle;
 *       fTransFileCallBack(handle, type, nState 0 sending / 1 done, sent, total, dwUser).
 *       DH_DEV_UPGRADEFILETRANS_STOP (2) and DH_DEV_FILETRANS_STOP (43) stop the START or BURN
 *       transfer whose handle is dwReserved and return that handle. UPGRADEFILETRANS_SEND (1)
 *       is not supported: START already sends.
 */
#include "stub.h"
#include <ctype.h>
#include <stdarg.h>

#define CFG_MAGIC   "# stand-in device configuration 1"
#define CFG_BLOCK   256
#define TEXT_MAX    65536
#define PLAT_MAX    4096
#define NAME_MAX_   64
#define LINE_MAX_   (2 * TEXT_MAX + 256)    /* the longest line of a config file */
#define DH_LOG_UPGRADE  4
#define DH_LOG_CONFSAVE 256
#define DH_LOG_CONFLOAD 257
#define DH_LOG_BACKUP   1795
#define DH_DEV_CHANNELCFG 3
#define DH_DEV_VIDEO_OSD_CFG 35

/* ---- the records (mirror the dahua classes) ---- */
typedef struct {
    char byVideoEnable, byBitRateControl, byFramesPerSec, byEncodeMode, byImageSize, byImageQlty;
    short wLimitStream;
    char byAudioEnable, wFormatTag;
    short nChannels, wBitsPerSample;
    char bAudioOverlay, bReserved_2;
    int nSamplesPerSec;
    char bIFrameInterval, bScanMode, bReserved_3, bReserved_4;
} DH_VIDEOENC_OPT;
typedef struct { char byBrightness, byContrast, bySaturation, byHue, byGainEn, byGain; } DH_COLOR_CFG;
typedef struct { int left, top, right, bottom; } DH_RECT;
typedef struct { int rgbaFrontground, rgbaBackground; DH_RECT rcRect; char bShow, byReserved[3]; } DH_ENCODE_WIDGET;
typedef struct {
    short dwSize;
    char bNoise, bReserved, szChannelName[32];
    DH_VIDEOENC_OPT stMainVideoEncOpt[3], stAssiVideoEncOpt[3];
    DH_COLOR_CFG stColorCfg[2];
    DH_ENCODE_WIDGET stTimeOSD, stChannelOSD, stBlindCover[1];
    char byBlindEnable, byBlindMask, bVolume, bVolumeEnable;
} DHDEV_CHANNEL_CFG;
typedef struct {
    BOOL bUnregOnBoot;
    char szAccoutName[64], szSIPServer[128], szOutBoundProxy[128];
    int dwSIPUsrID, dwAuthID;
    char szAuthPsw[64], szSTUNServer[128];
    int dwRegExp, dwLocalSIPPort, dwLocalRTPPort;
    char bReserved[1024];
} DHDEV_SIP_CFG;
typedef struct { int dwSize; char bTimingEnable, bReserved; short PicTimeInterval; DH_VIDEOENC_OPT struSnapEnc[2]; } DHDEV_SNAP_CFG;
typedef struct {
    BOOL bAutoBootEnable; int dwAutoBootTime; BOOL bAutoShutDownEnable; int dwAutoShutDownTime;
    int dwShutDownDelayTime; char bEventNoDisk, bReserved[511];
} DHDEV_ABOUT_VEHICLE_CFG;
typedef struct { BOOL bEnable; int dwPosition[6]; char szStrings[6][20]; } DH_CHANNEL_OSDSTRING;
typedef struct { int dwSize; char szCommand[64]; } NET_IN_DELETECFG;
typedef struct { int dwSize; } NET_OUT_DELETECFG;
typedef struct { int dwSize; char szCommand[64]; } NET_IN_MEMBERNAME;
typedef struct { int dwSize, nRetNameCount; char szNames[64][64]; } NET_OUT_MEMBERNAME;

_Static_assert(sizeof(DHDEV_CHANNEL_CFG) == 280, "DHDEV_CHANNEL_CFG");
_Static_assert(sizeof(DHDEV_SIP_CFG) == 1560, "DHDEV_SIP_CFG");
_Static_assert(sizeof(DHDEV_SNAP_CFG) == 56, "DHDEV_SNAP_CFG");
_Static_assert(sizeof(DH_CHANNEL_OSDSTRING) == 148, "DH_CHANNEL_OSDSTRING");

static void enc_opt(DH_VIDEOENC_OPT *o, int fps, int size, int quality, int kbps)
{
    o->byVideoEnable = 1; o->byBitRateControl = 1;             /* DH_CAPTURE_BRC_VBR */
    o->byFramesPerSec = fps; o->byEncodeMode = 7;               /* H.264: DH_CAPTURE_COMP_H264 is 1 << 7 */
    o->byImageSize = size; o->byImageQlty = quality; o->wLimitStream = kbps;
    o->byAudioEnable = 1; o->nChannels = 1; o->wBitsPerSample = 16; o->nSamplesPerSec = 8000;
    o->bIFrameInterval = 50;
}

static void def_channel(void *rec, int ch)
{
    DHDEV_CHANNEL_CFG *c = rec;
    c->dwSize = sizeof *c;
    snprintf(c->szChannelName, sizeof c->szChannelName, "CAM %d", ch + 1);
    enc_opt(&c->stMainVideoEncOpt[0], 25, 0, 4, 2048);         /* CAPTURE_SIZE_D1 */
    enc_opt(&c->stAssiVideoEncOpt[0], 25, 3, 3, 512);          /* CAPTURE_SIZE_CIF */
    for (int i = 0; i < 2; i++) {
        DH_COLOR_CFG *k = &c->stColorCfg[i];
        k->byBrightness = k->byContrast = k->bySaturation = k->byHue = 50;
    }
    c->stTimeOSD.rgbaFrontground = c->stChannelOSD.rgbaFrontground = 0x00FFFFFF;
    c->stTimeOSD.rcRect = (DH_RECT){0, 0, 4096, 512};
    c->stChannelOSD.rcRect = (DH_RECT){0, 7680, 4096, 8192};
    c->stTimeOSD.bShow = c->stChannelOSD.bShow = 1;
    c->bVolume = 50; c->bVolumeEnable = 1;
}

static void def_sip(void *rec, int ch)
{
    DHDEV_SIP_CFG *s = rec;
    s->dwRegExp = 3600; s->dwLocalSIPPort = 5060; s->dwLocalRTPPort = 10000;
}

static void def_snap(void *rec, int ch)
{
    DHDEV_SNAP_CFG *s = rec;
    s->dwSize = sizeof *s;
    s->PicTimeInterval = 60;
    enc_opt(&s->struSnapEnc[0], 1, 0, 4, 0);
    s->struSnapEnc[0].byEncodeMode = 5;                         /* DH_CAPTURE_COMP_MJPG is 1 << 5 */
    s->struSnapEnc[0].byAudioEnable = 0;
    s->struSnapEnc[1] = s->struSnapEnc[0];
}

static void def_vehicle(void *rec, int ch)
{
    DHDEV_ABOUT_VEHICLE_CFG *v = rec;
    v->dwAutoBootTime = 3600; v->dwAutoShutDownTime = 23 * 3600; v->dwShutDownDelayTime = 30;
}

/* a command, its record's size, whether it is per channel, and the record's defaults (records
   kept only as bytes get no init and, when sized, their leading dwSize) */
typedef struct { int cmd, size, per_channel; void (*init)(void *, int); int sized; } cmd_t;
static const cmd_t cmds[] = {
    {DH_DEV_CHANNELCFG, sizeof(DHDEV_CHANNEL_CFG), 1, def_channel, 0},
    {13, sizeof(DHDEV_SNAP_CFG), 1, def_snap, 0},                  /* DH_DEV_SNAP_CFG */
    {24, 132, 1, NULL, 1},                                    /* DH_DEV_CAMERA_CFG: DHDEV_CAMERA_CFG */
    {DH_DEV_VIDEO_OSD_CFG, sizeof(DH_CHANNEL_OSDSTRING), 1, NULL, 0},
    {15, 4568, 0, NULL, 1},                                   /* DH_DEV_FTP_PROTO_CFG: DHDEV_FTP_PROTO_CFG */
    {31, 396, 0, NULL, 1},                                    /* DH_DEV_STORAGE_STATION_CFG: DH_STORAGE_STATION_CFG */
    {36, 1932, 0, NULL, 1},                                   /* DH_DEV_CDMAGPRS_CFG: DHDEV_CDMAGPRS_CFG */
    {66, sizeof(DHDEV_ABOUT_VEHICLE_CFG), 0, def_vehicle, 0},      /* DH_DEV_ABOUT_VEHICLE_CFG */
    {68, 304, 0, NULL, 0},                                         /* DH_DEV_ATM_OVERLAY_CFG: DHDEV_ATM_OVERLAY_CONFIG */
    {70, sizeof(DHDEV_SIP_CFG), 0, def_sip, 0},                    /* DH_DEV_SIP_CFG */
};
#define NCMDS ((int)(sizeof cmds / sizeof cmds[0]))

static const cmd_t *cmd_find(int cmd)
{
    for (int i = 0; i < NCMDS; i++) if (cmds[i].cmd == cmd) return &cmds[i];
    return NULL;
}

/* ---- the stored items: config blocks, text configs, CFG_INDEX blocks, platform blocks ---- */
enum { K_DEV = 1, K_TEXT, K_CFG, K_PLATFORM };
typedef struct item {
    int kind, a, b, c;                  /* K_DEV: cmd, ch; K_TEXT: ch; K_CFG: type; K_PLATFORM: type, ch, param */
    char name[NAME_MAX_];
    int size;
    unsigned char *data;
    struct item *next;
} item_t;
static item_t *g_items;
static int g_extra_record_state[DEV_CHANNELS];

static item_t *item_find(int kind, int a, int b, int c, const char *name)
{
    for (item_t *i = g_items; i; i = i->next)
        if (i->kind == kind && i->a == a && i->b == b && i->c == c && strcmp(i->name, name ? name : "") == 0) return i;
    return NULL;
}

/* stores a copy of size bytes under the key (appended, so the list keeps the order of first set) */
static void item_put(int kind, int a, int b, int c, const char *name, const void *data, int size)
{
    item_t *i = item_find(kind, a, b, c, name);
    if (!i) {
        item_t **end = &g_items;
        while (*end) end = &(*end)->next;
        i = *end = calloc(1, sizeof *i);
        i->kind = kind; i->a = a; i->b = b; i->c = c;
        copy_str(i->name, name ? name : "", sizeof i->name);
    }
    free(i->data);
    i->data = malloc(size > 0 ? size : 1);
    memcpy(i->data, data, size);
    i->size = size;
}

/* the current record of a command and one channel (-1 for device-wide): as set, else the default */
static void dev_block(const cmd_t *c, int ch, unsigned char *out)
{
    item_t *i = item_find(K_DEV, c->cmd, ch, 0, NULL);
    if (i) { memcpy(out, i->data, c->size); return; }
    memset(out, 0, c->size);
    if (c->init) c->init(out, ch);
    if (c->sized) *(int *)out = c->size;
}

/* checks the channel of a command; returns the first channel, count in *n, or -2 when illegal */
static int dev_channels(const cmd_t *c, long ch, int *n)
{
    *n = 1;
    if (!c->per_channel) return ch == -1 || ch == 0 ? -1 : -2;
    if (ch == -1) { *n = DEV_CHANNELS; return 0; }
    return ch >= 0 && ch < DEV_CHANNELS ? (int)ch : -2;
}

static int channel_ok(int ch) { return ch >= -1 && ch < DEV_CHANNELS; }

/* ---- configuration ---- */
EXPORT BOOL CLIENT_GetDevConfig(long lLoginID, int dwCommand, long lChannel, void *lpOutBuffer,
                                int dwOutBufferSize, int *lpBytesReturned, int waittime)
{
    if (!login_get(lLoginID)) return FALSE;
    const cmd_t *c = cmd_find(dwCommand);
    if (!c) return fail(NET_NOT_SUPPORTED);
    int n, first = dev_channels(c, lChannel, &n);
    if (first == -2) return fail(NET_ILLEGAL_PARAM);
    if (lpBytesReturned) *lpBytesReturned = n * c->size;
    if (!lpOutBuffer) return fail(NET_ILLEGAL_PARAM);
    if (dwOutBufferSize < n * c->size) return fail(NET_INSUFFICIENT_BUFFER);
    lock();
    for (int k = 0; k < n; k++) dev_block(c, first + k, (unsigned char *)lpOutBuffer + k * c->size);
    unlock();
    return ok();
}

EXPORT BOOL CLIENT_SetDevConfig(long lLoginID, int dwCommand, long lChannel, void *lpInBuffer,
                                int dwInBufferSize, int waittime)
{
    login_t *l = login_get(lLoginID);
    if (!l) return FALSE;
    const cmd_t *c = cmd_find(dwCommand);
    if (!c) return fail(NET_NOT_SUPPORTED);
    int n, first = dev_channels(c, lChannel, &n);
    if (first == -2 || !lpInBuffer || dwInBufferSize < n * c->size) return fail(NET_ILLEGAL_PARAM);
    lock();
    for (int k = 0; k < n; k++)
        item_put(K_DEV, c->cmd, first + k, 0, NULL, (unsigned char *)lpInBuffer + k * c->size, c->size);
    unlock();
    dev_log(DH_LOG_CONFSAVE, l->user, "config %d channel %ld", dwCommand, lChannel);
    return ok();
}

EXPORT BOOL CLIENT_GetNewDevConfig(long lLoginID, char *szCommand, int nChannelID, char *szOutBuffer,
                                   int dwOutBufferSize, int *error, int waittime)
{
    if (error) *error = 1;
    if (!login_get(lLoginID)) return FALSE;
    if (!szCommand || !*szCommand || strlen(szCommand) >= NAME_MAX_ || !channel_ok(nChannelID) || !szOutBuffer)
        return fail(NET_ILLEGAL_PARAM);
    lock();
    item_t *i = item_find(K_TEXT, nChannelID, 0, 0, szCommand);
    int size = i ? i->size : 0;
    if (i && size <= dwOutBufferSize) memcpy(szOutBuffer, i->data, size);
    unlock();
    if (!i) return fail(NET_NOT_SUPPORTED);
    if (size > dwOutBufferSize) return fail(NET_INSUFFICIENT_BUFFER);
    if (error) *error = 0;
    return ok();
}

EXPORT BOOL CLIENT_SetNewDevConfig(long lLoginID, char *szCommand, int nChannelID, char *szInBuffer,
                                   int dwInBufferSize, int *error, int *restart, int waittime)
{
    if (error) *error = 1;
    login_t *l = login_get(lLoginID);
    if (!l) return FALSE;
    if (!szCommand || !*szCommand || strlen(szCommand) >= NAME_MAX_ || !channel_ok(nChannelID) || !szInBuffer
        || dwInBufferSize <= 0)
        return fail(NET_ILLEGAL_PARAM);
    int len = (int)strnlen(szInBuffer, dwInBufferSize);
    if (len >= TEXT_MAX) return fail(NET_ILLEGAL_PARAM);
    char *text = malloc(len + 1);
    memcpy(text, szInBuffer, len);
    text[len] = 0;
    lock();
    item_put(K_TEXT, nChannelID, 0, 0, szCommand, text, len + 1);
    unlock();
    free(text);
    if (error) *error = 0;
    if (restart) *restart = 0;
    dev_log(DH_LOG_CONFSAVE, l->user, "%s channel %d", szCommand, nChannelID);
    return ok();
}

EXPORT BOOL CLIENT_DeleteDevConfig(long lLoginID, NET_IN_DELETECFG *pInParam, NET_OUT_DELETECFG *pOutParam, int waittime)
{
    login_t *l = login_get(lLoginID);
    if (!l) return FALSE;
    if (!pInParam || !pOutParam || !pInParam->szCommand[0]) return fail(NET_ILLEGAL_PARAM);
    char name[NAME_MAX_];
    copy_str(name, pInParam->szCommand, sizeof name);
    int found = 0;
    lock();
    for (item_t **p = &g_items; *p;) {
        item_t *i = *p;
        if (i->kind == K_TEXT && strcmp(i->name, name) == 0) {
            *p = i->next; free(i->data); free(i); found++;
        } else p = &i->next;
    }
    unlock();
    if (!found) return fail(NET_NOT_SUPPORTED);
    dev_log(DH_LOG_CONFSAVE, l->user, "delete %s", name);
    return ok();
}

EXPORT BOOL CLIENT_GetMemberNames(long lLoginID, NET_IN_MEMBERNAME *pInParam, NET_OUT_MEMBERNAME *pOutParam, int waittime)
{
    if (!login_get(lLoginID)) return FALSE;
    if (!pInParam || !pOutParam) return fail(NET_ILLEGAL_PARAM);
    char prefix[NAME_MAX_];
    copy_str(prefix, pInParam->szCommand, sizeof prefix);
    int n = 0, max = (int)(sizeof pOutParam->szNames / sizeof pOutParam->szNames[0]);
    memset(pOutParam->szNames, 0, sizeof pOutParam->szNames);
    lock();
    for (item_t *i = g_items; i; i = i->next) {
        if (i->kind != K_TEXT || strncmp(i->name, prefix, strlen(prefix))) continue;
        int seen = 0;
        for (item_t *j = g_items; j != i && !seen; j = j->next) seen = j->kind == K_TEXT && strcmp(j->name, i->name) == 0;
        if (seen) continue;
        if (n < max) copy_str(pOutParam->szNames[n], i->name, sizeof pOutParam->szNames[n]);
        n++;
    }
    unlock();
    pOutParam->nRetNameCount = n;
    return n > max ? fail(NET_INSUFFICIENT_BUFFER) : ok();
}

static int cfg_type_ok(int t) { return (t >= 0 && t <= 16 && t != 9) || t == 126; }

EXPORT BOOL CLIENT_QueryConfig(long lLoginID, int infoType, char *dstBuf, int dstLen, int *infoLen, int waittime)
{
    if (!login_get(lLoginID)) return FALSE;
    if (!cfg_type_ok(infoType)) return fail(NET_NOT_SUPPORTED);
    if (infoLen) *infoLen = CFG_BLOCK;
    if (!dstBuf) return fail(NET_ILLEGAL_PARAM);
    if (dstLen < CFG_BLOCK) return fail(NET_INSUFFICIENT_BUFFER);
    lock();
    item_t *i = item_find(K_CFG, infoType, 0, 0, NULL);
    if (i) memcpy(dstBuf, i->data, CFG_BLOCK); else memset(dstBuf, 0, CFG_BLOCK);
    unlock();
    return ok();
}

EXPORT BOOL CLIENT_SetupConfig(long lLoginID, int infoType, char *srcBuf, int srcLen, int waittime)
{
    login_t *l = login_get(lLoginID);
    if (!l) return FALSE;
    if (!cfg_type_ok(infoType)) return fail(NET_NOT_SUPPORTED);
    if (!srcBuf || srcLen <= 0 || srcLen > CFG_BLOCK) return fail(NET_ILLEGAL_PARAM);
    unsigned char block[CFG_BLOCK] = {0};
    memcpy(block, srcBuf, srcLen);
    lock();
    item_put(K_CFG, infoType, 0, 0, NULL, block, CFG_BLOCK);
    unlock();
    dev_log(DH_LOG_CONFSAVE, l->user, "cfg type %d", infoType);
    return ok();
}

EXPORT BOOL CLIENT_GetPlatFormInfo(long lLoginID, int emType, int nChannelN0, int param, void *pOutBuf,
                                   int dwOutBufLen, int *pRetLen, int dwWaitTime)
{
    if (!login_get(lLoginID)) return FALSE;
    if (emType < 0 || !channel_ok(nChannelN0)) return fail(NET_ILLEGAL_PARAM);
    lock();
    item_t *i = item_find(K_PLATFORM, emType, nChannelN0, param, NULL);
    BOOL r = give(i ? (const void *)i->data : "", i ? i->size : 0, pOutBuf, dwOutBufLen, pRetLen);
    unlock();
    return r;
}

EXPORT BOOL CLIENT_SetPlatFormInfo(long lLoginID, int emType, int nChannelN0, int param, void *pInBuf,
                                   int dwInBufLen, int dwWaitTime)
{
    login_t *l = login_get(lLoginID);
    if (!l) return FALSE;
    if (emType < 0 || !channel_ok(nChannelN0) || !pInBuf || dwInBufLen <= 0 || dwInBufLen > PLAT_MAX)
        return fail(NET_ILLEGAL_PARAM);
    lock();
    item_put(K_PLATFORM, emType, nChannelN0, param, NULL, pInBuf, dwInBufLen);
    unlock();
    dev_log(DH_LOG_CONFSAVE, l->user, "platform %d channel %d", emType, nChannelN0);
    return ok();
}

EXPORT BOOL CLIENT_QueryChannelName(long lLoginID, char *pChannelName, int channelnum, int *lpBytesReturned, int waittime)
{
    if (!login_get(lLoginID)) return FALSE;
    int need = 32 * DEV_CHANNELS;
    if (lpBytesReturned) *lpBytesReturned = need;
    if (!pChannelName) return fail(NET_ILLEGAL_PARAM);
    if (channelnum < need) return fail(NET_INSUFFICIENT_BUFFER);
    DHDEV_CHANNEL_CFG c;
    lock();
    for (int ch = 0; ch < DEV_CHANNELS; ch++) {
        dev_block(cmd_find(DH_DEV_CHANNELCFG), ch, (unsigned char *)&c);
        memcpy(pChannelName + 32 * ch, c.szChannelName, 32);
    }
    unlock();
    return ok();
}

EXPORT BOOL CLIENT_SetupChannelName(long lLoginID, char *pChannelName, int channelnum)
{
    login_t *l = login_get(lLoginID);
    if (!l) return FALSE;
    int n = channelnum / 32;
    if (!pChannelName || n < 1) return fail(NET_ILLEGAL_PARAM);
    if (n > DEV_CHANNELS) n = DEV_CHANNELS;
    DHDEV_CHANNEL_CFG c;
    const cmd_t *cc = cmd_find(DH_DEV_CHANNELCFG);
    lock();
    for (int ch = 0; ch < n; ch++) {
        dev_block(cc, ch, (unsigned char *)&c);
        memcpy(c.szChannelName, pChannelName + 32 * ch, 32);
        c.szChannelName[31] = 0;
        item_put(K_DEV, DH_DEV_CHANNELCFG, ch, 0, NULL, &c, sizeof c);
    }
    unlock();
    dev_log(DH_LOG_CONFSAVE, l->user, "channel names");
    return ok();
}

EXPORT BOOL CLIENT_SetupChannelOsdString(long lLoginID, int nEncoderChannel, DH_CHANNEL_OSDSTRING *pOsdString, int waittime)
{
    login_t *l = login_get(lLoginID);
    if (!l) return FALSE;
    if (nEncoderChannel < 0 || nEncoderChannel >= DEV_CHANNELS || !pOsdString) return fail(NET_ILLEGAL_PARAM);
    DH_CHANNEL_OSDSTRING osd = *pOsdString;
    for (int i = 0; i < 6; i++) osd.szStrings[i][19] = 0;
    lock();
    item_put(K_DEV, DH_DEV_VIDEO_OSD_CFG, nEncoderChannel, 0, NULL, &osd, sizeof osd);
    unlock();
    dev_log(DH_LOG_CONFSAVE, l->user, "osd channel %d", nEncoderChannel);
    return ok();
}

static BOOL query_states(long lLoginID, const int *states, char *buf, int maxlen, int *len)
{
    if (!login_get(lLoginID)) return FALSE;
    if (len) *len = DEV_CHANNELS;
    if (!buf) return fail(NET_ILLEGAL_PARAM);
    if (maxlen < DEV_CHANNELS) return fail(NET_INSUFFICIENT_BUFFER);
    lock();
    for (int ch = 0; ch < DEV_CHANNELS; ch++) buf[ch] = (char)states[ch];
    unlock();
    return ok();
}

static BOOL setup_states(long lLoginID, int *states, const char *buf, int maxlen, int extra)
{
    login_t *l = login_get(lLoginID);
    if (!l) return FALSE;
    if (!buf || maxlen < DEV_CHANNELS) return fail(NET_ILLEGAL_PARAM);
    for (int ch = 0; ch < DEV_CHANNELS; ch++)
        if (buf[ch] < 0 || buf[ch] > 2) return fail(NET_ILLEGAL_PARAM);
    for (int ch = 0; ch < DEV_CHANNELS; ch++) {
        lock();
        int changed = states[ch] != buf[ch];
        states[ch] = buf[ch];
        unlock();
        if (changed)                                            /* DH_LOG_AUTOMATIC / MANUAL / CLOSED_RECORD */
            dev_log(1024 + buf[ch], l->user, "%schannel %d", extra ? "extra stream " : "", ch);
    }
    return ok();
}

EXPORT BOOL CLIENT_QueryRecordState(long lLoginID, char *pRSBuffer, int maxlen, int *pLen, int waittime)
{
    return query_states(lLoginID, g_record_state, pRSBuffer, maxlen, pLen);
}

EXPORT BOOL CLIENT_SetupRecordState(long lLoginID, char *pSetState, int maxlen)
{
    return setup_states(lLoginID, g_record_state, pSetState, maxlen, 0);
}

EXPORT BOOL CLIENT_QueryExtraRecordState(long lLoginID, char *pRSBuffer, int maxlen, int *pLen, void *reserved, int waittime)
{
    return query_states(lLoginID, g_extra_record_state, pRSBuffer, maxlen, pLen);
}

EXPORT BOOL CLIENT_SetupExtraRecordState(long lLoginID, char *pSetState, int maxlen, void *reserved)
{
    return setup_states(lLoginID, g_extra_record_state, pSetState, maxlen, 1);
}

/* ---- config files ---- */
typedef void (*fDownLoadPosCallBack)(long lPlayHandle, int dwTotalSize, int dwDownLoadSize, int dwUser);
typedef void (*fUpgradeCallBack)(long lLoginID, long lUpgradechannel, int nTotalSize, int nSendSize, int dwUser);
typedef void (*fTransFileCallBack)(long lHandle, int nTransType, int nState, int nSendSize, int nTotalSize, int dwUser);

/* a growing text buffer */
typedef struct { char *s; long len, cap; } buf_t;

static void put(buf_t *b, const char *fmt, ...) __attribute__((format(printf, 2, 3)));
static void put(buf_t *b, const char *fmt, ...)
{
    va_list ap;
    va_start(ap, fmt);
    int n = vsnprintf(NULL, 0, fmt, ap);
    va_end(ap);
    if (b->len + n + 1 > b->cap) {
        b->cap = (b->len + n + 1) * 2;
        b->s = realloc(b->s, b->cap);
    }
    va_start(ap, fmt);
    vsnprintf(b->s + b->len, n + 1, fmt, ap);
    va_end(ap);
    b->len += n;
}

static void put_hex(buf_t *b, const void *data, int size)
{
    const unsigned char *p = data;
    put(b, " ");
    if (!size) put(b, "-");
    for (int i = 0; i < size; i++) put(b, "%02x", p[i]);
}

/* the whole configuration as the text of a config file; the caller holds the lock */
static void export_text(buf_t *b)
{
    unsigned char rec[8192];
    put(b, "%s\n", CFG_MAGIC);
    for (int k = 0; k < NCMDS; k++) {
        const cmd_t *c = &cmds[k];
        for (int ch = c->per_channel ? 0 : -1; ch < (c->per_channel ? DEV_CHANNELS : 0); ch++) {
            dev_block(c, ch, rec);
            put(b, "dev %d %d", c->cmd, ch);
            put_hex(b, rec, c->size);
            put(b, "\n");
        }
    }
    for (item_t *i = g_items; i; i = i->next) {
        if (i->kind == K_TEXT) { put(b, "text %d", i->a); put_hex(b, i->name, (int)strlen(i->name)); }
        else if (i->kind == K_CFG) put(b, "cfg %d", i->a);
        else if (i->kind == K_PLATFORM) put(b, "platform %d %d %d", i->a, i->b, i->c);
        else continue;
        put_hex(b, i->data, i->size);
        put(b, "\n");
    }
    for (int ch = 0; ch < DEV_CHANNELS; ch++)
        put(b, "record %d %d %d\n", ch, g_record_state[ch], g_extra_record_state[ch]);
    put(b, "end\n");
}

/* decodes a hex word ("-" for none) into out (at most max bytes); returns the length or -1 */
static int unhex(const char *s, unsigned char *out, int max)
{
    if (strcmp(s, "-") == 0) return 0;
    int n = (int)strlen(s);
    if (n % 2 || n / 2 > max) return -1;
    for (int i = 0; i < n; i += 2) {
        if (!isxdigit((unsigned char)s[i]) || !isxdigit((unsigned char)s[i + 1])) return -1;
        unsigned v;
        sscanf(s + i, "%2x", &v);
        out[i / 2] = (unsigned char)v;
    }
    return n / 2;
}

/* one parsed line of a config file */
typedef struct { int kind, a, b, c, size; char name[NAME_MAX_]; unsigned char *data; long end; } entry_t;

typedef struct {
    /* config files */
    FILE *f;
    char path[1024];
    buf_t text;
    entry_t *entries;
    int nentries, next;
    fDownLoadPosCallBack pos_cb;
    /* upgrade and file transfer */
    fUpgradeCallBack up_cb;
    fTransFileCallBack trans_cb;
    int type, sending;
    unsigned sum;
    /* common */
    long login, total, done;
    int user;
    char who[32];
} xfer_t;

static void xfer_free(void *p)
{
    xfer_t *x = p;
    if (x->f) fclose(x->f);
    if (x->path[0] && x->done < x->total) remove(x->path);     /* an unfinished export */
    for (int i = 0; i < x->nentries; i++) free(x->entries[i].data);
    free(x->entries);
    free(x->text.s);
    free(x);
}

/* parses a config file's text into entries; 0 when it is malformed */
static int parse_config(xfer_t *x)
{
    char *s = x->text.s, *save = NULL;
    long cap = 64;
    x->entries = calloc(cap, sizeof(entry_t));
    int ended = 0, first = 1;
    unsigned char *tmp = malloc(TEXT_MAX);
    char *hex = malloc(LINE_MAX_), *name_hex = malloc(LINE_MAX_);
    for (char *line = strtok_r(s, "\n", &save); line; line = strtok_r(NULL, "\n", &save)) {
        long end = line - s + (long)strlen(line) + 1;
        if (first) { first = 0; if (strcmp(line, CFG_MAGIC)) break; continue; }
        if (ended) { ended = 0; break; }                        /* nothing may follow "end" */
        if (strcmp(line, "end") == 0) { ended = 1; continue; }
        entry_t e = {0};
        char kind[16];
        int ok_ = 0, n = 0;
        if (sscanf(line, "%15s", kind) != 1 || strlen(line) >= LINE_MAX_) break;
        if (strcmp(kind, "dev") == 0 && sscanf(line, "dev %d %d %s", &e.a, &e.b, hex) == 3) {
            const cmd_t *c = cmd_find(e.a);
            n = unhex(hex, tmp, TEXT_MAX);
            ok_ = c && n == c->size && (c->per_channel ? e.b >= 0 && e.b < DEV_CHANNELS : e.b == -1);
            e.kind = K_DEV;
        } else if (strcmp(kind, "text") == 0 && sscanf(line, "text %d %s %s", &e.a, name_hex, hex) == 3) {
            int m = unhex(name_hex, (unsigned char *)e.name, NAME_MAX_ - 1);
            n = unhex(hex, tmp, TEXT_MAX);
            ok_ = m > 0 && n > 0 && channel_ok(e.a) && tmp[n - 1] == 0;
            e.kind = K_TEXT;
        } else if (strcmp(kind, "cfg") == 0 && sscanf(line, "cfg %d %s", &e.a, hex) == 2) {
            n = unhex(hex, tmp, TEXT_MAX);
            ok_ = cfg_type_ok(e.a) && n == CFG_BLOCK;
            e.kind = K_CFG;
        } else if (strcmp(kind, "platform") == 0 && sscanf(line, "platform %d %d %d %s", &e.a, &e.b, &e.c, hex) == 4) {
            n = unhex(hex, tmp, PLAT_MAX);
            ok_ = e.a >= 0 && channel_ok(e.b) && n > 0;
            e.kind = K_PLATFORM;
        } else if (strcmp(kind, "record") == 0 && sscanf(line, "record %d %d %d", &e.a, &e.b, &e.c) == 3) {
            ok_ = e.a >= 0 && e.a < DEV_CHANNELS && e.b >= 0 && e.b <= 2 && e.c >= 0 && e.c <= 2;
        }
        if (!ok_) break;
        e.size = n;
        e.data = malloc(n > 0 ? n : 1);
        memcpy(e.data, tmp, n);
        e.end = end;
        if (x->nentries == cap) x->entries = realloc(x->entries, (cap *= 2) * sizeof(entry_t));
        x->entries[x->nentries++] = e;
    }
    free(tmp); free(hex); free(name_hex);
    return ended;
}

static void apply_entry(const entry_t *e)
{
    lock();
    if (e->kind) item_put(e->kind, e->a, e->b, e->kind == K_PLATFORM ? e->c : 0, e->kind == K_TEXT ? e->name : NULL, e->data, e->size);
    else { g_record_state[e->a] = e->b; g_extra_record_state[e->a] = e->c; }
    unlock();
}

static int export_tick(handle_t *h)
{
    xfer_t *x = h->data;
    long step = (x->total + 7) / 8, n = x->total - x->done < step ? x->total - x->done : step;
    if (fwrite(x->text.s + x->done, 1, n, x->f) != (size_t)n) return 0;
    x->done += n;
    if (x->done == x->total) fflush(x->f);
    if (x->pos_cb) x->pos_cb(h->id, (int)x->total, (int)x->done, x->user);
    return x->done < x->total;
}

static int import_tick(handle_t *h)
{
    xfer_t *x = h->data;
    int step = (x->nentries + 7) / 8;
    for (int k = 0; k < step && x->next < x->nentries; k++) {
        apply_entry(&x->entries[x->next]);
        x->done = x->entries[x->next++].end;
    }
    if (x->next == x->nentries) {
        x->done = x->total;
        dev_log(DH_LOG_CONFLOAD, x->who, "config file imported");
    }
    if (x->pos_cb) x->pos_cb(h->id, (int)x->total, (int)x->done, x->user);
    return x->next < x->nentries;
}

static long start_xfer(int kind, long login, xfer_t *x, int (*tick)(handle_t *))
{
    long id = h_new(kind, login, -1, x, xfer_free);
    if (!id) return 0;
    handle_t *h = h_get(id, kind);
    if (tick) h_start(h, tick, STREAM_MS);
    ok();
    return id;
}

EXPORT long CLIENT_ExportConfigFile(long lLoginID, int nConfigFileType, char *szFileName,
                                    fDownLoadPosCallBack cbDownLoadPos, int dwUser)
{
    login_t *l = login_get(lLoginID);
    if (!l) return 0;
    if (nConfigFileType != 0) { set_err(NET_NOT_SUPPORTED); return 0; }    /* DH_CONFIGFILE_ALL */
    if (!szFileName || !*szFileName) { set_err(NET_ILLEGAL_PARAM); return 0; }
    FILE *f = fopen(szFileName, "wb");
    if (!f) { set_err(NET_OPEN_FILE_ERROR); return 0; }
    xfer_t *x = calloc(1, sizeof *x);
    x->f = f;
    copy_str(x->path, szFileName, sizeof x->path);
    lock();
    export_text(&x->text);
    unlock();
    x->total = x->text.len;
    x->pos_cb = cbDownLoadPos;
    x->user = dwUser;
    return start_xfer(H_EXPORT, lLoginID, x, export_tick);
}

EXPORT BOOL CLIENT_StopExportCfgFile(long lExportID) { return h_close(lExportID, H_EXPORT); }

/* reads a whole file into b; 0 when it can't be opened */
static int read_file(const char *path, buf_t *b)
{
    FILE *f = fopen(path, "rb");
    if (!f) return 0;
    char chunk[65536];
    size_t n;
    while ((n = fread(chunk, 1, sizeof chunk, f)) > 0) {
        if (b->len + (long)n + 1 > b->cap) { b->cap = (b->len + n + 1) * 2; b->s = realloc(b->s, b->cap); }
        memcpy(b->s + b->len, chunk, n);
        b->len += n;
    }
    fclose(f);
    if (!b->s) b->s = calloc(1, 1);
    b->s[b->len] = 0;
    return 1;
}

EXPORT long CLIENT_ImportConfigFile(long lLoginID, char *szFileName, fDownLoadPosCallBack cbUploadPos,
                                    int dwUser, int nWaitTime)
{
    login_t *l = login_get(lLoginID);
    if (!l) return 0;
    if (!szFileName || !*szFileName) { set_err(NET_ILLEGAL_PARAM); return 0; }
    xfer_t *x = calloc(1, sizeof *x);
    if (!read_file(szFileName, &x->text)) { xfer_free(x); set_err(NET_OPEN_FILE_ERROR); return 0; }
    x->total = x->text.len;
    if ((long)strlen(x->text.s) != x->text.len || !parse_config(x)) {
        xfer_free(x);
        set_err(NET_ILLEGAL_PARAM);
        return 0;
    }
    x->pos_cb = cbUploadPos;
    x->user = dwUser;
    copy_str(x->who, l->user, sizeof x->who);
    return start_xfer(H_IMPORT, lLoginID, x, import_tick);
}

EXPORT BOOL CLIENT_StopImportCfgFile(long lImportID) { return h_close(lImportID, H_IMPORT); }

/* ---- upgrade and file transfer ---- */
/* opens the file to send; 0 with the last error set when it is missing or empty */
static xfer_t *open_send(long login, const char *path)
{
    login_t *l = login_get(login);
    if (!l) return NULL;
    if (!path || !*path) { set_err(NET_ILLEGAL_PARAM); return NULL; }
    FILE *f = fopen(path, "rb");
    if (!f) { set_err(NET_OPEN_FILE_ERROR); return NULL; }
    fseek(f, 0, SEEK_END);
    long size = ftell(f);
    rewind(f);
    if (size <= 0 || size > 0x7fffffffL) { fclose(f); set_err(NET_ILLEGAL_PARAM); return NULL; }
    xfer_t *x = calloc(1, sizeof *x);
    x->f = f;
    x->total = size;
    x->login = login;
    copy_str(x->who, l->user, sizeof x->who);
    return x;
}

/* sends the next part of the file (an eighth of it); 1 while more is left */
static int send_part(xfer_t *x)
{
    long step = (x->total + 7) / 8, left = step < x->total - x->done ? step : x->total - x->done;
    unsigned char chunk[65536];
    while (left > 0) {
        size_t n = fread(chunk, 1, left < (long)sizeof chunk ? (size_t)left : sizeof chunk, x->f);
        if (!n) { x->total = x->done; break; }                  /* the file got shorter */
        for (size_t i = 0; i < n; i++) x->sum = x->sum * 31 + chunk[i];
        x->done += n;
        left -= n;
    }
    return x->done < x->total;
}

static int upgrade_tick(handle_t *h)
{
    xfer_t *x = h->data;
    int more = send_part(x);
    if (!more) dev_log(DH_LOG_UPGRADE, x->who, "upgrade type %d %ld bytes sum %08x", x->type, x->total, x->sum);
    if (x->up_cb) x->up_cb(x->login, h->id, (int)x->total, (int)x->done, x->user);
    return more;
}

EXPORT long CLIENT_StartUpgradeEx(long lLoginID, int emtype, char *pchFileName, fUpgradeCallBack cbUpgrade, int dwUser)
{
    if (!login_get(lLoginID)) return 0;
    if (emtype < 0 || emtype > 6) { set_err(NET_NOT_SUPPORTED); return 0; } /* EM_UPGRADE_TYPE, 0 the whole firmware */
    xfer_t *x = open_send(lLoginID, pchFileName);
    if (!x) return 0;
    x->type = emtype;
    x->up_cb = cbUpgrade;
    x->user = dwUser;
    return start_xfer(H_UPGRADE, lLoginID, x, NULL);
}

EXPORT long CLIENT_StartUpgrade(long lLoginID, char *pchFileName, fUpgradeCallBack cbUpgrade, int dwUser)
{
    return CLIENT_StartUpgradeEx(lLoginID, 0, pchFileName, cbUpgrade, dwUser);
}

EXPORT BOOL CLIENT_SendUpgrade(long lUpgradeID)
{
    handle_t *h = h_get(lUpgradeID, H_UPGRADE);
    if (!h) return FALSE;
    xfer_t *x = h->data;
    lock();
    int again = x->sending;
    x->sending = 1;
    unlock();
    if (again) return fail(NET_ILLEGAL_PARAM);                  /* it is already sent or being sent */
    h_start(h, upgrade_tick, STREAM_MS);
    return ok();
}

EXPORT BOOL CLIENT_StopUpgrade(long lUpgradeID) { return h_close(lUpgradeID, H_UPGRADE); }

static int trans_tick(handle_t *h)
{
    xfer_t *x = h->data;
    int more = send_part(x);
    if (!more) dev_log(x->type == 44 ? DH_LOG_BACKUP : DH_LOG_UPGRADE, x->who, "%s %ld bytes sum %08x",
                       x->type == 44 ? "burn file" : "upgrade file", x->total, x->sum);
    if (x->trans_cb) x->trans_cb(h->id, x->type, !more, (int)x->done, (int)x->total, x->user);
    return more;
}

EXPORT long CLIENT_FileTransmit(long lLoginID, int dwTransType, char *pszSendFileName, int dwReserved,
                                fTransFileCallBack cbTransFile, int dwUserData, int waittime)
{
    if (!login_get(lLoginID)) return 0;
    if (dwTransType == 2 || dwTransType == 43) {                /* UPGRADEFILETRANS_STOP / FILETRANS_STOP */
        handle_t *h = h_get(dwReserved, H_FILETRANS);
        if (!h) return 0;
        xfer_t *x = h->data;
        if (h->login != lLoginID || x->type != (dwTransType == 2 ? 0 : 44)) { set_err(NET_INVALID_HANDLE); return 0; }
        return h_close(dwReserved, H_FILETRANS) ? dwReserved : 0;
    }
    if (dwTransType != 0 && dwTransType != 44) { set_err(NET_NOT_SUPPORTED); return 0; }
    xfer_t *x = open_send(lLoginID, pszSendFileName);
    if (!x) return 0;
    x->type = dwTransType;
    x->trans_cb = cbTransFile;
    x->user = dwUserData;
    return start_xfer(H_FILETRANS, lLoginID, x, trans_tick);
}
