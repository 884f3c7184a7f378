package unnamed;

import android.view.WindowManager;

import com.cyvevel.hideapp.MainActivity;

/**
 * A work task from runWorkTask. Kind 2 runs on the worker thread: it calls the task and posts the
 * outcome back to the main looper as kind 0 (done; value is the task's result) or kind 1 (failed;
 * value is the error). The main-thread kinds clear busy and the keep-awake flag that runWorkTask
 * set, return to the screen the user left when the task itself drew no result screen, and show
 * a failure through showError.
 */
public final class WorkRunnable implements Runnable {
    public final Object value;
    public final MainActivity activity;
    public final String prevScreen;
    public final String prevSection;
    public final int kind;

    public WorkRunnable(Object value, MainActivity activity, String prevScreen, String prevSection, int kind) {
        this.value = value;
        this.activity = activity;
        this.prevScreen = prevScreen;
        this.prevSection = prevSection;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 2: {
                Object result;
                int outcome;
                try {
                    result = ((ValueProvider) value).provide();
                    outcome = 0;
                } catch (Throwable error) {
                    result = error;
                    outcome = 1;
                }
                // Posted after whatever the task posted itself, so a result screen the task drew
                // is already current when the outcome is handled.
                activity.mainHandler.post(new WorkRunnable(result, activity, prevScreen, prevSection, outcome));
                return;
            }
            default: {
                if (activity.isDestroyed()) {
                    return;
                }
                activity.busy = false;
                // Added by runWorkTask when keep_awake is on.
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                // Only a task that left the progress screen up needs the way back. A failure
                // goes back too, because a network error only rewrites the home status line and
                // would otherwise leave the progress screen up.
                if (CommonUtils.areEqual(activity.currentScreen, "working")) {
                    if (CommonUtils.areEqual(prevScreen, "settings")) {
                        activity.showSettings(prevSection);
                    } else {
                        activity.handleDeepLink(prevScreen);
                    }
                }
                if (kind == 1) {
                    activity.showError((Throwable) value);
                }
                return;
            }
        }
    }
}
