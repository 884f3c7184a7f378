package unnamed;

import com.cyvevel.hideapp.MainActivity;

/**
 * Posted after a refresh that redraws the screen, to put the new screen back at the offset the
 * old one had. Kind 1 is the PRO page's refresh of account rights.
 */
public final class ScrollRestorer implements Runnable {
    public final MainActivity activity;
    public final int scrollY;
    public final int kind;

    public ScrollRestorer(MainActivity activity, int scrollY, int kind) {
        this.activity = activity;
        this.scrollY = scrollY;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // A late run after the activity is gone, or after the user left the page, does nothing.
        if (activity.isDestroyed() || !CommonUtils.areEqual(activity.currentScreen, "pro")) {
            return;
        }
        LayoutBuilder ui = activity.ui;
        if (ui == null) {
            CommonUtils.throwUninitialized("ui");
            throw null;
        }
        ui.scrollToPosition(scrollY);
    }
}
