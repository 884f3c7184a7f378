package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * Account state kept on the device, by kind: 0 is AuthClient's stored session (SharedPreferences
 * oww_auth), 1 is MainActivity's cloud state (oww_cloud): the membership and policy from the
 * last settings sync, and the settings as last synced. Membership is only ever what the server
 * answered; nothing on the device grants it.
 */
public final class AuthSessionStore {
    /** Held around a sync, an edit of the settings and the sync after it, so two never interleave. */
    public static final Object syncLock = new Object();

    public final Object holder;
    public final int kind;
    public final SharedPreferences prefs;

    public AuthSessionStore(Context context, int kind) {
        this.holder = context;
        this.kind = kind;
        this.prefs = context.getSharedPreferences(kind == 0 ? "oww_auth" : "oww_cloud", 0);
    }

    /** The stored session, or null when signed out or when what is stored no longer parses. */
    public final AuthSession loadSession() {
        String text = prefs.getString("session", null);
        if (text == null) {
            return null;
        }
        try {
            return readSession(new JSONObject(text), "");
        } catch (Throwable e) {
            return null;
        }
    }

    public final void saveSession(AuthSession session) {
        try {
            prefs.edit().putString("session", session.toJson().toString()).apply();
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /** Forgets the session (kind 0) or the membership and synced state (kind 1). */
    public final void clear() {
        prefs.edit().clear().apply();
    }

    /** PRO: the paid app limit lifted, as the last sync reported. */
    public final boolean hasProAccess() {
        return prefs.getBoolean("pro", false);
    }

    /** The account was verified by the server at the last sync (signed in, app allowed). */
    public final boolean isMembershipActive() {
        return prefs.getBoolean("membership_active", false);
    }

    /**
     * Exchanges the settings with the server (api 9) and stores the membership and policy it
     * answers. Settings changed here since the last sync are sent up; otherwise the server's copy
     * (changed from the phone or web) replaces the local one. Signed out, there is nothing to
     * sync and the membership is dropped. A policy that refuses this app clears the membership
     * and fails with the server's reason.
     */
    public final void syncSettings(AuthClient auth) {
        try {
            if (auth.sessionStore.loadSession() == null) {
                clear();
                return;
            }
            Context context = (Context) this.holder;
            HideSettings settings = new HideSettings(context);
            String local = settings.prefs.getString("values", "{}");
            JSONObject body = new JSONObject().put("client_version",
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            if (!local.equals(prefs.getString("synced_values", "{}"))) {
                body.put("settings", new JSONObject(local));
            }
            JSONObject response = auth.request(9, body);
            JSONObject remote = response.optJSONObject("settings");
            String remoteText = remote == null ? local : remote.toString();
            JSONObject membership = response.optJSONObject("membership");
            if (membership == null) {
                membership = new JSONObject();
            }
            CloudPolicy policy = readPolicy(response.optJSONObject("policy"));
            prefs.edit()
                    .putBoolean("membership_active", policy.allowed && membership.optBoolean("active"))
                    .putBoolean("pro", policy.allowed && membership.optBoolean("pro"))
                    .putString("synced_values", remoteText)
                    .apply();
            if (!remoteText.equals(local)) {
                settings.prefs.edit().putString("values", remoteText).apply();
            }
            if (!policy.allowed) {
                throw new ApiException(policy.reason, StringUtils.isBlank(policy.message) ? "此应用已被停用" : policy.message, 403, false, null, null, 48);
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /** A session as the server sends it and as saveSession stores it; refresh_token may be left out. */
    public static AuthSession readSession(JSONObject json, String fallbackRefreshToken) throws ApiException {
        String accessToken = json.optString("access_token");
        if (StringUtils.isBlank(accessToken)) {
            throw new ApiException("bad_response", "服务器未返回登录凭据", 0, false, null, null, 48);
        }
        String refreshToken = json.optString("refresh_token");
        if (StringUtils.isBlank(refreshToken)) {
            refreshToken = fallbackRefreshToken;
        }
        JSONObject user = json.optJSONObject("user");
        if (user == null) {
            user = new JSONObject();
        }
        String username = user.optString("username");
        String displayName = user.optString("display_name");
        return new AuthSession(accessToken, refreshToken, json.optString("session_id"),
                json.optLong("access_expires_at"), json.optLong("refresh_expires_at"),
                new UserInfo(user.optLong("user_id"), username, StringUtils.isBlank(displayName) ? username : displayName,
                        user.optString("avatar_url"), user.optString("email_masked"), user.optBoolean("email_verified")));
    }

    /** A missing policy counts as allowed: only an explicit refusal stops the app. */
    public static CloudPolicy readPolicy(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        return new CloudPolicy(json.optBoolean("allowed", true), json.optString("reason"), json.optString("status"),
                json.optString("client_version"), json.optString("minimum_version"), json.optString("latest_version"),
                json.optBoolean("update_available"), json.optBoolean("update_required"), json.optString("update_policy"),
                json.optString("update_url"), json.optString("release_notes"), json.optString("message"));
    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
