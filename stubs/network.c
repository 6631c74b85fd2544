/* STAND-IN, not the vendor's SDK: the alarm server and device registration (a real TCP
 * listener on this machine) and the device search and network setup of the simulated device.
 *
 * Records as this stand-in lays them out (no Java class describes them):
 *   What a peer sends to a ListenServer/StartService listener is read as text lines ending in
 *   '\n' (a '\r' before it is dropped; 1023 bytes without a newline make a line too). Each line
 *   reaches fServiceCallBack with the listener's handle, the peer's address text and port:
 *       "REGISTER <device id>"  lCommand DH_DVR_SERIAL_RETURN (1), CBBuf the device id text
 *       any other line          lCommand 0 (plain data), CBBuf the line's text
 *       the peer closed         lCommand DH_DVR_DISCONNECT (-1), CBBuf NULL, BufLen 0
 *   CBBuf is NUL-terminated, BufLen its length without the NUL.
 *   ResponseDevReg(ip, sMainKeyInfo, devPort, bAccept) answers a peer that sent REGISTER with the
 *       line "ACCEPT[ <sMainKeyInfo>]\n" or "REFUSE[ <sMainKeyInfo>]\n"; a refused peer is then
 *       disconnected. ip is the peer's address text or the device id it registered with (dahua:
 *       sDeviceID); devPort is the port fServiceCallBack reported, 0 for any (dahua: wTcpPort);
 *       sMainKeyInfo is optional.
 *   ControlRegisterServer sends "REGISTER <serial>\n" to a server on 127.0.0.1/localhost and
 *       waits for that answer; a server elsewhere is not contacted and counts as accepting.
 *   GetDVRIPByResolveSvr: the resolve server is this machine (127.0.0.1/localhost, any port);
 *       the name is sDVRName (wDVRNameLen bytes) or, when that is empty, the last argument
 *       (galrerio: the serial; dahua: byIpMatchType, read as text); the device's address text
 *       goes to szDVRIP, whose length is the fourth argument.
 *   QueryControlRegServerInfo: the servers registered through ControlRegisterServer and not yet
 *       dropped by ControlDisconnectRegServer or a logout.
 *   SearchDevices: an array of dahua.DEVICE_NET_INFO, one per device that answers (156 bytes);
 *       bBroadCastIp (galrerio's fifth argument, dahua has none) is not read.
 */
#define _GNU_SOURCE
#include "stub.h"
#include <arpa/inet.h>
#include <errno.h>
#include <fcntl.h>
#include <netinet/in.h>
#include <poll.h>
#include <strings.h>
#include <sys/socket.h>
#include <unistd.h>

#define DH_DVR_SERIAL_RETURN 1
#define DH_DVR_DISCONNECT (-1)
#define NET_ERROR_CONTROL_AUTOREGISTER ((int)0x80000145)
#define MAX_PEERS 16
#define LINE_MAX_LEN 1024
#define MAX_REG_SERVERS 100              /* DH_CONTROL_AUTO_REGISTER_NUM */

typedef int (*fServiceCallBack)(long lHandle, char *pIp, short wPort, long lCommand, void *CBBuf,
                                int BufLen, int dwUser);

/* ---- listeners ---- */
typedef struct {
    int fd;
    char ip[64];
    int port;
    int registered;
    char id[64];                        /* the device id sent with REGISTER */
    int len;
    char buf[LINE_MAX_LEN];
} peer_t;

typedef struct {
    int fd;
    fServiceCallBack cb;
    int user;
    int npeers;
    peer_t peers[MAX_PEERS];
} server_t;

typedef struct {
    char ip[64];
    int port;
    long cmd;
    int len;
    char *data;
} event_t;

typedef struct { event_t *e; int n, cap; } events_t;

static void server_free(void *p)
{
    server_t *s = p;
    for (int i = 0; i < s->npeers; i++) close(s->peers[i].fd);
    close(s->fd);
    free(s);
}

static void add_event(events_t *ev, const peer_t *p, long cmd, const char *data, int len)
{
    if (ev->n == ev->cap) {
        ev->cap = ev->cap ? 2 * ev->cap : 8;
        ev->e = realloc(ev->e, ev->cap * sizeof *ev->e);
    }
    event_t *e = &ev->e[ev->n++];
    copy_str(e->ip, p->ip, sizeof e->ip);
    e->port = p->port;
    e->cmd = cmd;
    e->len = len;
    e->data = NULL;
    if (data) {
        e->data = malloc(len + 1);
        memcpy(e->data, data, len);
        e->data[len] = 0;
    }
}

/* one line of a peer: a registration or plain data */
static void peer_line(events_t *ev, peer_t *p, char *line, int len)
{
    if (len > 0 && line[len - 1] == '\r') len--;
    line[len] = 0;
    if (strncmp(line, "REGISTER ", 9) == 0) {
        p->registered = 1;
        copy_str(p->id, line + 9, sizeof p->id);
        add_event(ev, p, DH_DVR_SERIAL_RETURN, line + 9, len - 9);
    } else add_event(ev, p, 0, line, len);
}

static void peer_remove(server_t *s, int i)
{
    close(s->peers[i].fd);
    s->peers[i] = s->peers[--s->npeers];
}

/* accepts waiting peers, reads what they sent, then hands it to fServiceCallBack */
static int server_tick(handle_t *h)
{
    server_t *s = h->data;
    events_t ev = {0};
    lock();
    for (;;) {
        struct sockaddr_in a;
        socklen_t alen = sizeof a;
        int fd = accept4(s->fd, (struct sockaddr *)&a, &alen, SOCK_NONBLOCK);
        if (fd < 0) break;
        if (s->npeers == MAX_PEERS) { close(fd); continue; }
        peer_t *p = &s->peers[s->npeers++];
        memset(p, 0, sizeof *p);
        p->fd = fd;
        inet_ntop(AF_INET, &a.sin_addr, p->ip, sizeof p->ip);
        p->port = ntohs(a.sin_port);
    }
    for (int i = 0; i < s->npeers; i++) {
        peer_t *p = &s->peers[i];
        int r = recv(p->fd, p->buf + p->len, sizeof p->buf - 1 - p->len, 0);
        if (r > 0) {
            p->len += r;
            char *nl;
            while ((nl = memchr(p->buf, '\n', p->len))) {
                int n = nl - p->buf;
                peer_line(&ev, p, p->buf, n);
                p->len -= n + 1;
                memmove(p->buf, nl + 1, p->len);
            }
            if (p->len == (int)sizeof p->buf - 1) { peer_line(&ev, p, p->buf, p->len); p->len = 0; }
        } else if (r == 0 || (errno != EAGAIN && errno != EWOULDBLOCK)) {
            if (p->len) peer_line(&ev, p, p->buf, p->len);
            add_event(&ev, p, DH_DVR_DISCONNECT, NULL, 0);
            peer_remove(s, i--);
        }
    }
    fServiceCallBack cb = s->cb;
    int user = s->user;
    unlock();
    for (int i = 0; i < ev.n; i++) {
        event_t *e = &ev.e[i];
        if (cb && !h->stop) cb(h->id, e->ip, (short)e->port, e->cmd, e->data, e->len, user);
        free(e->data);
    }
    free(ev.e);
    return 1;
}

/* address text of this machine to bind: NULL or "" for every address */
static int parse_addr(const char *ip, struct in_addr *out)
{
    if (!ip || !*ip) { out->s_addr = htonl(INADDR_ANY); return 1; }
    if (strcmp(ip, DEV_HOSTNAME) == 0) ip = DEV_IP;
    return inet_pton(AF_INET, ip, out) == 1;
}

static int is_local(const char *ip)
{
    return strcmp(ip, DEV_IP) == 0 || strcmp(ip, DEV_HOSTNAME) == 0;
}

/* a listener of that kind at ip:port; a port that can't be bound (taken): NET_NETWORK_ERROR */
static long server_start(int kind, const char *ip, short port, fServiceCallBack cb, int user)
{
    struct sockaddr_in a = {0};
    if (!need_init()) return 0;
    if (!cb || !port || !parse_addr(ip, &a.sin_addr)) { set_err(NET_ILLEGAL_PARAM); return 0; }
    a.sin_family = AF_INET;
    a.sin_port = htons((unsigned short)port);
    int fd = socket(AF_INET, SOCK_STREAM | SOCK_NONBLOCK | SOCK_CLOEXEC, 0), one = 1;
    if (fd < 0) { set_err(NET_SYSTEM_ERROR); return 0; }
    setsockopt(fd, SOL_SOCKET, SO_REUSEADDR, &one, sizeof one);
    if (bind(fd, (struct sockaddr *)&a, sizeof a) || listen(fd, 8)) {
        close(fd);
        set_err(NET_NETWORK_ERROR);
        return 0;
    }
    server_t *s = calloc(1, sizeof *s);
    s->fd = fd;
    s->cb = cb;
    s->user = user;
    return h_start_new(h_new(kind, 0, -1, s, server_free), kind, server_tick);
}

/* dwTimeout: a local listener answers at once, so it is not read */
EXPORT long CLIENT_ListenServer(char *ip, short port, int dwTimeout, fServiceCallBack cbListen, int dwUserData)
{
    return server_start(H_LISTENSERVER, ip, port, cbListen, dwUserData);
}

EXPORT BOOL CLIENT_StopListenServer(long lServer) { return h_close(lServer, H_LISTENSERVER); }

/* ip: the address to listen on (dahua: sMainKeyInfo); the fourth argument (dwTimeout, dahua:
   systemVerMain) is not read; the fifth (dwUserData, dahua: systemVerSub) goes to the callback */
EXPORT long CLIENT_StartService(short port, char *ip, fServiceCallBack cbListen, int dwTimeout, int dwUserData)
{
    return server_start(H_SERVICE, ip, port, cbListen, dwUserData);
}

EXPORT BOOL CLIENT_StopService(long lService) { return h_close(lService, H_SERVICE); }

EXPORT BOOL CLIENT_ResponseDevReg(char *ip, char *sMainKeyInfo, short devPort, BOOL bAccept)
{
    static const int kinds[] = {H_LISTENSERVER, H_SERVICE};
    if (!need_init()) return FALSE;
    if (!ip || !*ip) return fail(NET_ILLEGAL_PARAM);
    int port = (unsigned short)devPort, done = 0;
    char answer[160];
    snprintf(answer, sizeof answer, "%s%s%.128s\n", bAccept ? "ACCEPT" : "REFUSE",
             sMainKeyInfo && *sMainKeyInfo ? " " : "", str_or_empty(sMainKeyInfo));
    long ids[64];
    lock();
    for (int k = 0; k < 2; k++) {
        int n = h_list(kinds[k], ids, 64);
        for (int i = 0; i < n; i++) {
            handle_t *h = h_get(ids[i], kinds[k]);
            server_t *s = h ? h->data : NULL;
            for (int j = 0; s && j < s->npeers; j++) {
                peer_t *p = &s->peers[j];
                if (!p->registered || (port && p->port != port) || (strcmp(p->ip, ip) && strcmp(p->id, ip)))
                    continue;
                send(p->fd, answer, strlen(answer), MSG_NOSIGNAL | MSG_DONTWAIT);
                done++;
                if (!bAccept) peer_remove(s, j--);
            }
        }
    }
    unlock();
    return done ? ok() : fail(NET_ILLEGAL_PARAM);
}

/* ---- the device's registration servers ---- */
typedef struct {
    char url[32];
    int port;
    int fd;                             /* the connection to a local server, -1 for a simulated one */
    int registered;
} regconn_t;

typedef struct {
    char szServerIp[32];
    int nServerPort;
    char reserved[64];
} DHDEV_SERVER_INFO;

typedef struct {
    int nRegisterServerCount;
    DHDEV_SERVER_INFO lstServerInfo[MAX_REG_SERVERS];
} DEV_SERVER_AUTOREGISTER;

static void regconn_free(void *p)
{
    regconn_t *c = p;
    if (c->fd >= 0) close(c->fd);
    free(c);
}

static int wait_ms(int waittime) { return waittime > 0 && waittime < 30000 ? waittime : 5000; }

/* lLoginID (dahua names it lConnectHandle): the device's login. A server on this machine is
   connected for real (refused: NET_ERROR_CONNECT_FAILED); one elsewhere is not contacted and
   is kept as a reachable server */
EXPORT long CLIENT_ControlConnectServer(long lLoginID, char *pUrl, short nPort, int waittime)
{
    login_t *l = login_get(lLoginID);
    if (!l) return 0;
    if (!pUrl || !*pUrl || strlen(pUrl) >= 32 || !nPort) { set_err(NET_ILLEGAL_PARAM); return 0; }
    regconn_t *c = calloc(1, sizeof *c);
    copy_str(c->url, pUrl, sizeof c->url);
    c->port = (unsigned short)nPort;
    c->fd = -1;
    if (is_local(pUrl)) {
        struct sockaddr_in a = {0};
        a.sin_family = AF_INET;
        a.sin_port = htons(c->port);
        inet_pton(AF_INET, DEV_IP, &a.sin_addr);
        c->fd = socket(AF_INET, SOCK_STREAM | SOCK_CLOEXEC, 0);
        if (c->fd < 0 || connect(c->fd, (struct sockaddr *)&a, sizeof a)) {
            regconn_free(c);
            set_err(NET_ERROR_CONNECT_FAILED);
            return 0;
        }
    }
    long id = h_new(H_CONNECT, lLoginID, -1, c, regconn_free);
    if (id) ok();
    return id;
}

static regconn_t *regconn_get(long lLoginID, long lConnectHandle)
{
    if (!login_get(lLoginID)) return NULL;
    handle_t *h = h_get(lConnectHandle, H_CONNECT);
    if (h && h->login != lLoginID) { set_err(NET_INVALID_HANDLE); return NULL; }
    return h ? h->data : NULL;
}

/* reads the server's answer line; 1 accepted, 0 refused, -1 no answer in time */
static int read_answer(int fd, int ms)
{
    char line[160];
    int len = 0;
    while (len < (int)sizeof line - 1) {
        struct pollfd p = {fd, POLLIN, 0};
        if (poll(&p, 1, ms) <= 0) return -1;
        int r = recv(fd, line + len, 1, 0);
        if (r <= 0) return -1;
        if (line[len] == '\n') break;
        len++;
    }
    return strncmp(line, "ACCEPT", 6) == 0 ? 1 : strncmp(line, "REFUSE", 6) == 0 ? 0 : -1;
}

EXPORT BOOL CLIENT_ControlRegisterServer(long lLoginID, long lConnectHandle, int waittime)
{
    regconn_t *c = regconn_get(lLoginID, lConnectHandle);
    if (!c) return FALSE;
    if (c->fd >= 0) {
        char line[80];
        int n = snprintf(line, sizeof line, "REGISTER %s\n", DEV_SERIAL);
        if (send(c->fd, line, n, MSG_NOSIGNAL) != n) return fail(NET_NETWORK_ERROR);
        int answer = read_answer(c->fd, wait_ms(waittime));
        if (answer < 0) return fail(NET_NETWORK_ERROR);
        if (!answer) return fail(NET_ERROR_CONTROL_AUTOREGISTER);
    }
    lock(); c->registered = 1; unlock();
    dev_log(256, "", "register server %s:%d", c->url, c->port);     /* DH_LOG_CONFSAVE */
    return ok();
}

EXPORT BOOL CLIENT_ControlDisconnectRegServer(long lLoginID, long lConnectHandle)
{
    if (!regconn_get(lLoginID, lConnectHandle)) return FALSE;
    return h_close(lConnectHandle, H_CONNECT);
}

/* the servers the device is registered to, through any login, in the order they were connected */
EXPORT BOOL CLIENT_QueryControlRegServerInfo(long lLoginID, DEV_SERVER_AUTOREGISTER *pInParam, int waittime)
{
    if (!login_get(lLoginID)) return FALSE;
    if (!pInParam) return fail(NET_ILLEGAL_PARAM);
    long ids[MAX_REG_SERVERS * 2];
    int n = h_list(H_CONNECT, ids, MAX_REG_SERVERS * 2), count = 0;
    memset(pInParam, 0, sizeof *pInParam);
    lock();
    for (int i = 0; i < n && count < MAX_REG_SERVERS; i++) {
        handle_t *h = h_get(ids[i], H_CONNECT);
        regconn_t *c = h ? h->data : NULL;
        if (!c || !c->registered) continue;
        copy_str(pInParam->lstServerInfo[count].szServerIp, c->url, 32);
        pInParam->lstServerInfo[count++].nServerPort = c->port;
    }
    unlock();
    pInParam->nRegisterServerCount = count;
    return ok();
}

/* ---- device search and network setup ---- */
typedef struct {
    char szIP[16];
    int nPort;
    char szSubmask[16], szGateway[16], szMac[40], szDeviceType[32], bReserved[32];
} DEVICE_NET_INFO;

typedef struct {
    char szIP[16];
    int nPort;
    char szSubmask[16], szGateway[16], szMac[40], szDeviceType[32], szSerialNo[48];
} DEVICE_NET_INFO_EX;

typedef struct {
    int dwSize, nIpNum;
    char szIP[256][16];
} DEVICE_IP_SEARCH_INFO;

typedef void (*fSearchDevicesCB)(DEVICE_NET_INFO_EX *pDevNetInfo, void *pUserData);

/* the device's configured network settings, as a search finds them (login stays at DEV_IP:DEV_PORT) */
static DEVICE_NET_INFO_EX g_net = {DEV_IP, DEV_PORT, "255.0.0.0", DEV_IP, "02:00:7f:00:00:01", DEV_TYPE_NAME, DEV_SERIAL};
static int g_net_version = 1;           /* grows with every ModifyDevice */

EXPORT BOOL CLIENT_SearchDevices(char *pIpBuf, int wIpBufLen, int *dwRetLen, int dwSearchTime, char *bBroadCastIp)
{
    if (!need_init()) return FALSE;
    DEVICE_NET_INFO rec;
    memset(&rec, 0, sizeof rec);
    lock();
    copy_str(rec.szIP, g_net.szIP, sizeof rec.szIP);
    rec.nPort = g_net.nPort;
    copy_str(rec.szSubmask, g_net.szSubmask, sizeof rec.szSubmask);
    copy_str(rec.szGateway, g_net.szGateway, sizeof rec.szGateway);
    copy_str(rec.szMac, g_net.szMac, sizeof rec.szMac);
    copy_str(rec.szDeviceType, g_net.szDeviceType, sizeof rec.szDeviceType);
    unlock();
    if (dwRetLen) *dwRetLen = sizeof rec;
    if (!pIpBuf) return fail(NET_ILLEGAL_PARAM);
    if (wIpBufLen < (int)sizeof rec) return fail(NET_INSUFFICIENT_BUFFER);
    memcpy(pIpBuf, &rec, sizeof rec);
    return ok();
}

typedef struct {
    fSearchDevicesCB cb;
    void *user;
    int seen;                           /* the g_net_version last announced */
} search_t;

/* announces the device when the search starts and again whenever its settings change */
static int search_tick(handle_t *h)
{
    search_t *s = h->data;
    lock();
    int changed = s->seen != g_net_version;
    DEVICE_NET_INFO_EX rec = g_net;
    s->seen = g_net_version;
    unlock();
    if (changed) s->cb(&rec, s->user);
    return 1;
}

/* szLocalIp (the local interface to search from) is not read: the device answers on every one */
EXPORT long CLIENT_StartSearchDevices(fSearchDevicesCB cbSearchDevices, void *pUserData, char *szLocalIp)
{
    if (!need_init()) return 0;
    if (!cbSearchDevices) { set_err(NET_ILLEGAL_PARAM); return 0; }
    search_t *s = calloc(1, sizeof *s);
    s->cb = cbSearchDevices;
    s->user = pUserData;
    return h_start_new(h_new(H_SEARCH, 0, -1, s, free), H_SEARCH, search_tick);
}

EXPORT BOOL CLIENT_StopSearchDevices(long lSearchHandle) { return h_close(lSearchHandle, H_SEARCH); }

/* asks each address in turn; only the device's configured address answers, on the caller's thread */
EXPORT BOOL CLIENT_SearchDevicesByIPs(DEVICE_IP_SEARCH_INFO *ipsInfo, fSearchDevicesCB pCBSearchDevices, int dwUserData,
                                      char *szLocalIp, int dwWaitTime)
{
    if (!need_init()) return FALSE;
    if (!ipsInfo || !pCBSearchDevices || ipsInfo->nIpNum < 0 || ipsInfo->nIpNum > 256) return fail(NET_ILLEGAL_PARAM);
    for (int i = 0; i < ipsInfo->nIpNum; i++) {
        char ip[16];
        copy_str(ip, ipsInfo->szIP[i], sizeof ip);
        lock();
        DEVICE_NET_INFO_EX rec = g_net;
        unlock();
        if (strcmp(ip, rec.szIP) == 0) pCBSearchDevices(&rec, (void *)(intptr_t)dwUserData);
    }
    return ok();
}

static int valid_ip(const char *s, int size)
{
    struct in_addr a;
    return memchr(s, 0, size) && inet_pton(AF_INET, s, &a) == 1;
}

/* error: 0 done, 1 no device has that MAC or serial, 2 a setting is not valid */
EXPORT BOOL CLIENT_ModifyDevice(DEVICE_NET_INFO_EX *pDevNetInfo, int dwWaitTime, int *error, void *bReserved,
                                char *szLocalIp)
{
    if (error) *error = 0;
    if (!need_init()) return FALSE;
    DEVICE_NET_INFO_EX *p = pDevNetInfo;
    if (!p) return fail(NET_ILLEGAL_PARAM);
    char mac[40], serial[48];
    copy_str(mac, p->szMac, sizeof mac);
    copy_str(serial, p->szSerialNo, sizeof serial);
    lock();
    int found = (*mac || *serial) && (!*mac || strcasecmp(mac, g_net.szMac) == 0)
             && (!*serial || strcmp(serial, g_net.szSerialNo) == 0);
    unlock();
    if (!found) {
        if (error) *error = 1;
        return fail(NET_NETWORK_ERROR);
    }
    if (!valid_ip(p->szIP, sizeof p->szIP) || !valid_ip(p->szSubmask, sizeof p->szSubmask)
        || !valid_ip(p->szGateway, sizeof p->szGateway) || p->nPort <= 0 || p->nPort > 65535) {
        if (error) *error = 2;
        return fail(NET_ILLEGAL_PARAM);
    }
    lock();
    copy_str(g_net.szIP, p->szIP, sizeof g_net.szIP);
    copy_str(g_net.szSubmask, p->szSubmask, sizeof g_net.szSubmask);
    copy_str(g_net.szGateway, p->szGateway, sizeof g_net.szGateway);
    g_net.nPort = p->nPort;
    g_net_version++;
    unlock();
    dev_log(256, "", "net %s:%d", p->szIP, p->nPort);             /* DH_LOG_CONFSAVE */
    return ok();
}

EXPORT BOOL CLIENT_GetDVRIPByResolveSvr(char *pchDVRIP, short wDVRPort, char *szDVRIP, short wDVRIPLen,
                                        char *sDVRName, short wDVRNameLen, char *pchDVRSN)
{
    if (!need_init()) return FALSE;
    if (!pchDVRIP || !szDVRIP) return fail(NET_ILLEGAL_PARAM);
    if (!is_local(pchDVRIP)) return fail(NET_NETWORK_ERROR);        /* no resolve server there */
    char name[64] = "";
    if (sDVRName && wDVRNameLen > 0)
        copy_str(name, sDVRName, wDVRNameLen < (int)sizeof name ? wDVRNameLen + 1 : (int)sizeof name);
    if (!*name && pchDVRSN) copy_str(name, pchDVRSN, sizeof name);
    if (strcmp(name, DEV_SERIAL) && strcmp(name, DEV_HOSTNAME)) return fail(NET_NO_RECORD_FOUND);
    lock();
    char ip[16];
    copy_str(ip, g_net.szIP, sizeof ip);
    unlock();
    if (wDVRIPLen <= (int)strlen(ip)) return fail(NET_INSUFFICIENT_BUFFER);
    copy_str(szDVRIP, ip, wDVRIPLen);
    return ok();
}
