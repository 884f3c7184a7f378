package unnamed;

import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.cyvevel.hideapp.MainActivity;

import java.io.File;

/**
 * Posted by ActivityTask mode 0 when the built launcher-entry APK still has to be installed by the
 * system: it goes back to the screen the user started from and hands the APK to the system
 * installer through the app's FileProvider. onResume then reports whether the install happened.
 */
public final class OpenFileRunnable implements Runnable {
    public final MainActivity activity;
    public final String returnScreen;
    public final String desiredBranding;
    public final LauncherEntryManager manager;
    public final File entryApk;

    public OpenFileRunnable(MainActivity activity, String returnScreen, String desiredBranding, LauncherEntryManager manager, File entryApk) {
        this.activity = activity;
        this.returnScreen = returnScreen;
        this.desiredBranding = desiredBranding;
        this.manager = manager;
        this.entryApk = entryApk;
    }

    @Override
    public final void run() {
        if (activity.isDestroyed()) {
            return;
        }
        activity.handleDeepLink(returnScreen);
        // The status is tied to the branding this APK was built for, as setStatus would tie it to
        // the branding of the moment.
        manager.getPreferences().edit()
                .putString("status", "installing")
                .putString("message", "")
                .putString("status_for", desiredBranding)
                .apply();
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".updates", entryApk);
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Set before the installer opens, so the next onResume checks the outcome.
        activity.awaitingInstallConfirm = true;
        activity.startIntentOrError(intent, "系统没有可用的安装程序，无法安装入口 APK。");
    }
}
