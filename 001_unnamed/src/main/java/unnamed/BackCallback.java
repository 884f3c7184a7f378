package unnamed;

import android.window.OnBackInvokedCallback;

import com.cyvevel.oww.update.AppUpdateActivity;

/**
 * Back gesture on API 33 and above: runs the same path as the back key, so a forced update exits
 * and an optional one is deferred.
 */
public final class BackCallback implements OnBackInvokedCallback {
    public final AppUpdateActivity activity;

    public BackCallback(AppUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBackInvoked() {
        activity.onBackPressed();
    }
}
