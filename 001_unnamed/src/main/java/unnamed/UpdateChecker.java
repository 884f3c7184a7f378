package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.cyvevel.hideapp.MainActivity;
import com.cyvevel.oww.update.AppUpdateActivity;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Asks the update server whether a newer release exists and, if so, opens AppUpdateActivity with
 * the answer as its metadata. MainActivity turns active on in onResume and off in onPause; an
 * answer that arrives while the screen is paused is dropped, so the update screen never opens
 * over another app.
 */
public final class UpdateChecker {
    public final MainActivity activity;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** One request at a time, off the main thread; onDestroy interrupts it. */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public boolean active;
    /** Whether the request carries the saved session, so the server can offer a personal download. */
    public boolean signedIn;
    public boolean checking;
    /** Set by the settings entry; the running check then also reports "no update" and failures. */
    public boolean manual;

    public UpdateChecker(MainActivity activity) {
        this.activity = activity;
    }

    public final void setSignedIn(boolean signedIn) {
        this.signedIn = signedIn;
    }

    /** The check on resume: quiet unless there is an offer that was not put off with "稍后". */
    public final void check(boolean signedIn) {
        this.signedIn = signedIn;
        start(false);
    }

    /** The settings entry "检查更新": also says when there is nothing newer or the check failed. */
    public final void checkNow() {
        start(true);
    }

    public final void start(boolean manual) {
        // A check already on its way answers for this one too.
        this.manual |= manual;
        if (checking) return;
        checking = true;
        final AuthSession session = signedIn && activity.auth != null ? activity.auth.sessionStore.loadSession() : null;
        final String token = session != null ? session.accessToken : null;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String answer = null;
                Exception error = null;
                try {
                    answer = request(token);
                } catch (Exception e) {
                    error = e;
                }
                final String body = answer;
                final Exception failure = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        checking = false;
                        boolean wasManual = UpdateChecker.this.manual;
                        UpdateChecker.this.manual = false;
                        deliver(body, failure, wasManual);
                    }
                });
            }
        });
    }

    /** GET of the update endpoint; anything but 200 is a failure. */
    public final String request(String token) throws IOException {
        PackageInfo info;
        try {
            info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        } catch (Exception e) {
            throw new IOException(e);
        }
        String url = updateUrl() + "?package=" + Uri.encode(activity.getPackageName())
            + "&version=" + Uri.encode(info.versionName);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Accept", "application/json");
            if (token != null) connection.setRequestProperty("Authorization", "Bearer " + token);
            int code = connection.getResponseCode();
            if (code != 200) throw new IOException("HTTP " + code);
            return AppUtils.readText(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
        } finally {
            connection.disconnect();
        }
    }

    public final void deliver(String answer, Exception error, boolean manual) {
        if (!active || activity.isFinishing() || activity.isDestroyed()) return;
        if (error != null) {
            if (manual) activity.showToast("检查更新失败，请稍后重试");
            return;
        }
        UpdateInfo info;
        String current;
        try {
            // A malformed answer throws UpdateParseException and is never handed to the update screen.
            info = UpdateInfo.parse(answer, activity.getPackageName());
            current = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (Exception e) {
            if (manual) activity.showToast(e instanceof UpdateParseException ? e.getMessage() : "检查更新失败，请稍后重试");
            return;
        }
        // The same rule as AppUpdateActivity.onCreate, which would close at once on such an offer.
        if (info == null || UpdateInfo.compareVersions(info.version, current) <= 0
                || ("none".equals(info.updatePolicy) && !info.isUpdateRequired(current))) {
            if (manual) activity.showToast("已是最新版本");
            return;
        }
        // "稍后" in AppUpdateActivity puts this release off for 24 hours; a required update and
        // the settings entry are not held back.
        SharedPreferences prefs = activity.getSharedPreferences("official_app_update", Context.MODE_PRIVATE);
        if (!manual && !info.isUpdateRequired(current) && info.sha256.equals(prefs.getString("deferred", ""))
                && System.currentTimeMillis() < prefs.getLong("deferred_until", 0L)) {
            return;
        }
        activity.startActivity(new Intent(activity, AppUpdateActivity.class).putExtra("metadata", answer));
    }

    /** The update server; runs and tests set hideapp.server to the local stand-in. */
    public static String updateUrl() {
        return System.getProperty("hideapp.server", "https://www.downloads.example") + "/owwapp/hide-app/update-check.php";
    }
}
