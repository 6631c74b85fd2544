/*
 * STAND-IN, not the vendor's SDK: the simulated device's accounts (QueryUserInfo*,
 * OperateUserInfo*), its log (QueryLog, QueryLogEx, QueryDeviceLog, QueryLogCallback), its
 * web pass-through and its picture watermark (TransmitInfoForWeb, WatermarkVerifyForPicture).
 * The users and groups themselves live in core.c (g_users, g_groups), so CLIENT_Login follows
 * every change made here at once.
 *
 * Records that no Java class describes (ByteBuffer/Pointer arguments), as this stand-in lays
 * them out; every int is 4 bytes, little-endian as the machine:
 *   OperateUserInfo / OperateUserInfoEx / OperateUserInfoNew: userinfo points to a
 *       dahua.USER_GROUP_INFO / USER_GROUP_INFO_EX / galrerio.USER_GROUP_INFO_NEW (group
 *       operations) or dahua.USER_INFO / USER_INFO_EX / galrerio.USER_INFO_NEW (user operations)
 *       of that function's generation. emOperate:
 *         0 add group       userinfo: the new group (its dwID is ignored: the device numbers it)
 *         1 delete group    userinfo: the group, found by name
 *         2 modify group    userinfo: the group as it shall be; the second record (reserved /
 *                           operateInfo) the group as it is now, found by name
 *         3 add user        userinfo: the new user (dwID ignored), of an existing dwGroupID
 *         4 delete user     userinfo: the user, found by name
 *         5 modify user     userinfo: the user as it shall be (name, group, rights, memo; not the
 *                           password); the second record: the user as it is now, found by name
 *         6 modify password userinfo: the user's name and present password; the second record:
 *                           a user record whose passWord is the new password
 *       Names and passwords end with a 0 inside their field and are shorter than 32 bytes (the
 *       device's limit): a USER_INFO name has at most 7 characters, USER_INFO_EX 15. Rights are
 *       ids of the device's rights list below. pReserved of OperateUserInfoNew is not read.
 *       Queries of a generation leave out the users and groups whose name or password does not
 *       fit its fields.
 *   QueryLog, QueryLogEx, QueryDeviceLog and QueryLogCallback give the log as an array of
 *       LOG_ITEM { NET_TIME time; int type; char user[32]; char text[64]; }     124 bytes
 *       oldest first; type is a DH_LOG_TYPE value. Its class (DH_LOG_QUERY_TYPE, also the
 *       emLogType of QUERY_DEVICE_LOG_PARAM) is its 256-block plus one: 0-255 DHLOG_SYSTEM 1,
 *       256- CONFIG 2, 512- STORAGE 3, 768- ALARM 4, 1024- RECORD 5, 1280- ACCOUNT 6,
 *       1536- CLEAR 7, 1792- PLAYBACK 8, 2048- MANAGER 9; DHLOG_ALL 0 takes every entry.
 *       QueryDeviceLog keeps the entries of emLogType from stuStartTime to stuEndTime (device
 *       time, both included), numbers them from 0 and gives numbers nStartNum to nEndNum
 *       (both included). fLogDataCallBack gets pieces of at most 8 LOG_ITEMs, dwBufSize bytes
 *       each, nTotalSize the bytes of all pieces, bEnd TRUE on the last. Every search is
 *       logged (DH_LOG_SEARCHLOG) after it answered.
 *   TransmitInfoForWeb: pSendBuf holds a request line "GET <path>" (0-terminated or dwBufLen
 *       bytes); pRecvBuf gets the 0-terminated answer "<code> <reason>\n<body>":
 *         GET /device/type, /device/serial, /device/time ("YYYY-MM-DD hh:mm:ss", device clock),
 *         /device/channels, /alarm/in/<n>, /alarm/out/<n> ("1" on, "0" off; n from 0), /users
 *         (user names, comma separated) -> "200 OK\n<value>"
 *         another path -> "404 Not Found\n"; another request -> "400 Bad Request\n"
 *       reserved is not read.
 *   Watermark of the device's pictures: an 8-byte trailer appended after the picture's bytes:
 *       'W' 'M' 'K' 0x01, then a 32-bit checksum, least significant byte first: FNV-1a
 *       (offset basis 2166136261, prime 16777619) over the device serial DEV_SERIAL's bytes
 *       (no 0) followed by every byte of the picture before the trailer.
 *       int watermark_sign(unsigned char *pic, int len, unsigned char *out);
 *       (exported for the picture makers) writes the len picture bytes and then the trailer to
 *       out (out may be pic when pic has 8 bytes of room) and returns len + 8.
 */
#include "stub.h"
#include <stddef.h>

/* ---- users ---- */

/* the device's rights; core's groups and admin use ids 1 to 4 */
static const struct { int id; const char *name, *memo; } g_rights[] = {
    {1, "Monitor", "live video"},
    {2, "Playback", "play back and download recordings"},
    {3, "Config", "read and change the configuration"},
    {4, "Admin", "manage users, groups and the device"},
    {5, "PTZ", "move cameras"},
    {6, "Record", "start and stop recording"},
    {7, "Backup", "back up recordings"},
    {8, "Log", "read and clear the log"},
};
#define NRIGHTS ((int)(sizeof g_rights / sizeof g_rights[0]))

typedef struct { int dwID; char name[32]; char memo[32]; } USER_RIGHT_INFO;
typedef struct { int dwID; char name[8]; int dwRightNum; int rights[100]; char memo[32]; } USER_GROUP_INFO;
typedef struct { int dwID, dwGroupID; char name[8]; char passWord[8]; int dwRightNum; int rights[100]; char memo[32]; } USER_INFO;
typedef struct { int dwID; char name[16]; int dwRightNum; int rights[100]; char memo[32]; } USER_GROUP_INFO_EX;
typedef struct { int dwID, dwGroupID; char name[16]; char passWord[16]; int dwRightNum; int rights[100]; char memo[32]; } USER_INFO_EX;
typedef struct { int dwID; char name[128]; int dwRightNum; int rights[320]; } USER_GROUP_INFO_NEW;
typedef struct { int dwID; char name[128]; char passWord[128]; int dwGroupID; int dwRightNum; int rights[320]; } USER_INFO_NEW;
typedef struct {
    int dwRightNum; USER_RIGHT_INFO rightList[100];
    int dwGroupNum; USER_GROUP_INFO groupList[20];
    int dwUserNum; USER_INFO userList[200];
} USER_MANAGE_INFO;
typedef struct {
    int dwRightNum; USER_RIGHT_INFO rightList[100];
    int dwGroupNum; USER_GROUP_INFO_EX groupList[20];
    int dwUserNum; USER_INFO_EX userList[200];
} USER_MANAGE_INFO_EX;
typedef struct {
    int dwSize;
    int dwRightNum; int rightList[320];
    int dwGroupNum; USER_GROUP_INFO_NEW groupList[20];
    int dwUserNum; USER_INFO_NEW userList[200];
} USER_MANAGE_INFO_NEW;

/* where the fields of a generation's group and user records are */
typedef struct {
    int gsize, g_id, g_name, g_nrights, g_rights, g_memo;       /* g_memo -1: no memo */
    int usize, u_id, u_group, u_name, u_pw, u_nrights, u_rights, u_memo;
    int namelen, pwlen, maxrights, maxgroups, maxusers;
} gen_t;

#define GEN(G, U, GM, UM, NL, PL, MR) {                                                        \
    sizeof(G), offsetof(G, dwID), offsetof(G, name), offsetof(G, dwRightNum), offsetof(G, rights), GM, \
    sizeof(U), offsetof(U, dwID), offsetof(U, dwGroupID), offsetof(U, name), offsetof(U, passWord), \
    offsetof(U, dwRightNum), offsetof(U, rights), UM, NL, PL, MR, 20, 200 }

static const gen_t GEN_SHORT = GEN(USER_GROUP_INFO, USER_INFO, offsetof(USER_GROUP_INFO, memo),
                                   offsetof(USER_INFO, memo), 8, 8, 100);
static const gen_t GEN_EX = GEN(USER_GROUP_INFO_EX, USER_INFO_EX, offsetof(USER_GROUP_INFO_EX, memo),
                                offsetof(USER_INFO_EX, memo), 16, 16, 100);
static const gen_t GEN_NEW = GEN(USER_GROUP_INFO_NEW, USER_INFO_NEW, -1, -1, 128, 128, 320);

#define INT_AT(rec, off) (*(int *)((char *)(rec) + (off)))
#define STR_AT(rec, off) ((char *)(rec) + (off))

static int right_known(int id)
{
    for (int i = 0; i < NRIGHTS; i++)
        if (g_rights[i].id == id) return 1;
    return 0;
}

/* a name or password from a field of size bytes: 0-terminated inside it, shorter than 32 */
static int get_text(char *dst, const char *field, int size)
{
    int n = (int)strnlen(field, size);
    if (n == size || n >= 32) return 0;
    memcpy(dst, field, n);
    dst[n] = 0;
    return 1;
}

static int get_rights(int *dst, int *count, const void *rec, int off_n, int off_r, int max)
{
    int n = INT_AT(rec, off_n);
    if (n < 0 || n > max || n > DEV_MAX_RIGHTS) return 0;
    for (int i = 0; i < n; i++)
        if (!right_known(dst[i] = INT_AT(rec, off_r + 4 * i))) return 0;
    *count = n;
    return 1;
}

static void put_rights(void *rec, int off_n, int off_r, const int *rights, int n)
{
    INT_AT(rec, off_n) = n;
    for (int i = 0; i < n; i++) INT_AT(rec, off_r + 4 * i) = rights[i];
}

/* a group record of the generation into a device group; 0 when a field is not acceptable */
static int read_group(const gen_t *g, const void *rec, dev_group_t *out)
{
    memset(out, 0, sizeof *out);
    out->id = INT_AT(rec, g->g_id);
    if (!get_text(out->name, STR_AT(rec, g->g_name), g->namelen) || !out->name[0]) return 0;
    if (g->g_memo >= 0) copy_str(out->memo, STR_AT(rec, g->g_memo), sizeof out->memo);
    return get_rights(out->rights, &out->nrights, rec, g->g_nrights, g->g_rights, g->maxrights);
}

static int read_user(const gen_t *g, const void *rec, dev_user_t *out)
{
    memset(out, 0, sizeof *out);
    out->id = INT_AT(rec, g->u_id);
    out->group = INT_AT(rec, g->u_group);
    if (!get_text(out->name, STR_AT(rec, g->u_name), g->namelen) || !out->name[0]) return 0;
    if (!get_text(out->password, STR_AT(rec, g->u_pw), g->pwlen)) return 0;
    if (g->u_memo >= 0) copy_str(out->memo, STR_AT(rec, g->u_memo), sizeof out->memo);
    return get_rights(out->rights, &out->nrights, rec, g->u_nrights, g->u_rights, g->maxrights);
}

static int fits(const char *s, int size) { return (int)strlen(s) < size; }

static void write_group(const gen_t *g, void *rec, const dev_group_t *d)
{
    memset(rec, 0, g->gsize);
    INT_AT(rec, g->g_id) = d->id;
    copy_str(STR_AT(rec, g->g_name), d->name, g->namelen);
    put_rights(rec, g->g_nrights, g->g_rights, d->rights, d->nrights);
    if (g->g_memo >= 0) copy_str(STR_AT(rec, g->g_memo), d->memo, 32);
}

static void write_user(const gen_t *g, void *rec, const dev_user_t *d)
{
    memset(rec, 0, g->usize);
    INT_AT(rec, g->u_id) = d->id;
    INT_AT(rec, g->u_group) = d->group;
    copy_str(STR_AT(rec, g->u_name), d->name, g->namelen);
    copy_str(STR_AT(rec, g->u_pw), d->password, g->pwlen);
    put_rights(rec, g->u_nrights, g->u_rights, d->rights, d->nrights);
    if (g->u_memo >= 0) copy_str(STR_AT(rec, g->u_memo), d->memo, 32);
}

/* fills the groups and users of a generation's manage record; holds the lock */
static void fill_accounts(const gen_t *g, void *groups, int *ngroups, void *users, int *nusers)
{
    int n = 0;
    lock();
    for (int i = 0; i < DEV_MAX_GROUPS && n < g->maxgroups; i++)
        if (g_groups[i].used && fits(g_groups[i].name, g->namelen))
            write_group(g, (char *)groups + g->gsize * n++, &g_groups[i]);
    *ngroups = n;
    n = 0;
    for (int i = 0; i < DEV_MAX_USERS && n < g->maxusers; i++)
        if (g_users[i].used && fits(g_users[i].name, g->namelen) && fits(g_users[i].password, g->pwlen))
            write_user(g, (char *)users + g->usize * n++, &g_users[i]);
    *nusers = n;
    unlock();
}

static void fill_rights(USER_RIGHT_INFO *list, int *count)
{
    memset(list, 0, sizeof(USER_RIGHT_INFO) * 100);
    for (int i = 0; i < NRIGHTS; i++) {
        list[i].dwID = g_rights[i].id;
        copy_str(list[i].name, g_rights[i].name, sizeof list[i].name);
        copy_str(list[i].memo, g_rights[i].memo, sizeof list[i].memo);
    }
    *count = NRIGHTS;
}

EXPORT BOOL CLIENT_QueryUserInfo(long lLoginID, USER_MANAGE_INFO *info, int waittime)
{
    if (!login_get(lLoginID)) return FALSE;
    if (!info) return fail(NET_ILLEGAL_PARAM);
    fill_rights(info->rightList, &info->dwRightNum);
    fill_accounts(&GEN_SHORT, info->groupList, &info->dwGroupNum, info->userList, &info->dwUserNum);
    return ok();
}

EXPORT BOOL CLIENT_QueryUserInfoEx(long lLoginID, USER_MANAGE_INFO_EX *info, int waittime)
{
    if (!login_get(lLoginID)) return FALSE;
    if (!info) return fail(NET_ILLEGAL_PARAM);
    fill_rights(info->rightList, &info->dwRightNum);
    fill_accounts(&GEN_EX, info->groupList, &info->dwGroupNum, info->userList, &info->dwUserNum);
    return ok();
}

EXPORT BOOL CLIENT_QueryUserInfoNew(long lLoginID, USER_MANAGE_INFO_NEW *info, void *pReserved, int dwWaitTime)
{
    if (!login_get(lLoginID)) return FALSE;
    if (!info || info->dwSize < (int)sizeof *info) return fail(NET_ILLEGAL_PARAM);
    memset(info->rightList, 0, sizeof info->rightList);
    for (int i = 0; i < NRIGHTS; i++) info->rightList[i] = g_rights[i].id;
    info->dwRightNum = NRIGHTS;
    fill_accounts(&GEN_NEW, info->groupList, &info->dwGroupNum, info->userList, &info->dwUserNum);
    return ok();
}

static dev_group_t *group_by_name(const char *name)
{
    for (int i = 0; i < DEV_MAX_GROUPS; i++)
        if (g_groups[i].used && strcmp(g_groups[i].name, name) == 0) return &g_groups[i];
    return NULL;
}

static dev_group_t *group_by_id(int id)
{
    for (int i = 0; i < DEV_MAX_GROUPS; i++)
        if (g_groups[i].used && g_groups[i].id == id) return &g_groups[i];
    return NULL;
}

/* the error of one operation, 0 when done; runs under the lock */
static int apply(int op, dev_group_t *g, dev_group_t *g2, dev_user_t *u, dev_user_t *u2)
{
    switch (op) {
    case 0: {                                                   /* add group */
        if (group_by_name(g->name)) return NET_GROUP_EXIST;
        int slot = -1, id = 0;
        for (int i = 0; i < DEV_MAX_GROUPS; i++) {
            if (!g_groups[i].used && slot < 0) slot = i;
            if (g_groups[i].used && g_groups[i].id > id) id = g_groups[i].id;
        }
        if (slot < 0) return NET_GROUP_OVERSUPPORTNUM;
        g->used = 1;
        g->id = id + 1;
        g_groups[slot] = *g;
        return 0;
    }
    case 1: {                                                   /* delete group */
        dev_group_t *d = group_by_name(g->name);
        if (!d) return NET_GROUP_NOEXIST;
        for (int i = 0; i < DEV_MAX_USERS; i++)
            if (g_users[i].used && g_users[i].group == d->id) return NET_GROUP_HAVEUSER;
        d->used = 0;
        return 0;
    }
    case 2: {                                                   /* modify group: g new, g2 old */
        dev_group_t *d = group_by_name(g2->name), *other = group_by_name(g->name);
        if (!d) return NET_GROUP_NOEXIST;
        if (other && other != d) return NET_GROUP_EXIST;
        copy_str(d->name, g->name, sizeof d->name);
        if (g->memo[0] || g2->memo[0]) copy_str(d->memo, g->memo, sizeof d->memo);
        d->nrights = g->nrights;
        memcpy(d->rights, g->rights, sizeof d->rights);
        return 0;
    }
    case 3: {                                                   /* add user */
        if (dev_user_find(u->name)) return NET_USER_EXIST;
        if (!group_by_id(u->group)) return NET_GROUP_NOEXIST;
        int slot = -1, id = 0;
        for (int i = 0; i < DEV_MAX_USERS; i++) {
            if (!g_users[i].used && slot < 0) slot = i;
            if (g_users[i].used && g_users[i].id > id) id = g_users[i].id;
        }
        if (slot < 0) return NET_USER_OVERSUPPORTNUM;
        u->used = 1;
        u->id = id + 1;
        g_users[slot] = *u;
        return 0;
    }
    case 4: {                                                   /* delete user */
        dev_user_t *d = dev_user_find(u->name);
        if (!d) return NET_USER_NOEXIST;
        d->used = 0;
        return 0;
    }
    case 5: {                                                   /* modify user: u new, u2 old */
        dev_user_t *d = dev_user_find(u2->name), *other = dev_user_find(u->name);
        if (!d) return NET_USER_NOEXIST;
        if (other && other != d) return NET_USER_EXIST;
        if (!group_by_id(u->group)) return NET_GROUP_NOEXIST;
        copy_str(d->name, u->name, sizeof d->name);
        d->group = u->group;
        if (u->memo[0] || u2->memo[0]) copy_str(d->memo, u->memo, sizeof d->memo);
        d->nrights = u->nrights;
        memcpy(d->rights, u->rights, sizeof d->rights);
        return 0;
    }
    case 6: {                                                   /* password: u old, u2 new */
        dev_user_t *d = dev_user_find(u->name);
        if (!d) return NET_USER_NOEXIST;
        if (strcmp(d->password, u->password)) return NET_USER_PWD;
        copy_str(d->password, u2->password, sizeof d->password);
        return 0;
    }
    }
    return NET_NOT_SUPPORTED;
}

static BOOL operate(long lLoginID, const gen_t *gen, int op, void *rec, void *second)
{
    static const int log_type[] = {1285, 1286, 1287, 1282, 1283, 1284, 1289};   /* DH_LOG_* */
    static const char *what[] = {"add group", "delete group", "modify group", "add user",
                                 "delete user", "modify user", "modify password"};
    login_t *l = login_get(lLoginID);
    if (!l) return FALSE;
    if (op < 0 || op > 6) return fail(NET_NOT_SUPPORTED);
    int need_second = op == 2 || op == 5 || op == 6;
    if (!rec || (need_second && !second)) return fail(NET_ILLEGAL_PARAM);
    dev_group_t g, g2;
    dev_user_t u, u2;
    int good = op <= 2 ? read_group(gen, rec, &g) && (op != 2 || read_group(gen, second, &g2))
                       : read_user(gen, rec, &u) && (op != 5 || read_user(gen, second, &u2));
    if (good && op == 6) {                                      /* only the new password counts */
        memset(&u2, 0, sizeof u2);
        good = get_text(u2.password, STR_AT(second, gen->u_pw), gen->pwlen);
    }
    if (!good) return fail(NET_ILLEGAL_PARAM);
    char user[32];
    lock();
    copy_str(user, l->user, sizeof user);
    int err = apply(op, &g, &g2, &u, &u2);
    unlock();
    if (err) return fail(err);
    dev_log(log_type[op], user, "%s %s", what[op], op <= 2 ? g.name : u.name);
    return ok();
}

EXPORT BOOL CLIENT_OperateUserInfo(long lLoginID, int emOperate, void *userinfo, void *reserved, int waittime)
{
    return operate(lLoginID, &GEN_SHORT, emOperate, userinfo, reserved);
}

EXPORT BOOL CLIENT_OperateUserInfoEx(long lLoginID, int emOperate, void *userinfo, void *reserved, int waittime)
{
    return operate(lLoginID, &GEN_EX, emOperate, userinfo, reserved);
}

EXPORT BOOL CLIENT_OperateUserInfoNew(long lLoginID, int emOperate, void *pUserInfoNew, void *operateInfo,
                                      void *pReserved, int dwWaitTime)
{
    return operate(lLoginID, &GEN_NEW, emOperate, pUserInfoNew, operateInfo);
}

/* ---- logs ---- */
typedef struct { NET_TIME time; int type; char user[32]; char text[64]; } LOG_ITEM;
typedef struct {
    int emLogType;
    NET_TIME stuStartTime, stuEndTime;
    int nStartNum, nEndNum;
    char bReserved[48];
} QUERY_DEVICE_LOG_PARAM;
typedef void (*fLogDataCallBack)(long lLoginID, char *pBuffer, int dwBufSize, int nTotalSize, BOOL bEnd, int dwUser);

#define LOG_CLASSES     10              /* DHLOG_ALL .. DHLOG_MANAGER */
#define LOG_PIECE       8               /* entries per fLogDataCallBack call */
#define H_LOGCB         0x4C4F47        /* the stream of QueryLogCallback */

static int log_class(int type) { return type >= 0 && type < 9 * 256 ? (type >> 8) + 1 : -1; }

/* the entries of a class (0 all) between two times, numbered from 0, numbers first..last;
   returns a malloc'ed array and its count */
static LOG_ITEM *collect(int cls, time_t from, time_t to, int first, int last, int *count)
{
    lock();
    LOG_ITEM *items = malloc(sizeof(LOG_ITEM) * (g_log_count + 1));
    int n = 0, match = 0;
    for (int i = 0; i < g_log_count; i++) {
        dev_log_t *e = &g_log[i];
        if ((cls && log_class(e->type) != cls) || e->t < from || e->t > to) continue;
        if (match++ < first || match - 1 > last) continue;
        LOG_ITEM *it = &items[n++];
        memset(it, 0, sizeof *it);
        t_to_nt(e->t, &it->time);
        it->type = e->type;
        copy_str(it->user, e->user, sizeof it->user);
        copy_str(it->text, e->text, sizeof it->text);
    }
    unlock();
    *count = n;
    return items;
}

/* hands the entries over with core's give() and logs the search when done */
static BOOL give_log(login_t *l, LOG_ITEM *items, int n, char *buf, int maxlen, int *len)
{
    BOOL r = give(items, n * (int)sizeof(LOG_ITEM), buf, maxlen, len);
    free(items);
    if (!r) return FALSE;
    dev_log(1537, l->user, "log search, %d entries", n);       /* DH_LOG_SEARCHLOG */
    return ok();
}

static BOOL query_class(long lLoginID, int cls, char *buf, int maxlen, int *len)
{
    login_t *l = login_get(lLoginID);
    if (!l) return FALSE;
    if (cls < 0 || cls >= LOG_CLASSES) return fail(NET_NOT_SUPPORTED);
    int n;
    LOG_ITEM *items = collect(cls, 0, (time_t)1 << 40, 0, DEV_MAX_LOG, &n);
    return give_log(l, items, n, buf, maxlen, len);
}

EXPORT BOOL CLIENT_QueryLog(long lLoginID, char *pBuffer, int maxlen, int *pLen, int waittime)
{
    return query_class(lLoginID, 0, pBuffer, maxlen, pLen);
}

EXPORT BOOL CLIENT_QueryLogEx(long lLoginID, int inType, char *out, int maxout, int *outlen, void *reserved,
                              int waittime)
{
    return query_class(lLoginID, inType, out, maxout, outlen);
}

EXPORT BOOL CLIENT_QueryDeviceLog(long lLoginID, QUERY_DEVICE_LOG_PARAM *q, char *pLogBuffer, int maxlen,
                                  int *pLen, int waittime)
{
    login_t *l = login_get(lLoginID);
    if (!l) return FALSE;
    if (!q || !nt_valid(&q->stuStartTime) || !nt_valid(&q->stuEndTime) || q->nStartNum < 0
        || q->nEndNum < q->nStartNum) return fail(NET_ILLEGAL_PARAM);
    if (q->emLogType < 0 || q->emLogType >= LOG_CLASSES) return fail(NET_NOT_SUPPORTED);
    int n;
    LOG_ITEM *items = collect(q->emLogType, nt_to_t(&q->stuStartTime), nt_to_t(&q->stuEndTime),
                              q->nStartNum, q->nEndNum, &n);
    return give_log(l, items, n, pLogBuffer, maxlen, pLen);
}

typedef struct {
    fLogDataCallBack cb;
    int user;
    LOG_ITEM *items;
    int count, sent;
} logcb_t;

static void logcb_free(void *p)
{
    logcb_t *s = p;
    free(s->items);
    free(s);
}

static int logcb_tick(handle_t *h)
{
    logcb_t *s = h->data;
    int n = s->count - s->sent < LOG_PIECE ? s->count - s->sent : LOG_PIECE;
    int end = s->sent + n == s->count;
    s->cb(h->login, (char *)(s->items + s->sent), n * (int)sizeof(LOG_ITEM),
          s->count * (int)sizeof(LOG_ITEM), end, s->user);
    s->sent += n;
    if (end) h_close(h->id, H_LOGCB);                           /* frees itself when the thread ends */
    return !end;
}

EXPORT BOOL CLIENT_QueryLogCallback(long lLoginID, fLogDataCallBack LogListen, int dwUser)
{
    login_t *l = login_get(lLoginID);
    if (!l) return FALSE;
    if (!LogListen) return fail(NET_ILLEGAL_PARAM);
    logcb_t *s = calloc(1, sizeof *s);
    s->cb = LogListen;
    s->user = dwUser;
    s->items = collect(0, 0, (time_t)1 << 40, 0, DEV_MAX_LOG, &s->count);
    long id = h_new(H_LOGCB, lLoginID, -1, s, logcb_free);
    if (!id) return FALSE;
    handle_t *h = h_get(id, H_LOGCB);
    if (!h) return FALSE;
    dev_log(1537, l->user, "log search, %d entries", s->count);    /* DH_LOG_SEARCHLOG */
    h_start(h, logcb_tick, STREAM_MS);
    return ok();
}

/* ---- web pass-through ---- */
EXPORT BOOL CLIENT_TransmitInfoForWeb(long lLoginID, char *pSendBuf, int dwBufLen, char *pRecvBuf,
                                      int dwRecvBufLen, void *reserved, int dwWaitTime)
{
    if (!login_get(lLoginID)) return FALSE;
    if (!pSendBuf || dwBufLen <= 0 || !pRecvBuf || dwRecvBufLen < 0) return fail(NET_ILLEGAL_PARAM);
    char req[256], path[256], body[1024] = "", answer[1100];
    int n = (int)strnlen(pSendBuf, dwBufLen), ch, code = 200;
    if (n >= (int)sizeof req) n = 0;                            /* too long: a bad request */
    memcpy(req, pSendBuf, n);
    req[n] = 0;
    while (n > 0 && (req[n - 1] == '\n' || req[n - 1] == '\r' || req[n - 1] == ' ')) req[--n] = 0;
    char rest;
    lock();
    if (sscanf(req, "GET %255s%c", path, &rest) != 1) code = 400;
    else if (!strcmp(path, "/device/type")) copy_str(body, DEV_TYPE_NAME, sizeof body);
    else if (!strcmp(path, "/device/serial")) copy_str(body, DEV_SERIAL, sizeof body);
    else if (!strcmp(path, "/device/channels")) snprintf(body, sizeof body, "%d", DEV_CHANNELS);
    else if (!strcmp(path, "/device/time")) {
        NET_TIME t;
        t_to_nt(dev_now(), &t);
        snprintf(body, sizeof body, "%04d-%02d-%02d %02d:%02d:%02d", t.dwYear, t.dwMonth, t.dwDay,
                 t.dwHour, t.dwMinute, t.dwSecond);
    } else if (sscanf(path, "/alarm/in/%d%c", &ch, &rest) == 1 && ch >= 0 && ch < DEV_ALARM_IN)
        snprintf(body, sizeof body, "%d", g_alarm_in[ch] != 0);
    else if (sscanf(path, "/alarm/out/%d%c", &ch, &rest) == 1 && ch >= 0 && ch < DEV_ALARM_OUT)
        snprintf(body, sizeof body, "%d", g_alarm_out[ch] != 0);
    else if (!strcmp(path, "/users")) {
        for (int i = 0; i < DEV_MAX_USERS; i++)
            if (g_users[i].used) {
                if (body[0]) strcat(body, ",");
                strcat(body, g_users[i].name);
            }
    } else code = 404;
    unlock();
    snprintf(answer, sizeof answer, "%s\n%s", code == 200 ? "200 OK" : code == 404 ? "404 Not Found"
             : "400 Bad Request", body);
    if ((int)strlen(answer) + 1 > dwRecvBufLen) return fail(NET_INSUFFICIENT_BUFFER);
    memcpy(pRecvBuf, answer, strlen(answer) + 1);
    return ok();
}

/* ---- picture watermark ---- */
static uint32_t watermark_sum(const unsigned char *pic, int len)
{
    uint32_t h = 2166136261u;
    for (const char *s = DEV_SERIAL; *s; s++) h = (h ^ (unsigned char)*s) * 16777619u;
    for (int i = 0; i < len; i++) h = (h ^ pic[i]) * 16777619u;
    return h;
}

int watermark_sign(unsigned char *pic, int len, unsigned char *out)
{
    uint32_t h = watermark_sum(pic, len);
    if (out != pic) memmove(out, pic, len);
    unsigned char t[8] = {'W', 'M', 'K', 1, h & 0xff, (h >> 8) & 0xff, (h >> 16) & 0xff, h >> 24};
    memcpy(out + len, t, sizeof t);
    return len + 8;
}

EXPORT BOOL CLIENT_WatermarkVerifyForPicture(char *sFileName, int *pReturnWaterCode, void *reserved)
{
    if (!need_init()) return FALSE;
    if (!sFileName || !pReturnWaterCode) return fail(NET_ILLEGAL_PARAM);
    FILE *f = fopen(sFileName, "rb");
    if (!f) return fail(NET_OPEN_FILE_ERROR);
    long len = fseek(f, 0, SEEK_END) == 0 ? ftell(f) : -1;
    unsigned char *pic = len >= 0 && len < (1L << 30) ? malloc(len + 1) : NULL;
    int read = pic && fseek(f, 0, SEEK_SET) == 0 && (long)fread(pic, 1, len, f) == len;
    fclose(f);
    if (!read) { free(pic); return fail(NET_OPEN_FILE_ERROR); }
    int good = 0;
    if (len >= 8) {
        const unsigned char *t = pic + len - 8;
        uint32_t h = watermark_sum(pic, (int)len - 8);
        good = t[0] == 'W' && t[1] == 'M' && t[2] == 'K' && t[3] == 1
            && (t[4] | t[5] << 8 | t[6] << 16 | (uint32_t)t[7] << 24) == h;
    }
    free(pic);
    *pReturnWaterCode = good;
    return ok();
}
