package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Client of the account server: sign-in, session refresh and sign-out, and the requests made with
 * the stored session. Requests run on one daemon network thread; results come back to the main
 * thread. The server's address is the system property hideapp.server (runs and tests point it at
 * the local stand-in on loopback).
 */
public final class AuthClient {
    /** Each API number's path on the server; index 0 is unused. */
    public static final String[] PATHS = {
            "",
            "/api/auth/login",          // 1 {identifier, password} → session
            "/api/auth/email-code",     // 2 {username, email} → {masked_email, retry_after}
            "/api/auth/register",       // 3 {username, password, password_confirm, email, email_code} → session
            "/api/auth/device-code",    // 4 {client} → {ticket, user_code, verification_uri_complete, expires_in, poll_interval}
            "/api/auth/device-poll",    // 5 {ticket} → {status, authenticated, expires_in, poll_interval, session…}
            "/api/auth/device-approve", // 6 {ticket, user_code}, signed in → approves another device's sign-in
            "/api/auth/refresh",        // 7 {refresh_token} → session
            "/api/auth/logout",         // 8 {session_id}, signed in
            "/api/cloud/sync",          // 9 {client_version, settings?} → {settings, revision, membership, policy}
            "/api/transfers/list",      // 10 → {transfers: [...]}
            "/api/pay/order",           // 11 {payment_method} → {order_no, target}
            "/api/phone/session",       // 12 → {url, expires_in}
            "/api/transfers/status",    // 13 {id, status, progress, error_zh, error_raw}
            "/api/cloud/icon",          // 14 {image} → {icon}
    };

    /** The app's integrity seal, computed once and sent with every request. */
    public static final SynchronizedLazy SEAL = new SynchronizedLazy(new SupplierAdapter(2));

    public final Context context;
    public final HideAppManager apiClient;
    public final AuthSessionStore sessionStore;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory(0));
    /** Set by shutdown: results still on their way are dropped. */
    public volatile boolean cancelled;

    public AuthClient(Context context) {
        this.context = context;
        this.apiClient = new HideAppManager(context, 1);
        this.sessionStore = new AuthSessionStore(context, 0);
    }

    /** The server's base address, without a trailing slash; empty when none is set. */
    public static String serverUrl() {
        String url = System.getProperty("hideapp.server", "").trim();
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    /**
     * Posts body as JSON to api's path, with the access token when one is given, and returns the
     * answer's data object. An error answer becomes an ApiException with the server's code and
     * message; no answer at all becomes a retryable network_error carrying the I/O failure.
     */
    public static JSONObject post(int api, JSONObject body, String accessToken) {
        try {
            String base = serverUrl();
            if (StringUtils.isBlank(base)) {
                throw new ApiException("server_unconfigured", "未设置账号服务器地址", 0, false, null, null, 48);
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(base + PATHS[api]).openConnection();
            try {
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                connection.setRequestProperty("Accept", "application/json");
                connection.setRequestProperty("X-App-Seal", String.valueOf(SEAL.getValue()));
                if (accessToken != null) {
                    connection.setRequestProperty("Authorization", "Bearer " + accessToken);
                }
                OutputStream out = connection.getOutputStream();
                try {
                    AppUtils.writeString(out, body.toString(), StandardCharsets.UTF_8);
                } finally {
                    out.close();
                }
                int status = connection.getResponseCode();
                InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                String text = in == null ? "" : AppUtils.readText(new InputStreamReader(in, StandardCharsets.UTF_8));
                return unwrap(status, text);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            throw rethrowUnchecked(new ApiException("network_error", "网络连接失败，请稍后重试", 0, true, null, e, 0));
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /** The data of a {ok, data} answer, or the whole object when it is not wrapped. */
    public static JSONObject unwrap(int status, String text) throws ApiException {
        JSONObject json;
        try {
            json = new JSONObject(text);
        } catch (Throwable e) {
            throw new ApiException("bad_response", "服务器响应无效", status, status >= 500, null, e, 0);
        }
        if (status >= 400 || !json.optBoolean("ok", true)) {
            JSONObject error = json.optJSONObject("error");
            if (error == null) {
                error = new JSONObject();
            }
            String message = error.optString("message");
            throw new ApiException(error.optString("code", "http_" + status), StringUtils.isBlank(message) ? "请求失败（" + status + "）" : message,
                    status, error.optBoolean("retryable", status == 429 || status >= 500), json.optString("request_id"), null, 32);
        }
        JSONObject data = json.optJSONObject("data");
        return data != null ? data : json;
    }

    /** Parses a session answer and stores it as the signed-in session; it is also returned. */
    public final AuthSession parseSession(JSONObject json, String fallbackRefreshToken) {
        try {
            AuthSession session = AuthSessionStore.readSession(json, fallbackRefreshToken);
            sessionStore.saveSession(session);
            return session;
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /** Trades the refresh token for a new session (api 7); the old refresh token stays if none comes back. */
    public final AuthSession refreshSession(AuthSession session) {
        try {
            JSONObject response = HideAppManager.callApi(apiClient, 7, new JSONObject().put("refresh_token", session.refreshToken), 4);
            return parseSession(response, session.refreshToken);
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * The background sync of MainActivity: work runs on the network thread, and onResult gets its
     * outcome on the main thread.
     */
    public final void refreshSession(ValueProvider work, Mapper onResult) {
        executeAsync(onResult, work);
    }

    /**
     * A refusal of the session itself (not an expired access token, which is refreshed) means the
     * account is signed out here too: the session and the membership are forgotten.
     */
    public final void handleSessionError(ApiException error) {
        if (error.httpStatus == 401 && !CommonUtils.areEqual(error.code, "access_expired")) {
            sessionStore.clear();
            new AuthSessionStore(context, 1).clear();
        }
    }

    /** Approves another device's sign-in (api 6) for the account of accessToken. */
    public static void sendTicket(AuthClient client, String ticket, String userCode, String accessToken) {
        try {
            post(6, new JSONObject().put("ticket", ticket == null ? "" : ticket).put("user_code", userCode), accessToken);
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /** A new device code for QR or one-tap sign-in (api 4). */
    public final DeviceCode requestDeviceCode() {
        try {
            JSONObject response = HideAppManager.callApi(apiClient, 4, new JSONObject().put("client", "watch"), 4);
            return new DeviceCode(response.getString("ticket"), response.getString("user_code"),
                    response.getString("verification_uri_complete"), response.optInt("expires_in", 300),
                    Math.max(response.optInt("poll_interval", 2), 1));
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /** A request made with the stored session (see withSession). */
    public final JSONObject request(int api, JSONObject body) {
        return (JSONObject) withSession(token -> post(api, body, (String) token));
    }

    /**
     * Fetches a file the server offers at path (relative to the server) into target, with the
     * stored session. progress hears the bytes so far and the total each time the percentage
     * changes.
     */
    public final void download(String path, File target, BiMapper progress) {
        withSession(token -> {
            try {
                fetch(path, (String) token, target, progress);
                return null;
            } catch (Throwable thrown) {
                throw rethrowUnchecked(thrown);
            }
        });
    }

    /**
     * Runs call with the stored session's access token. An expired token is refreshed once and the
     * call repeated; a second failure propagates. Other refusals reach handleSessionError first.
     */
    private Object withSession(Mapper call) {
        AuthSession session = sessionStore.loadSession();
        if (session == null) {
            throw rethrowUnchecked(new ApiException("login_required", "请先登录统一账号", 401, false, null, null, 48));
        }
        try {
            return call.apply(session.accessToken);
        } catch (Throwable thrown) {
            if (!(thrown instanceof ApiException)) {
                throw rethrowUnchecked(thrown);
            }
            ApiException e = (ApiException) thrown;
            if (!CommonUtils.areEqual(e.code, "access_expired")) {
                handleSessionError(e);
                throw rethrowUnchecked(e);
            }
            return call.apply(refreshSession(session).accessToken);
        }
    }

    private static void fetch(String path, String accessToken, File target, BiMapper progress) throws ApiException {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl() + path).openConnection();
            try {
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(60000);
                connection.setRequestProperty("Authorization", "Bearer " + accessToken);
                connection.setRequestProperty("X-App-Seal", String.valueOf(SEAL.getValue()));
                int status = connection.getResponseCode();
                if (status >= 400) {
                    InputStream error = connection.getErrorStream();
                    unwrap(status, error == null ? "" : AppUtils.readText(new InputStreamReader(error, StandardCharsets.UTF_8)));
                }
                long total = connection.getContentLengthLong();
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(target);
                try {
                    byte[] buffer = new byte[65536];
                    long done = 0;
                    int lastPercent = -1;
                    int read;
                    while ((read = in.read(buffer)) >= 0) {
                        out.write(buffer, 0, read);
                        done += read;
                        int percent = total > 0 ? (int) (100 * done / total) : -1;
                        if (total > 0 && percent != lastPercent) {
                            lastPercent = percent;
                            progress.reportDownloadProgress(done, total);
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            throw new ApiException("network_error", "网络连接失败，请稍后重试", 0, true, null, e, 0);
        }
    }

    /** Runs task on the network thread; callback gets Success(value or Failure) on the main thread. */
    public final void executeAsync(Mapper callback, ValueProvider task) {
        executor.execute(new AuthRunnable(this, callback, task, 1));
    }

    /**
     * Signs out: the session and membership are forgotten at once, then the server is told on the
     * network thread, and callback's activity is told when that is done (ArgumentRunnable case 2).
     */
    public final void logout(ButtonAction callback) {
        AuthSession session = sessionStore.loadSession();
        sessionStore.clear();
        new AuthSessionStore(context, 1).clear();
        executor.execute(new AuthRunnable(this, session, callback, 2));
    }

    /** Stops the network thread; results still on their way are dropped. */
    public final void shutdown() {
        cancelled = true;
        executor.shutdownNow();
    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
