/*
 * Stand-in for the vendor's account, membership, payment and sync server, which is outside this
 * code (sign-in and billing are not rebuilt). It answers the app's API requests (AuthClient's API
 * numbers, see the PATHS below and unnamed/AuthClient.java) from its own in-memory state: accounts
 * registered with an e-mailed code (kept here, readable through emailCode), password sign-in,
 * device codes for QR / one-tap sign-in (confirmed through confirmDevice, as the phone would),
 * sessions with refresh, synced settings, phone-side APK transfers and payment orders. Membership
 * is always answered as unpaid: nothing here can mark an account paid.
 *
 * It listens on loopback only. Start it by hand with
 *   java -cp stubs/target/classes stubs.server.AccountServer [port]
 * and point the app at it with -Dhideapp.server=http://127.0.0.1:<port>. The update server's
 * stand-in (UpdateHandler) answers on the same address; further answers are added with route
 * (a data object, bytes or a page) or addHandler (a plain HttpHandler).
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

public final class AccountServer {
    /** The app's API numbers and the path each is posted to; index 0 is unused. */
    public static final String[] PATHS = {
        "",
        "/api/auth/login",          // 1
        "/api/auth/email-code",     // 2
        "/api/auth/register",       // 3
        "/api/auth/device-code",    // 4
        "/api/auth/device-poll",    // 5
        "/api/auth/device-approve", // 6
        "/api/auth/refresh",        // 7
        "/api/auth/logout",         // 8
        "/api/cloud/sync",          // 9
        "/api/transfers/list",      // 10
        "/api/pay/order",           // 11
        "/api/phone/session",       // 12
        "/api/transfers/status",    // 13
        "/api/cloud/icon",          // 14
    };

    public static final long ACCESS_SECONDS = 900;
    public static final long REFRESH_SECONDS = 30L * 24 * 3600;
    public static final int DEVICE_SECONDS = 300;

    /** One answer of a route: its data object, raw bytes, or an HTML page. */
    public interface Route {
        Object answer(Request request) throws ApiError;
    }

    /** An error answer: HTTP status and the error object the app reads (code, message, retryable). */
    public static final class ApiError extends Exception {
        public final int status;
        public final String code;
        public final boolean retryable;

        public ApiError(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
            this.retryable = status == 429 || status >= 500;
        }
    }

    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final byte[] body;
        public final String bearer;

        Request(String method, String path, Map<String, String> query, byte[] body, String bearer) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.bearer = bearer;
        }

        /** The body as a JSON object; an empty body counts as {}. */
        @SuppressWarnings("unchecked")
        public Map<String, Object> json() throws ApiError {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.isEmpty()) return new LinkedHashMap<>();
            try {
                Object value = Json.parse(text);
                if (value instanceof Map) return (Map<String, Object>) value;
            } catch (IllegalArgumentException e) {
                // answered below
            }
            throw new ApiError(400, "invalid_request", "请求格式错误");
        }

        public String string(String key) throws ApiError {
            Object value = json().get(key);
            return value == null ? "" : String.valueOf(value).trim();
        }
    }

    public static final class Account {
        public final long id;
        public final String username;
        public final String password;
        public final String email;
        public Map<String, Object> settings = new LinkedHashMap<>();
        public long revision;

        Account(long id, String username, String password, String email) {
            this.id = id;
            this.username = username;
            this.password = password;
            this.email = email;
        }
    }

    public static final class Session {
        public final Account account;
        public final String sessionId;
        public String accessToken;
        public String refreshToken;
        public long accessExpiresAt;
        public long refreshExpiresAt;

        Session(Account account, String sessionId) {
            this.account = account;
            this.sessionId = sessionId;
        }
    }

    public static final class Device {
        public final String ticket;
        public final String userCode;
        public final long expiresAt;
        public String status = "pending";
        public Account account;

        Device(String ticket, String userCode, long expiresAt) {
            this.ticket = ticket;
            this.userCode = userCode;
            this.expiresAt = expiresAt;
        }
    }

    public static final class Transfer {
        public final long id;
        public final Account account;
        public final String filename;
        public final String packageName;
        public final byte[] bytes;
        public final long createdAt;
        public String status = "queued";
        public int progress;
        public String errorZh = "";
        public String errorRaw = "";

        Transfer(long id, Account account, String filename, String packageName, byte[] bytes, long createdAt) {
            this.id = id;
            this.account = account;
            this.filename = filename;
            this.packageName = packageName;
            this.bytes = bytes;
            this.createdAt = createdAt;
        }
    }

    public static final class Order {
        public final String orderNo;
        public final Account account;
        public final String method;
        public final String target;

        Order(String orderNo, Account account, String method, String target) {
            this.orderNo = orderNo;
            this.account = account;
            this.method = method;
            this.target = target;
        }
    }

    private static final class EmailCode {
        final String username;
        final String code;
        final long sentAt;

        EmailCode(String username, String code, long sentAt) {
            this.username = username;
            this.code = code;
            this.sentAt = sentAt;
        }
    }

    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, EmailCode> emailCodes = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final Map<Long, Transfer> transfers = new LinkedHashMap<>();
    private final Map<String, Account> phoneTokens = new LinkedHashMap<>();
    private final Map<String, byte[]> icons = new LinkedHashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private long nextId = 1;
    /** When set (main), sent e-mails are printed, since the stand-in mails nobody. */
    public boolean printMail;
    /** The update server's stand-in, answered on the same address (its releases are published there). */
    public final UpdateHandler updates = new UpdateHandler();

    private AccountServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                dispatch(exchange);
            }
        });
        route(PATHS[1], this::login);
        route(PATHS[2], this::sendEmailCode);
        route(PATHS[3], this::register);
        route(PATHS[4], this::issueDevice);
        route(PATHS[5], this::pollDevice);
        route(PATHS[6], this::approveDevice);
        route(PATHS[7], this::refresh);
        route(PATHS[8], this::logout);
        route(PATHS[9], this::syncSettings);
        route(PATHS[10], this::listTransfers);
        route(PATHS[11], this::order);
        route(PATHS[12], this::phoneSession);
        route(PATHS[13], this::transferStatus);
        route(PATHS[14], this::uploadIcon);
        route("/api/transfers/download", this::downloadTransfer);
        route("/api/cloud/icon-file", this::iconFile);
        route("/phone/upload", this::phoneUpload);
        route(UpdateHandler.CHECK_PATH, updates::check);
        route(UpdateHandler.DOWNLOAD_PATH, updates::download);
    }

    /** Starts a server on loopback; port 0 takes a free port. */
    public static AccountServer start(int port) throws IOException {
        AccountServer server = new AccountServer(port);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        AccountServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        server.printMail = true;
        System.out.println("Account stand-in listening on " + server.baseUrl());
        System.out.println("Start the app with -Dhideapp.server=" + server.baseUrl());
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    public String baseUrl() {
        InetSocketAddress address = http.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort();
    }

    /** Answers path with route; a later route for the same path replaces the earlier. */
    public synchronized void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Hands every request under path to handler (e.g. the update stand-in's UpdateHandler). */
    public void addHandler(String path, HttpHandler handler) {
        http.createContext(path, handler);
    }

    // ---- what a test (or the phone side) does by hand ----

    /** The last code mailed to email, or null. */
    public synchronized String emailCode(String email) {
        EmailCode code = emailCodes.get(email.toLowerCase(Locale.ROOT));
        return code == null ? null : code.code;
    }

    public synchronized Account createAccount(String username, String password, String email) {
        Account account = new Account(nextId++, username, password, email);
        accounts.put(username.toLowerCase(Locale.ROOT), account);
        return account;
    }

    public synchronized Account account(String username) {
        return accounts.get(username.toLowerCase(Locale.ROOT));
    }

    /** A device code as another device would request it (for approving it from the app). */
    public synchronized Device issueDeviceCode() {
        return newDevice();
    }

    /** The phone confirms the sign-in shown under userCode for username's account. */
    public synchronized boolean confirmDevice(String userCode, String username) {
        Device device = deviceByCode(userCode);
        Account account = account(username);
        if (device == null || account == null || !"pending".equals(device.status)) return false;
        device.account = account;
        device.status = "authenticated";
        return true;
    }

    /** The phone refuses the sign-in shown under userCode. */
    public synchronized boolean refuseDevice(String userCode) {
        Device device = deviceByCode(userCode);
        if (device == null || !"pending".equals(device.status)) return false;
        device.status = "cancelled";
        return true;
    }

    public synchronized Device device(String userCode) {
        return deviceByCode(userCode);
    }

    /** Lets every device code outlive its time, as if the user waited too long. */
    public synchronized void expireDevices() {
        for (Device device : devices.values()) {
            if ("pending".equals(device.status)) device.status = "expired";
        }
    }

    /** Lets every access token run out, so the next request must refresh. */
    public synchronized void expireAccessTokens() {
        for (Session session : sessions.values()) session.accessExpiresAt = now() - 1;
    }

    /** A setting changed on the phone or web side. */
    public synchronized void putSetting(String username, String key, Object value) {
        Account account = account(username);
        account.settings.put(key, value);
        account.revision++;
    }

    /** An APK the phone side uploaded for username's watch. */
    public synchronized Transfer sendFromPhone(String username, String filename, String packageName, byte[] apk) {
        return addTransfer(account(username), filename, packageName, apk);
    }

    public synchronized List<Transfer> transfers(String username) {
        List<Transfer> list = new ArrayList<>();
        for (Transfer transfer : transfers.values()) {
            if (transfer.account.username.equalsIgnoreCase(username)) list.add(transfer);
        }
        return list;
    }

    public synchronized List<Order> orders(String username) {
        List<Order> list = new ArrayList<>();
        for (Order order : orders) {
            if (order.account.username.equalsIgnoreCase(username)) list.add(order);
        }
        return list;
    }

    public synchronized int sessionCount(String username) {
        int count = 0;
        for (Session session : sessions.values()) {
            if (session.account.username.equalsIgnoreCase(username)) count++;
        }
        return count;
    }

    // ---- HTTP ----

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            String bearer = authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7).trim() : null;
            Route route;
            synchronized (this) {
                route = routes.get(path);
            }
            if (route == null) {
                send(exchange, 404, "application/json; charset=utf-8", errorBody("not_found", "接口不存在", false));
                return;
            }
            Object answer;
            synchronized (this) {
                answer = route.answer(new Request(exchange.getRequestMethod(), path, query, body, bearer));
            }
            if (answer instanceof byte[]) {
                send(exchange, 200, "application/octet-stream", (byte[]) answer);
            } else if (answer instanceof String) {
                send(exchange, 200, "text/html; charset=utf-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json; charset=utf-8",
                    Json.write(Json.object("ok", true, "data", answer)).getBytes(StandardCharsets.UTF_8));
            }
        } catch (ApiError e) {
            send(exchange, e.status, "application/json; charset=utf-8", errorBody(e.code, e.getMessage(), e.retryable));
        } catch (RuntimeException e) {
            send(exchange, 500, "application/json; charset=utf-8", errorBody("server_error", "服务器内部错误", true));
        }
    }

    private static byte[] errorBody(String code, String message, boolean retryable) {
        return Json.write(Json.object("ok", false, "error", Json.object("code", code, "message", message, "retryable", retryable)))
            .getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[65536];
        int read;
        while ((read = in.read(buffer)) >= 0) out.write(buffer, 0, read);
        return out.toByteArray();
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    // ---- the routes ----

    private Object login(Request request) throws ApiError {
        String identifier = request.string("identifier");
        String password = String.valueOf(request.json().getOrDefault("password", ""));
        Account account = account(identifier);
        if (account == null) {
            for (Account candidate : accounts.values()) {
                if (candidate.email.equalsIgnoreCase(identifier)) account = candidate;
            }
        }
        if (account == null || !account.password.equals(password)) {
            throw new ApiError(401, "invalid_credentials", "账号或密码错误");
        }
        return newSession(account);
    }

    private Object sendEmailCode(Request request) throws ApiError {
        String username = request.string("username");
        String email = request.string("email").toLowerCase(Locale.ROOT);
        if (!username.matches("[A-Za-z0-9_]{3,32}")) throw new ApiError(400, "invalid_username", "用户名需为 3–32 位字母、数字或下划线");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ApiError(400, "invalid_email", "邮箱格式不正确");
        if (account(username) != null) throw new ApiError(409, "username_taken", "用户名已被使用");
        for (Account account : accounts.values()) {
            if (account.email.equalsIgnoreCase(email)) throw new ApiError(409, "email_taken", "邮箱已注册");
        }
        EmailCode previous = emailCodes.get(email);
        if (previous != null && now() - previous.sentAt < 60) {
            throw new ApiError(429, "rate_limited", "发送过于频繁，请稍后再试");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        emailCodes.put(email, new EmailCode(username, code, now()));
        if (printMail) System.out.println("mail to " + email + ": 验证码 " + code);
        int at = email.indexOf('@');
        String masked = email.substring(0, Math.min(1, at)) + "***" + email.substring(at);
        return Json.object("masked_email", masked, "retry_after", 60);
    }

    private Object register(Request request) throws ApiError {
        String username = request.string("username");
        String email = request.string("email").toLowerCase(Locale.ROOT);
        String password = String.valueOf(request.json().getOrDefault("password", ""));
        String confirm = String.valueOf(request.json().getOrDefault("password_confirm", ""));
        if (password.length() < 6) throw new ApiError(400, "weak_password", "密码至少 6 位");
        if (!password.equals(confirm)) throw new ApiError(400, "password_mismatch", "两次输入的密码不一致");
        EmailCode code = emailCodes.get(email);
        if (code == null || !code.username.equals(username) || !code.code.equals(request.string("email_code"))
                || now() - code.sentAt > 600) {
            throw new ApiError(400, "email_code_invalid", "邮箱验证码错误或已过期");
        }
        if (account(username) != null) throw new ApiError(409, "username_taken", "用户名已被使用");
        emailCodes.remove(email);
        return newSession(createAccount(username, password, email));
    }

    private Object issueDevice(Request request) {
        Device device = newDevice();
        return Json.object("ticket", device.ticket, "user_code", device.userCode,
            "verification_uri_complete", baseUrl() + "/device?code=" + device.userCode,
            "expires_in", DEVICE_SECONDS, "poll_interval", 2);
    }

    private Object pollDevice(Request request) throws ApiError {
        Device device = devices.get(request.string("ticket"));
        if (device == null) throw new ApiError(404, "ticket_unknown", "登录请求不存在");
        if ("pending".equals(device.status) && now() >= device.expiresAt) device.status = "expired";
        Map<String, Object> answer = Json.object("status", device.status, "authenticated", false,
            "expires_in", Math.max(0, device.expiresAt - now()), "poll_interval", 2);
        if ("authenticated".equals(device.status)) {
            // The session is handed out once; later polls see the ticket as used.
            device.status = "consumed";
            answer.putAll(newSession(device.account));
            answer.put("authenticated", true);
        }
        return answer;
    }

    private Object approveDevice(Request request) throws ApiError {
        Session session = bearer(request);
        String ticket = request.string("ticket");
        Device device = ticket.isEmpty() ? deviceByCode(request.string("user_code")) : devices.get(ticket);
        if (device == null) throw new ApiError(404, "ticket_unknown", "校验码不存在");
        if (!ticket.isEmpty() && !normalize(device.userCode).equals(normalize(request.string("user_code")))) {
            throw new ApiError(400, "user_code_mismatch", "校验码不匹配");
        }
        if ("pending".equals(device.status) && now() >= device.expiresAt) device.status = "expired";
        if (!"pending".equals(device.status)) throw new ApiError(410, "ticket_expired", "登录请求已失效");
        device.account = session.account;
        device.status = "authenticated";
        return Json.object("approved", true);
    }

    private Object refresh(Request request) throws ApiError {
        String token = request.string("refresh_token");
        for (Session session : sessions.values()) {
            if (token.equals(session.refreshToken) && now() < session.refreshExpiresAt) {
                sessions.remove(session.accessToken);
                return issueTokens(session);
            }
        }
        throw new ApiError(401, "refresh_invalid", "登录已失效，请重新登录");
    }

    private Object logout(Request request) throws ApiError {
        Session session = bearer(request);
        sessions.remove(session.accessToken);
        return Json.object("signed_out", true);
    }

    @SuppressWarnings("unchecked")
    private Object syncSettings(Request request) throws ApiError {
        Account account = bearer(request).account;
        Object settings = request.json().get("settings");
        if (settings instanceof Map) {
            account.settings = new LinkedHashMap<>((Map<String, Object>) settings);
            account.revision++;
        }
        String version = request.string("client_version");
        Map<String, Object> policy = Json.object("allowed", true, "reason", "", "status", "active",
            "client_version", version, "minimum_version", "1.0.0", "latest_version", version,
            "update_available", false, "update_required", false, "update_policy", "none",
            "update_url", "", "release_notes", "", "message", "");
        // Membership is never paid here: sign-in and billing are not rebuilt.
        Map<String, Object> membership = Json.object("active", true, "pro", false, "plan", "free", "app_limit", 2);
        return Json.object("settings", account.settings, "revision", account.revision,
            "membership", membership, "policy", policy);
    }

    private Object listTransfers(Request request) throws ApiError {
        Account account = bearer(request).account;
        List<Object> list = new ArrayList<>();
        for (Transfer transfer : transfers.values()) {
            // Only the last 24 hours are listed, as the app's transfer screen says.
            if (transfer.account == account && now() - transfer.createdAt < 24 * 3600) {
                list.add(Json.object("id", transfer.id, "filename", transfer.filename,
                    "package_name", transfer.packageName, "size", transfer.bytes.length,
                    "sha256", sha256(transfer.bytes), "status", transfer.status, "progress", transfer.progress,
                    "error_zh", transfer.errorZh, "error_raw", transfer.errorRaw, "created_at", transfer.createdAt,
                    "download_url", "/api/transfers/download?id=" + transfer.id));
            }
        }
        return Json.object("transfers", list);
    }

    private Object downloadTransfer(Request request) throws ApiError {
        Account account = bearer(request).account;
        Transfer transfer;
        try {
            transfer = transfers.get(Long.parseLong(request.query.getOrDefault("id", "")));
        } catch (NumberFormatException e) {
            transfer = null;
        }
        if (transfer == null || transfer.account != account) throw new ApiError(404, "not_found", "文件不存在");
        return transfer.bytes;
    }

    private Object transferStatus(Request request) throws ApiError {
        Account account = bearer(request).account;
        Map<String, Object> body = request.json();
        Transfer transfer = null;
        for (Transfer candidate : transfers.values()) {
            if (candidate.account == account && String.valueOf(candidate.id).equals(String.valueOf(body.get("id")))) {
                transfer = candidate;
            }
        }
        if (transfer == null) throw new ApiError(404, "not_found", "传输记录不存在");
        transfer.status = request.string("status");
        Object progress = body.get("progress");
        transfer.progress = progress instanceof Number ? ((Number) progress).intValue() : transfer.progress;
        transfer.errorZh = request.string("error_zh");
        transfer.errorRaw = request.string("error_raw");
        return Json.object("updated", true);
    }

    private Object order(Request request) throws ApiError {
        Account account = bearer(request).account;
        String method = request.string("payment_method");
        if (!method.equals("alipay") && !method.equals("wxpay")) {
            throw new ApiError(400, "invalid_payment_method", "不支持的支付方式");
        }
        String orderNo = "HA" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date()) + (nextId++);
        // The target is the payment page the QR code opens; nothing behind it ever takes money.
        Order order = new Order(orderNo, account, method, baseUrl() + "/pay/" + orderNo + "?method=" + method);
        orders.add(order);
        return Json.object("order_no", order.orderNo, "target", order.target);
    }

    private Object phoneSession(Request request) throws ApiError {
        Account account = bearer(request).account;
        String token = token(24);
        phoneTokens.put(token, account);
        return Json.object("url", baseUrl() + "/phone/?token=" + token, "expires_in", 3600);
    }

    /** The phone page's upload: the APK bytes as the body, named by filename and package. */
    private Object phoneUpload(Request request) throws ApiError {
        Account account = phoneTokens.get(request.query.getOrDefault("token", ""));
        if (account == null) throw new ApiError(401, "login_required", "扫码登录已失效");
        if (request.body.length == 0) throw new ApiError(400, "empty_file", "文件为空");
        Transfer transfer = addTransfer(account, request.query.getOrDefault("filename", "app.apk"),
            request.query.getOrDefault("package", ""), request.body);
        return Json.object("id", transfer.id);
    }

    private Object uploadIcon(Request request) throws ApiError {
        bearer(request);
        byte[] image;
        try {
            image = Base64.getDecoder().decode(request.string("image"));
        } catch (IllegalArgumentException e) {
            throw new ApiError(400, "invalid_image", "图片数据无效");
        }
        if (image.length < 8 || (image[0] & 0xff) != 0x89 || image[1] != 'P' || image[2] != 'N' || image[3] != 'G') {
            throw new ApiError(400, "invalid_image", "图标必须是 PNG");
        }
        String id = sha256(image);
        icons.put(id, image);
        return Json.object("icon", "/api/cloud/icon-file?id=" + id);
    }

    private Object iconFile(Request request) throws ApiError {
        byte[] image = icons.get(request.query.getOrDefault("id", ""));
        if (image == null) throw new ApiError(404, "not_found", "图标不存在");
        return image;
    }

    // ---- state helpers ----

    private Session bearer(Request request) throws ApiError {
        Session session = request.bearer == null ? null : sessions.get(request.bearer);
        if (session == null) throw new ApiError(401, "login_required", "请先登录统一账号");
        if (now() >= session.accessExpiresAt) throw new ApiError(401, "access_expired", "登录已过期");
        return session;
    }

    private Map<String, Object> newSession(Account account) {
        return issueTokens(new Session(account, token(12)));
    }

    private Map<String, Object> issueTokens(Session session) {
        session.accessToken = token(32);
        session.refreshToken = token(32);
        session.accessExpiresAt = now() + ACCESS_SECONDS;
        session.refreshExpiresAt = now() + REFRESH_SECONDS;
        sessions.put(session.accessToken, session);
        Account account = session.account;
        int at = account.email.indexOf('@');
        String masked = at < 0 ? "" : account.email.substring(0, Math.min(1, at)) + "***" + account.email.substring(at);
        return Json.object("access_token", session.accessToken, "refresh_token", session.refreshToken,
            "session_id", session.sessionId, "access_expires_at", session.accessExpiresAt,
            "refresh_expires_at", session.refreshExpiresAt,
            "user", Json.object("user_id", account.id, "username", account.username, "display_name", account.username,
                "avatar_url", "", "email_masked", masked, "email_verified", true));
    }

    private Device newDevice() {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            if (i == 4) code.append('-');
            code.append(letters.charAt(random.nextInt(letters.length())));
        }
        Device device = new Device(token(32), code.toString(), now() + DEVICE_SECONDS);
        devices.put(device.ticket, device);
        return device;
    }

    private Device deviceByCode(String userCode) {
        for (Device device : devices.values()) {
            if (normalize(device.userCode).equals(normalize(userCode))) return device;
        }
        return null;
    }

    private static String normalize(String userCode) {
        return userCode.replace("-", "").replace(" ", "").toUpperCase(Locale.ROOT);
    }

    private Transfer addTransfer(Account account, String filename, String packageName, byte[] apk) {
        Transfer transfer = new Transfer(nextId++, account, filename, packageName, apk, now());
        transfers.put(transfer.id, transfer);
        return transfer;
    }

    private String token(int bytes) {
        byte[] raw = new byte[bytes];
        random.nextBytes(raw);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(raw);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    public static String sha256(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
