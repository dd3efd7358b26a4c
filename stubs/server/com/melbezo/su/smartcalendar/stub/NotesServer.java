package com.melbezo.su.smartcalendar.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.BiFunction;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Stand-in for the app's own HTTP server (see README): a small in-memory server on the JDK's
 * com.sun.net.httpserver that answers every method of the app's Retrofit interfaces
 * (api/UserApi, YunApi, LogApi, CommonApi, NotificationApi, PointApi, and PromoApi of the ad host)
 * with the envelope {code, msg, data} the app reads, and the promo creatives' images. Accounts keep
 * salted password hashes and issued tokens, checked on each call through the Memo-Access-Token header. Nothing is paid unless a test calls
 * {@link #markPaid}. Start it with {@code main(port)} on 127.0.0.1, or in-process with
 * {@link #start(int)} / {@link #shared()}.
 */
public class NotesServer {

    public static final int OK = 0;
    public static final int BAD_PARAM = 201501001;
    // The account codes are the app's own (app/ErrorInfo.java).
    public static final int EMPTY_EMAIL = 201502001;
    public static final int EMPTY_PASSWORD = 201502002;
    public static final int NAME_TAKEN = 201502003;
    public static final int UNKNOWN_USER = 201502004;
    public static final int WRONG_PASSWORD = 201502005;
    public static final int SESSION_OUT = 201502006;
    public static final int CODE_USED = 201502007;
    public static final int CODE_EXPIRED = 201502008;
    public static final int NO_CODE = 201502009;
    public static final int FILE_NOT_FOUND = 201503001;
    public static final int BACKUP_NOT_FOUND = 201503002;
    public static final int QUOTA_EXCEEDED = 201503003;
    public static final int ORDER_NOT_FOUND = 201504001;
    public static final int ORDER_NOT_PAID = 201504002;
    public static final int UNKNOWN_PRODUCT = 201504003;

    /** vip_time of a "forever" membership (seconds), the value the app's VIP screen treats as forever. */
    public static final long FOREVER = 4070880000L;
    private static final long TOKEN_TTL_MS = 30L * 24 * 3600 * 1000;
    private static final long CODE_TTL_MS = 10L * 60 * 1000;

    private static NotesServer sharedServer;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;

    private final Map<String, Account> accounts = new LinkedHashMap<>();   // by email
    private final Map<String, Session> sessions = new HashMap<>();         // by token
    private final Map<String, String[]> codes = new HashMap<>();           // email -> {code, expiry ms, used}
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> devices = new LinkedHashMap<>();
    private final List<Map<String, String>> logs = new ArrayList<>();
    private final List<Map<String, String>> notifications = new ArrayList<>();
    private final Map<String, Object> config = new LinkedHashMap<>();
    private final Map<String, Long> prices = new LinkedHashMap<>();          // product -> fen
    private final List<Map<String, Object>> campaigns = new ArrayList<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private long quota = 10L * 1024 * 1024;
    private final long vipQuota = 1024L * 1024 * 1024;
    private int nextId = 1;

    static class Account {
        int id;
        String email, username, img = "", channel = "", openid = "", salt, hash;
        long time, vipTime;
        boolean hadVip;
        int syncVersion;
        final Map<String, Map<String, Object>> sync = new LinkedHashMap<>();   // nid -> record
        final Map<String, String> files = new LinkedHashMap<>();               // type/filename -> content
        final List<Map<String, Object>> backups = new ArrayList<>();
    }

    static class Session {
        String email;
        long expires;
    }

    static class Order {
        String id, email, type;
        boolean paid;
    }

    static class Reply {
        final int code;
        final String msg;
        final Object data;

        Reply(int code, String msg, Object data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }
    }

    public NotesServer() {
        reset();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        NotesServer server = new NotesServer();
        server.start(port);
        System.out.println("Notes server stand-in on http://127.0.0.1:" + server.port() + "/");
    }

    /**
     * One server for the whole test JVM: the app reads its base URL once, so the first call starts
     * the server on a free port and points the system properties smartcalendar.api/.ad at it.
     */
    public static synchronized NotesServer shared() {
        if (sharedServer == null) {
            NotesServer server = new NotesServer();
            int port;
            try {
                port = server.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("smartcalendar.api", "http://127.0.0.1:" + port + "/");
            System.setProperty("smartcalendar.ad", "http://127.0.0.1:" + port + "/");
            sharedServer = server;
        }
        return sharedServer;
    }

    /** Starts on 127.0.0.1 and returns the bound port (0 picks a free one). */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "notes-server");
            t.setDaemon(true);
            return t;
        }));
        route("User/regNewUser", false, this::register);
        route("User/regNewUserOther", false, this::registerOther);
        route("User/login", false, this::login);
        route("User/loginOther", false, this::loginOther);
        route("User/getUserInfo", true, (a, p) -> ok(userJson(a, p.get("_token"))));
        route("User/saveUsername", true, this::rename);
        route("User/deleteUser", true, this::deleteUser);
        route("User/changePassword", true, this::changePassword);
        route("User/forgetPassword", false, this::forgetPassword);
        route("User/resetPassword", false, this::resetPassword);
        route("Common/device", false, this::device);
        route("Info/config", false, this::appConfig);
        route("Log/log", false, this::log);
        route("Notification/send", false, this::notification);
        route("Pay/vipConfig", false, this::vipConfig);
        route("Pay/createOrder", true, this::createOrder);
        route("Pay/checkOrder", true, this::checkOrder);
        route("Backup/lists", true, this::listBackups);
        route("Backup/size", true, (a, p) -> ok(sizeJson(a)));
        route("Backup/upload", true, this::uploadBackup);
        route("Backup/delete", true, this::deleteBackup);
        route("Backup/restore", true, this::restoreBackup);
        route("Yun/checkFile", true, this::checkFile);
        route("Yun/upload", true, this::uploadFile);
        route("Yun/download", true, this::downloadFile);
        route("Yun/syncCount", true, this::syncCount);
        route("Yun/sync", true, this::sync);
        route("Promo/campaigns", false, (a, p) -> ok(new ArrayList<>(campaigns)));
        http.createContext("/Promo/image/", exchange -> {
            byte[] image;
            synchronized (this) {
                image = images.get(exchange.getRequestURI().getPath().substring("/Promo/image/".length()));
            }
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(image == null ? 404 : 200, image == null ? -1 : image.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (image != null) out.write(image);
            }
        });
        http.start();
        return port();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    // ---------------------------------------------------------------- test-side access to the records

    /** Forgets every record and restores the default config, prices and quota. */
    public synchronized void reset() {
        accounts.clear();
        sessions.clear();
        codes.clear();
        orders.clear();
        devices.clear();
        logs.clear();
        notifications.clear();
        campaigns.clear();
        images.clear();
        config.clear();
        config.put("index_ad_skip", 60L);
        config.put("index_ad_click_time", 7200L);
        config.put("banner_ad_close", 40L);
        config.put("banner_ad_click_time", 7200L);
        config.put("banner_mini_close", 20L);
        config.put("show_ad_time", 0L);
        config.put("update_version", 4950);
        config.put("update_info", "");
        config.put("update_download_url", "");
        config.put("update_config", 0);
        config.put("survey_enable", false);
        config.put("survey_url", "");
        config.put("survey_title", "问卷调查");
        prices.clear();
        prices.put("week_vip", 600L);
        prices.put("month_vip", 1800L);
        prices.put("half_year_vip", 8800L);
        prices.put("year_vip", 15800L);
        prices.put("forever_vip", 29800L);
        quota = 10L * 1024 * 1024;
    }

    /** The remote config (bean/AppConfig fields except the per-user is_vip/vip_time); editable. */
    public synchronized Map<String, Object> config() {
        return config;
    }

    /**
     * Sets the promo campaigns the ad host serves, with the app's PromoCampaign fields (targetKey,
     * ratio, converted, userName, miniprogramType, path, launchPath, creatives); none by default.
     */
    public synchronized void setCampaigns(List<Map<String, Object>> list) {
        campaigns.clear();
        campaigns.addAll(list);
    }

    /** Keeps a creative's image and answers the address the ad host serves it at. */
    public synchronized String putImage(String name, byte[] png) {
        images.put(name, png);
        return "http://127.0.0.1:" + port() + "/Promo/image/" + name;
    }

    /** The code the last findPassword sent to this email (the app never sees it), or null. */
    public synchronized String issuedCode(String email) {
        String[] c = codes.get(email);
        return c == null ? null : c[0];
    }

    /** Marks an order paid, as the payment provider's notice would, and extends the buyer's VIP. */
    public synchronized void markPaid(String order) {
        Order o = orders.get(order);
        if (o == null || o.paid) return;
        o.paid = true;
        Account a = accounts.get(o.email);
        if (a != null) addVip(a, o.type);
    }

    /** Sets a user's VIP end (epoch seconds; 0 = none). */
    public synchronized void setVip(String email, long vipTimeSeconds) {
        Account a = accounts.get(email);
        a.vipTime = vipTimeSeconds;
        a.hadVip |= vipTimeSeconds > 0;
    }

    /** Expires every token issued to this email, so its next call answers SESSION_OUT. */
    public synchronized void expireTokens(String email) {
        for (Session s : sessions.values()) {
            if (s.email.equals(email)) s.expires = 0;
        }
    }

    /** Storage quota of non-VIP users in bytes. */
    public synchronized void setQuota(long bytes) {
        quota = bytes;
    }

    public synchronized List<Map<String, String>> logs() {
        return new ArrayList<>(logs);
    }

    public synchronized List<Map<String, String>> notifications() {
        return new ArrayList<>(notifications);
    }

    public synchronized Map<String, Map<String, String>> devices() {
        return new LinkedHashMap<>(devices);
    }

    public synchronized List<String> orderIds() {
        return new ArrayList<>(orders.keySet());
    }

    /** The user's stored file content by type ("image", "backup") and file name, or null. */
    public synchronized String file(String email, String type, String filename) {
        Account a = accounts.get(email);
        return a == null ? null : a.files.get(type + "/" + filename);
    }

    /** The user's sync records by nid: nid, uuid, status, data, version. */
    public synchronized Map<String, Map<String, Object>> syncRecords(String email) {
        Account a = accounts.get(email);
        return a == null ? new LinkedHashMap<>() : new LinkedHashMap<>(a.sync);
    }

    /** The channel the account registered with, or null when there is no such account. */
    public synchronized String channel(String email) {
        Account a = accounts.get(email);
        return a == null ? null : a.channel;
    }

    // ---------------------------------------------------------------- plumbing

    private void route(String path, boolean needsLogin, BiFunction<Account, Map<String, String>, Reply> handler) {
        http.createContext("/" + path, exchange -> {
            Reply reply;
            int status = 200;
            try {
                if (!exchange.getRequestURI().getPath().equals("/" + path)) {
                    status = 404;
                    reply = new Reply(404, "not found", null);
                } else {
                    Map<String, String> params = params(exchange);
                    synchronized (this) {
                        String token = exchange.getRequestHeaders().getFirst("Memo-Access-Token");
                        params.put("_device", String.valueOf(exchange.getRequestHeaders().getFirst("X-Device-Id")));
                        params.put("_token", String.valueOf(token));
                        Account account = null;
                        reply = null;
                        if (token == null || token.isEmpty() || token.equals("null")) {
                            if (needsLogin) reply = fail(SESSION_OUT, "请先登录");
                        } else {
                            Session s = sessions.get(token);
                            if (s == null || s.expires < System.currentTimeMillis() || !accounts.containsKey(s.email)) {
                                if (needsLogin) reply = fail(SESSION_OUT, "登录已过期，请重新登录");
                            } else {
                                account = accounts.get(s.email);
                            }
                        }
                        if (reply == null) reply = handler.apply(account, params);
                    }
                }
            } catch (RuntimeException e) {
                status = 500;
                reply = new Reply(500, String.valueOf(e), null);
            }
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("code", reply.code);
            body.put("msg", reply.msg);
            body.put("data", reply.data);
            byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> map = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String part : (query == null ? "" : query).split("&")) addParam(map, part);
        for (String part : body.split("&")) addParam(map, part);
        return map;
    }

    private static void addParam(Map<String, String> map, String part) {
        if (part.isEmpty()) return;
        int eq = part.indexOf('=');
        String key = eq < 0 ? part : part.substring(0, eq);
        String value = eq < 0 ? "" : part.substring(eq + 1);
        map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
    }

    private static Reply ok(Object data) {
        return new Reply(OK, "success", data);
    }

    private static Reply fail(int code, String msg) {
        return new Reply(code, msg, null);
    }

    private static String param(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    // ---------------------------------------------------------------- accounts

    /** The app sends the password in clear at register/login and as its lower-case MD5 hex elsewhere. */
    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String hash(String salt, String md5Password) {
        try {
            PBEKeySpec spec = new PBEKeySpec(md5Password.toCharArray(), salt.getBytes(StandardCharsets.UTF_8), 1000, 256);
            byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
            return java.util.Base64.getEncoder().encodeToString(key);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void setPassword(Account a, String md5Password) {
        a.salt = Long.toHexString(random.nextLong());
        a.hash = md5Password.isEmpty() ? null : hash(a.salt, md5Password);
    }

    private boolean checkPassword(Account a, String md5Password) {
        return a.hash != null && a.hash.equals(hash(a.salt, md5Password));
    }

    private String issueToken(Account a) {
        Session s = new Session();
        s.email = a.email;
        s.expires = System.currentTimeMillis() + TOKEN_TTL_MS;
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, s);
        return token;
    }

    private Map<String, Object> userJson(Account a, String token) {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("id", a.id);
        u.put("username", a.username);
        u.put("time", a.time);
        u.put("email", a.email);
        u.put("img", a.img);
        u.put("token", token == null ? "" : token);
        u.put("password", a.hash == null ? 0 : 1);
        u.put("is_vip", a.vipTime > now());
        u.put("vip_time", a.vipTime);
        return u;
    }

    private boolean nameTaken(String username, Account except) {
        for (Account a : accounts.values()) {
            if (a != except && a.username.equals(username)) return true;
        }
        return false;
    }

    private Reply newAccount(Map<String, String> p, String openid) {
        String email = param(p, "email").trim();
        String username = param(p, "username").trim();
        String password = param(p, "password");
        if (email.isEmpty()) return fail(EMPTY_EMAIL, "邮箱不能为空");
        if (password.isEmpty()) return fail(EMPTY_PASSWORD, "密码不能为空");
        if (!email.matches("[^@\\s/]+@[^@\\s/]+\\.[^@\\s/]+") || username.isEmpty()) {
            return fail(BAD_PARAM, "请填写正确的邮箱和用户名");
        }
        if (accounts.containsKey(email)) return fail(NAME_TAKEN, "该邮箱已注册");
        if (nameTaken(username, null)) return fail(NAME_TAKEN, "该用户名已被使用");
        Account a = new Account();
        a.id = nextId++;
        a.email = email;
        a.username = username;
        a.channel = param(p, "channel");
        a.openid = openid;
        a.img = param(p, "img");
        a.time = now();
        setPassword(a, md5(password));
        accounts.put(email, a);
        return ok(userJson(a, issueToken(a)));
    }

    private Reply register(Account none, Map<String, String> p) {
        return newAccount(p, "");
    }

    private Reply registerOther(Account none, Map<String, String> p) {
        String openid = param(p, "openid");
        if (openid.isEmpty()) return fail(BAD_PARAM, "缺少 openid");
        for (Account a : accounts.values()) {
            if (openid.equals(a.openid)) return fail(NAME_TAKEN, "该账号已注册");
        }
        return newAccount(p, openid);
    }

    private Reply login(Account none, Map<String, String> p) {
        Account a = accounts.get(param(p, "email").trim());
        if (a == null) return fail(UNKNOWN_USER, "用户不存在");
        if (!checkPassword(a, md5(param(p, "password")))) return fail(WRONG_PASSWORD, "密码错误");
        return ok(userJson(a, issueToken(a)));
    }

    private Reply loginOther(Account none, Map<String, String> p) {
        String openid = param(p, "openid");
        for (Account a : accounts.values()) {
            if (!openid.isEmpty() && openid.equals(a.openid)) return ok(userJson(a, issueToken(a)));
        }
        return fail(UNKNOWN_USER, "该账号未注册");
    }

    private Reply rename(Account a, Map<String, String> p) {
        String username = param(p, "username").trim();
        if (username.isEmpty()) return fail(BAD_PARAM, "用户名不能为空");
        if (nameTaken(username, a)) return fail(NAME_TAKEN, "该用户名已被使用");
        a.username = username;
        return ok(userJson(a, p.get("_token")));
    }

    private Reply deleteUser(Account a, Map<String, String> p) {
        accounts.remove(a.email);
        sessions.values().removeIf(s -> s.email.equals(a.email));
        return ok("");
    }

    private Reply changePassword(Account a, Map<String, String> p) {
        if (!a.email.equals(param(p, "email"))) return fail(BAD_PARAM, "邮箱与登录账号不符");
        String newPassword = param(p, "newpassword");
        if (newPassword.isEmpty()) return fail(BAD_PARAM, "新密码不能为空");
        if (a.hash != null && !checkPassword(a, param(p, "password"))) return fail(WRONG_PASSWORD, "原密码错误");
        setPassword(a, newPassword);
        return ok("");
    }

    private Reply forgetPassword(Account none, Map<String, String> p) {
        String email = param(p, "email").trim();
        if (!accounts.containsKey(email)) return fail(UNKNOWN_USER, "用户不存在");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(email, new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_TTL_MS), ""});
        return ok("");
    }

    private Reply resetPassword(Account none, Map<String, String> p) {
        String email = param(p, "email").trim();
        Account a = accounts.get(email);
        if (a == null) return fail(UNKNOWN_USER, "用户不存在");
        String[] c = codes.get(email);
        if (c == null || !c[0].equals(param(p, "code"))) return fail(NO_CODE, "验证码错误");
        if (!c[2].isEmpty()) return fail(CODE_USED, "验证码已使用");
        if (Long.parseLong(c[1]) < System.currentTimeMillis()) return fail(CODE_EXPIRED, "验证码已过期");
        String newPassword = param(p, "newpassword");
        if (newPassword.isEmpty()) return fail(BAD_PARAM, "新密码不能为空");
        c[2] = "used";
        setPassword(a, newPassword);
        sessions.values().removeIf(s -> s.email.equals(email));
        return ok("");
    }

    // ---------------------------------------------------------------- device, config, logs, push

    private Reply device(Account a, Map<String, String> p) {
        Map<String, String> d = new LinkedHashMap<>(p);
        d.remove("_device");
        d.remove("_token");
        d.put("email", a == null ? "" : a.email);
        String id = param(p, "deviceid").isEmpty() ? param(p, "_device") : param(p, "deviceid");
        devices.put(id, d);
        return ok("");
    }

    private Reply appConfig(Account a, Map<String, String> p) {
        Map<String, Object> c = new LinkedHashMap<>(config);
        boolean vip = a != null && a.vipTime > now();
        c.put("is_vip", vip);
        c.put("vip_time", a == null ? 0L : a.vipTime);
        // A member sees no ads until the membership ends.
        if (vip) c.put("show_ad_time", a.vipTime);
        return ok(c);
    }

    private Reply log(Account a, Map<String, String> p) {
        if (param(p, "type").isEmpty()) return fail(BAD_PARAM, "缺少 type");
        Map<String, String> l = new LinkedHashMap<>();
        l.put("type", param(p, "type"));
        l.put("msg", param(p, "msg"));
        l.put("extra", param(p, "extra"));
        l.put("device", param(p, "_device"));
        l.put("email", a == null ? "" : a.email);
        logs.add(l);
        return ok("");
    }

    /** No type: schedule (replacing the same note's record of that kind); delete, delete_wx, read. */
    private Reply notification(Account a, Map<String, String> p) {
        String type = param(p, "type");
        String nid = param(p, "nid");
        String pushId = param(p, "push_id");
        switch (type) {
            case "": {
                if (nid.isEmpty()) return fail(BAD_PARAM, "缺少 nid");
                String kind = param(p, "notification_type");
                notifications.removeIf(n -> sameNote(n, nid, pushId, kind));
                Map<String, String> n = new LinkedHashMap<>(p);
                n.remove("_device");
                n.remove("_token");
                n.put("id", String.valueOf(nextId++));
                n.put("read", "0");
                notifications.add(n);
                return ok(n.get("id"));
            }
            case "delete":
            case "delete_wx": {
                String kind = type.equals("delete") ? "0" : "1";
                int before = notifications.size();
                notifications.removeIf(n -> sameNote(n, nid, pushId, kind));
                return ok(String.valueOf(before - notifications.size()));
            }
            case "read": {
                for (Map<String, String> n : notifications) {
                    if (param(p, "id").equals(n.get("id"))) {
                        n.put("read", "1");
                        return ok(n.get("id"));
                    }
                }
                return fail(BAD_PARAM, "提醒不存在");
            }
            default:
                return fail(BAD_PARAM, "未知类型");
        }
    }

    private static boolean sameNote(Map<String, String> n, String nid, String pushId, String kind) {
        return nid.equals(n.get("nid")) && pushId.equals(n.getOrDefault("push_id", ""))
                && kind.equals(n.getOrDefault("notification_type", "0"));
    }

    // ---------------------------------------------------------------- VIP and pay orders

    private Reply vipConfig(Account a, Map<String, String> p) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("can_buy", true);
        v.put("not_buy_message", "");
        v.put("is_login", a != null);
        v.put("week_vip", prices.get("week_vip"));
        v.put("can_buy_week_vip", a == null || !a.hadVip);
        v.put("month_vip", prices.get("month_vip"));
        v.put("half_year_vip", prices.get("half_year_vip"));
        v.put("year_vip", prices.get("year_vip"));
        v.put("forever_vip", prices.get("forever_vip"));
        v.put("old_user_message", a != null && a.hadVip ? "周卡仅限新会员购买" : "");
        v.put("is_vip", a != null && a.vipTime > now());
        v.put("vip_time", a == null ? 0L : a.vipTime);
        return ok(v);
    }

    private Reply createOrder(Account a, Map<String, String> p) {
        String type = param(p, "type");
        if (!prices.containsKey(type)) return fail(UNKNOWN_PRODUCT, "未知商品");
        if (type.equals("week_vip") && a.hadVip) return fail(UNKNOWN_PRODUCT, "周卡仅限新会员购买");
        Order o = new Order();
        o.id = "O" + System.currentTimeMillis() + (nextId++);
        o.email = a.email;
        o.type = type;
        orders.put(o.id, o);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("data", "out_trade_no=" + o.id + "&subject=" + type + "&total_fee=" + prices.get(type));
        r.put("order", o.id);
        return ok(r);
    }

    private Reply checkOrder(Account a, Map<String, String> p) {
        Order o = orders.get(param(p, "order"));
        if (o == null || !o.email.equals(a.email)) return fail(ORDER_NOT_FOUND, "订单不存在");
        if (!o.paid) return fail(ORDER_NOT_PAID, "订单未支付");
        return ok(o.id);
    }

    private void addVip(Account a, String type) {
        long days;
        switch (type) {
            case "week_vip": days = 7; break;
            case "month_vip": days = 30; break;
            case "half_year_vip": days = 182; break;
            case "year_vip": days = 365; break;
            default: days = -1;
        }
        a.vipTime = days < 0 ? FOREVER : Math.max(a.vipTime, now()) + days * 24 * 3600;
        a.hadVip = true;
    }

    // ---------------------------------------------------------------- files and backups

    private long used(Account a) {
        long sum = 0;
        for (String content : a.files.values()) sum += content.getBytes(StandardCharsets.UTF_8).length;
        return sum;
    }

    private Map<String, Object> sizeJson(Account a) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("size", used(a));
        s.put("maxSize", a.vipTime > now() ? vipQuota : quota);
        return s;
    }

    private Reply checkFile(Account a, Map<String, String> p) {
        boolean exists = a.files.containsKey(param(p, "type") + "/" + param(p, "filename"));
        return exists ? ok(true) : new Reply(FILE_NOT_FOUND, "文件不存在", false);
    }

    private Reply uploadFile(Account a, Map<String, String> p) {
        String type = param(p, "type");
        String filename = param(p, "filename");
        String data = param(p, "data");
        if (type.isEmpty() || filename.isEmpty() || filename.contains("/") || data.isEmpty()) {
            return fail(BAD_PARAM, "文件参数错误");
        }
        String key = type + "/" + filename;
        String old = a.files.get(key);
        long after = used(a) - (old == null ? 0 : old.getBytes(StandardCharsets.UTF_8).length)
                + data.getBytes(StandardCharsets.UTF_8).length;
        if (after > (long) sizeJson(a).get("maxSize")) return fail(QUOTA_EXCEEDED, "云空间不足");
        a.files.put(key, data);
        return ok(a.email + "/" + filename);
    }

    private Reply downloadFile(Account a, Map<String, String> p) {
        String content = a.files.get(param(p, "type") + "/" + param(p, "filename"));
        if (content == null) return fail(FILE_NOT_FOUND, "文件不存在");
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("content", content);
        return ok(f);
    }

    private Reply listBackups(Account a, Map<String, String> p) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> b : a.backups) {
            Map<String, Object> item = new LinkedHashMap<>(b);
            item.remove("path");
            list.add(0, item);
        }
        return ok(list);
    }

    /** version v1..v4 -> the types the app's readers take: server, cos, cos_v3, cos_v4. */
    private Reply uploadBackup(Account a, Map<String, String> p) {
        String type;
        switch (param(p, "version")) {
            case "v1": type = "server"; break;
            case "v2": type = "cos"; break;
            case "v3": type = "cos_v3"; break;
            case "v4": type = "cos_v4"; break;
            default: return fail(BAD_PARAM, "未知备份版本");
        }
        String[] path = param(p, "path").split("/");
        if (path.length != 2 || !path[0].equals(a.email) || !a.files.containsKey("backup/" + path[1])) {
            return fail(FILE_NOT_FOUND, "备份文件不存在");
        }
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("id", nextId++);
        b.put("time", now());
        b.put("num", Integer.parseInt(param(p, "num")));
        b.put("size", Long.parseLong(param(p, "size")));
        b.put("downnum", 0);
        b.put("type", type);
        b.put("path", param(p, "path"));
        a.backups.add(b);
        return ok(String.valueOf(b.get("id")));
    }

    private Map<String, Object> findBackup(Account a, Map<String, String> p) {
        for (Map<String, Object> b : a.backups) {
            if (String.valueOf(b.get("id")).equals(param(p, "id"))) return b;
        }
        return null;
    }

    private Reply deleteBackup(Account a, Map<String, String> p) {
        Map<String, Object> b = findBackup(a, p);
        if (b == null) return fail(BACKUP_NOT_FOUND, "备份不存在");
        a.backups.remove(b);
        a.files.remove("backup/" + ((String) b.get("path")).split("/")[1]);
        return ok(String.valueOf(b.get("id")));
    }

    /** A "server" backup hands its content inline; the cos types hand the file path to download. */
    private Reply restoreBackup(Account a, Map<String, String> p) {
        Map<String, Object> b = findBackup(a, p);
        if (b == null) return fail(BACKUP_NOT_FOUND, "备份不存在");
        String path = (String) b.get("path");
        String content = b.get("type").equals("server") ? a.files.get("backup/" + path.split("/")[1]) : path;
        if (content == null) return fail(FILE_NOT_FOUND, "备份文件不存在");
        b.put("downnum", (int) b.get("downnum") + 1);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("content", content);
        d.put("from", b.get("type"));
        return ok(d);
    }

    // ---------------------------------------------------------------- sync

    private Reply syncCount(Account a, Map<String, String> p) {
        int since = Integer.parseInt(param(p, "version").isEmpty() ? "0" : param(p, "version"));
        int count = 0;
        for (Map<String, Object> r : a.sync.values()) {
            if ((int) r.get("version") > since && (int) r.get("status") != 1) count++;
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("count", count);
        return ok(info);
    }

    /**
     * Stores each uploaded change under a new version of the user's list (status 1 = deleted),
     * and answers the changes after the client's version that this upload did not carry.
     */
    private Reply sync(Account a, Map<String, String> p) {
        int since = Integer.parseInt(param(p, "version").isEmpty() ? "0" : param(p, "version"));
        JsonElement parsed = JsonParser.parseString(param(p, "sync").isEmpty() ? "[]" : param(p, "sync"));
        if (!parsed.isJsonArray()) return fail(BAD_PARAM, "同步数据格式错误");
        JsonArray items = parsed.getAsJsonArray();
        List<String> uploaded = new ArrayList<>();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            String nid = item.has("nid") ? item.get("nid").getAsString() : "";
            if (nid.isEmpty()) continue;
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("nid", nid);
            r.put("uuid", item.has("uuid") ? item.get("uuid").getAsString() : "");
            int status = item.has("status") ? item.get("status").getAsInt() : 0;
            r.put("status", status);
            r.put("data", status == 1 || !item.has("data") ? "" : item.get("data").getAsString());
            r.put("version", ++a.syncVersion);
            a.sync.put(nid, r);
            uploaded.add(nid);
        }
        List<Map<String, Object>> changes = new ArrayList<>();
        for (Map<String, Object> r : a.sync.values()) {
            if ((int) r.get("version") > since && !uploaded.contains((String) r.get("nid"))) changes.add(r);
        }
        changes.sort((x, y) -> Integer.compare((int) x.get("version"), (int) y.get("version")));
        Map<String, Object> list = new LinkedHashMap<>();
        list.put("version", a.syncVersion);
        list.put("success", uploaded.size());
        list.put("sync", changes);
        return ok(list);
    }
}
