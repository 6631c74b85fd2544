/*
 * STAND-IN, not the vendor's SDK. This header and the C files beside it build libgalrerio.so,
 * a stand-in for the vendor's network SDK and for one simulated device (a small recorder at
 * 127.0.0.1:37777), so that the Java binding (galrerio.GalrerioLibrary, dahua.DahuaLibrary)
 * can be loaded and run without either. Every exported CLIENT_* function mirrors the argument
 * types of its Java declaration: int for Java int and boolean, long for NativeLong, pointers for
 * structures, buffers, PointerType wrappers and callbacks; dwUser stays a 32-bit int.
 * The structures declared here and in the other files mirror their Java classes field for field.
 */
#ifndef GALRERIO_STUB_H
#define GALRERIO_STUB_H

#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

typedef int BOOL;
#define TRUE 1
#define FALSE 0
#define EXPORT __attribute__((visibility("default")))

/* ---- the simulated device ---- */
#define DEV_IP          "127.0.0.1"
#define DEV_HOSTNAME    "localhost"
#define DEV_PORT        37777
#define DEV_ADMIN_USER  "admin"
#define DEV_ADMIN_PASS  "admin"
#define DEV_CHANNELS    4
#define DEV_ALARM_IN    4
#define DEV_ALARM_OUT   2
#define DEV_DISKS       1
#define DEV_SERIAL      "SIM0000000000001"
#define DEV_TYPE        31              /* NET_NVR_SERIAL */
#define DEV_TYPE_NAME   "SIM-NVR0404"
#define DEV_SOFTWARE    "2.608.0000.0"
#define DEV_DISK_MB     (1024 * 1024)   /* one 1 TB disk */
#define DEV_RECORD_DAYS 7               /* continuous one-hour files up to the device's clock */
#define STREAM_MS       40              /* period of every background stream */

/* ---- error codes: the values of GalrerioLibrary's NET_* constants ---- */
#define NET_NOERROR                      (0)
#define NET_ERROR_NETFORBID              ((int)0x80000188)
#define NET_ERROR_REAVE                  ((int)0x80000187)
#define NET_ERROR_SOURCE_IN_USE          ((int)0x80000186)
#define NET_ERROR_MAC_VALIDATE_FAILED    ((int)0x80000180)
#define NET_ERROR_TALK_FAILED            ((int)0x8000017C)
#define NET_ERROR_TALK_RIGHTLESS         ((int)0x8000017B)
#define NET_ERROR_TALK_UNSUPPORTED_ENCODE ((int)0x8000017A)
#define NET_ERROR_TALK_RESOURCE_CONFLICIT ((int)0x80000179)
#define NET_ERROR_TALK_OPENED            ((int)0x80000178)
#define NET_ERROR_TALK_REJECT            ((int)0x80000177)
#define NET_USER_OVERSUPPORTNUM          ((int)0x80000167)
#define NET_GROUP_OVERSUPPORTNUM         ((int)0x80000166)
#define NET_SDK_LOGOUT_ERROR             ((int)0x8000015D)
#define NET_ERROR_CONNECT_FAILED         ((int)0x80000154)
#define NET_DONT_SUPPORT_SUBAREA         ((int)0x80000143)
#define NET_CONFIG_DATAILLEGAL           ((int)0x80000136)
#define NET_CONFIG_DEVBUSY               ((int)0x80000135)
#define NET_USER_INUSE                   ((int)0x80000098)
#define NET_USER_NOMATCHING              ((int)0x80000097)
#define NET_USER_FLASEPWD                ((int)0x80000096)
#define NET_USER_PWD                     ((int)0x80000095)
#define NET_USER_RIGHTOVER               ((int)0x80000094)
#define NET_USER_NOEXIST                 ((int)0x80000093)
#define NET_USER_EXIST                   ((int)0x80000092)
#define NET_GROUP_SAMENAME               ((int)0x80000091)
#define NET_GROUP_RIGHTUSE               ((int)0x80000090)
#define NET_GROUP_HAVEUSER               ((int)0x8000008F)
#define NET_GROUP_RIGHTOVER              ((int)0x8000008E)
#define NET_GROUP_NOEXIST                ((int)0x8000008D)
#define NET_GROUP_EXIST                  ((int)0x8000008C)
#define NET_LOGIN_ERROR_NO_AUTHORIZED    ((int)0x80000071)
#define NET_LOGIN_ERROR_UKEY_LOST        ((int)0x80000070)
#define NET_LOGIN_ERROR_PROTOCOL3_ONLY   ((int)0x8000006F)
#define NET_LOGIN_ERROR_MAXCONNECT       ((int)0x8000006E)
#define NET_LOGIN_ERROR_SUBCONNECT       ((int)0x8000006D)
#define NET_LOGIN_ERROR_NETWORK          ((int)0x8000006C)
#define NET_LOGIN_ERROR_CONNECT          ((int)0x8000006B)
#define NET_LOGIN_ERROR_BUSY             ((int)0x8000006A)
#define NET_LOGIN_ERROR_BLACKLIST        ((int)0x80000069)
#define NET_LOGIN_ERROR_LOCKED           ((int)0x80000068)
#define NET_LOGIN_ERROR_RELOGGIN         ((int)0x80000067)
#define NET_LOGIN_ERROR_TIMEOUT          ((int)0x80000066)
#define NET_LOGIN_ERROR_USER             ((int)0x80000065)
#define NET_LOGIN_ERROR_PASSWORD         ((int)0x80000064)
#define NET_USER_FLASEPWD_TRYTIME        ((int)0x80000056)
#define NET_QUERY_DISKINFO_FAILED        ((int)0x80000054)
#define NET_LISTER_INCORRECT_SERIAL      ((int)0x80000053)
#define NET_SERVER_STOPPED               ((int)0x80000052)
#define NET_SERVER_STARTED               ((int)0x80000051)
#define NET_DEVICE_BUSY                  ((int)0x80000050)
#define NET_UNSUPPORTED                  ((int)0x8000004F)
#define NET_DATA_TOOLONGH                ((int)0x8000004E)
#define NET_AUDIOENCODE_NOTINIT          ((int)0x8000004D)
#define NET_EMPTY_LIST                   ((int)0x8000001F)
#define NET_DOWNLOAD_END                 ((int)0x8000001E)
#define NET_NO_INIT                      ((int)0x8000001D)
#define NET_NO_AUDIO                     ((int)0x8000001C)
#define NET_NO_TALK_CHANNEL              ((int)0x8000001B)
#define NET_NOT_NOW                      ((int)0x8000001A)
#define NET_NOT_AUTHORIZED               ((int)0x80000019)
#define NET_NO_RECORD_FOUND              ((int)0x80000018)
#define NET_NOT_SUPPORTED                ((int)0x80000017)
#define NET_INSUFFICIENT_BUFFER          ((int)0x80000016)
#define NET_RETURN_DATA_ERROR            ((int)0x80000015)
#define NET_PTZ_SET_TIMER_ERROR          ((int)0x80000014)
#define NET_OPEN_FILE_ERROR              ((int)0x80000013)
#define NET_NOT_SAVING                   ((int)0x80000012)
#define NET_REAL_ALREADY_SAVING          ((int)0x80000011)
#define NET_TALK_SENDDATA_ERROR          ((int)0x80000010)
#define NET_TALK_NOT_INIT                ((int)0x8000000F)
#define NET_TALK_INIT_ERROR              ((int)0x8000000E)
#define NET_MULTIPLAY_NOCHANNEL          ((int)0x8000000D)
#define NET_DEC_CLOSE_ERROR              ((int)0x8000000C)
#define NET_SDK_UNINIT_ERROR             ((int)0x80000009)
#define NET_SDK_INIT_ERROR               ((int)0x80000008)
#define NET_ILLEGAL_PARAM                ((int)0x80000007)
#define NET_CLOSE_CHANNEL_ERROR          ((int)0x80000006)
#define NET_OPEN_CHANNEL_ERROR           ((int)0x80000005)
#define NET_INVALID_HANDLE               ((int)0x80000004)
#define NET_DEV_VER_NOMATCH              ((int)0x80000003)
#define NET_NETWORK_ERROR                ((int)0x80000002)
#define NET_SYSTEM_ERROR                 ((int)0x80000001)

/* ---- structures shared by several files ---- */
typedef struct { int dwYear, dwMonth, dwDay, dwHour, dwMinute, dwSecond; } NET_TIME;
/* mirrors dahua.NET_RECORDFILE_INFO / LPNET_RECORDFILE_INFO_struct */
typedef struct {
    int ch;
    char filename[128];
    int size;
    NET_TIME starttime, endtime;
    int driveno, startcluster;
    char nRecordFileType, bImportantRecID, bHint, bReserved;
} NET_RECORDFILE_INFO;

/* ---- callbacks that several files call ---- */
typedef void (*fDisConnect)(long lLoginID, char *pchDVRIP, long nDVRPort, int dwUser);
typedef BOOL (*fMessCallBack)(long lCommand, long lLoginID, char *pBuf, int dwBufLen,
                              char *pchDVRIP, long nDVRPort, int dwUser);

/* ---- common state: init, last error, lock ---- */
extern int g_inited;
void lock(void);                        /* one recursive lock over all stand-in state */
void unlock(void);
void set_err(int code);                 /* last error of the calling thread */
BOOL fail(int code);                    /* set_err(code), return FALSE */
BOOL ok(void);                          /* set_err(NET_NOERROR), return TRUE */
int  need_init(void);                   /* 1 when CLIENT_Init ran, else NET_NO_INIT and 0 */

/* ---- the handle table: one id space for every kind; ids are never reused ---- */
enum {
    H_LOGIN = 1, H_REAL, H_MULTI, H_PLAYBACK, H_DOWNLOAD, H_FIND, H_FINDEX, H_TALK, H_TRANSCOM,
    H_UPGRADE, H_IMPORT, H_EXPORT, H_FILETRANS, H_LISTENSERVER, H_SERVICE, H_SEARCH, H_CONNECT,
    H_DECPLAY, H_LOADPIC, H_MEDIADL, H_FLUXSTAT, H_FINDFLUX, H_FINDNUMBER, H_DIAGNOSIS,
    H_FINDDIAG, H_AUDIOENC, H_GPS, H_GPS_TH, H_SNAPSHOT
};

typedef struct handle handle_t;
struct handle {
    long id;
    int kind;
    long login;                         /* owning login handle, 0 for none */
    int channel;
    void *data;                         /* kind-specific state, freed by free_data on close */
    void (*free_data)(void *);
    int (*tick)(handle_t *);            /* stream step; returns 0 when the stream is finished */
    int interval_ms;
    volatile int stop;
    int running;
    pthread_t thread;
};

typedef struct {                        /* data of an H_LOGIN handle */
    char ip[64];
    int port;
    char user[64];
    int listening;                      /* 0, 1 after StartListen, 2 after StartListenEx */
    int mode[8];                        /* SetDeviceMode values, by EM_USEDEV_MODE */
} login_t;

long h_new(int kind, long login, int channel, void *data, void (*free_data)(void *));
/* the handle of that kind, or NULL with NET_NO_INIT / NET_INVALID_HANDLE (unknown, closed, other
   kind, or its login logged out) */
handle_t *h_get(long id, int kind);
/* like h_get for an H_LOGIN handle; returns its login_t */
login_t *login_get(long id);
/* checks the handle like h_get, then stops its stream and frees it */
BOOL h_close(long id, int kind);
/* every handle of a kind (0 for every kind), in creation order; returns the count stored */
int h_list(int kind, long *ids, int max);
/* registers a function that forgets a file's callbacks and state set outside any handle;
   CLIENT_Cleanup calls each one (register from a constructor) */
void at_cleanup(void (*forget)(void));
/* run h->tick every interval_ms on a background thread until h_close or tick returns 0 */
void h_start(handle_t *h, int (*tick)(handle_t *), int interval_ms);
/* h_start every STREAM_MS on a new handle id (0 when h_new failed) and clear the error; returns
   id, or 0 when it is already gone */
long h_start_new(long id, int kind, int (*tick)(handle_t *));

/* ---- the device's clock ---- */
time_t dev_now(void);                   /* the device's clock, UTC seconds */
void dev_set_clock(time_t t);
time_t dev_clock_offset(void);          /* the device's clock less this machine's, seconds */
time_t nt_to_t(const NET_TIME *t);      /* NET_TIME (device time, UTC) to seconds */
void t_to_nt(time_t t, NET_TIME *out);
int nt_valid(const NET_TIME *t);

/* ---- the device's state ---- */
#define DEV_MAX_USERS   32
#define DEV_MAX_GROUPS  8
#define DEV_MAX_RIGHTS  64
typedef struct {
    int used, id, group;
    char name[32], password[32], memo[32];
    int reusable;
    int nrights, rights[DEV_MAX_RIGHTS];
} dev_user_t;
typedef struct {
    int used, id;
    char name[32], memo[32];
    int nrights, rights[DEV_MAX_RIGHTS];
} dev_group_t;
extern dev_user_t g_users[DEV_MAX_USERS];
extern dev_group_t g_groups[DEV_MAX_GROUPS];
dev_user_t *dev_user_find(const char *name);

#define DEV_MAX_LOG 1024
typedef struct { time_t t; int type; char user[32]; char text[64]; } dev_log_t;
extern dev_log_t g_log[DEV_MAX_LOG];
extern int g_log_count;
/* appends a log entry (type: a DH_LOG_* value of GalrerioLibrary) */
void dev_log(int type, const char *user, const char *fmt, ...);

extern int g_alarm_in[DEV_ALARM_IN];    /* alarm input states */
extern int g_alarm_out[DEV_ALARM_OUT];  /* alarm output states */
extern int g_motion[DEV_CHANNELS];      /* motion detected per channel */
extern int g_record_state[DEV_CHANNELS];/* 0 auto, 1 manual, 2 off (SetupRecordState) */
#define PTZ_PAN_MAX     3599            /* tenths of a degree, wraps */
#define PTZ_TILT_MAX    900
#define PTZ_ZOOM_MAX    128
#define PTZ_MAX_PRESET  255
#define PTZ_SPEED_MAX   8
extern int g_ptz[DEV_CHANNELS][3];      /* pan (0..PTZ_PAN_MAX), tilt (0..PTZ_TILT_MAX), zoom (1..PTZ_ZOOM_MAX) */
extern int g_preset[DEV_CHANNELS][PTZ_MAX_PRESET + 1][4]; /* set flag, pan, tilt, zoom */
extern int g_keyframe[DEV_CHANNELS][4]; /* MakeKeyFrame requests per channel and sub-channel (0 main) */
extern int g_max_flux;                  /* SetMaxFlux, kbps; 0 for no limit */
extern time_t g_record_since;           /* recordings exist from max(clock - 7 days, this) */
extern int g_disk_state;                /* DH_CTRL_DISK: last ctrlType done on the disk, -1 none */
time_t dev_record_start(void);          /* the first second the disk holds: max(clock - 7 days, g_record_since) */
int dev_disk_used_mb(void);             /* MB the recordings since dev_record_start() take on the disk */

/* Tells listening logins that the alarm inputs or motion changed: sends the per-channel state
   of that kind to fMessCallBack (see core.c for the records). kind is one of the
   DH_ALARM_ALARM_EX, DH_MOTION_ALARM_EX command codes. */
void dev_alarm_changed(int kind);
/* calls fMessCallBack for every login that listens, with this command and buffer */
void dev_send_message(long command, void *buf, int len);

/* synthetic bytes of a channel at a moment: the same channel and time give the same bytes */
void synth_bytes(unsigned char *buf, int len, int channel, long seed);

/* copies a record into a caller buffer of maxlen bytes, or refuses with the needed length in *len
   (NET_ILLEGAL_PARAM for no buffer, NET_INSUFFICIENT_BUFFER when too small) */
BOOL give(const void *rec, int size, void *buf, int maxlen, int *len);
/* copies a C string into a fixed char array, always terminated */
void copy_str(char *dst, const char *src, int size);
/* reads a NUL-terminated string from a caller buffer, NULL-safe (returns "" for NULL) */
const char *str_or_empty(const char *s);

#endif
