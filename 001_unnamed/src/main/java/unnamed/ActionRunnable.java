package unnamed;

import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.TextView;

/**
 * Disguise timers chosen by kind: 5 fires a held long press (long-press flag, held view,
 * DisguiseController), 6 is the stopwatch tick (DisguiseController, the tick's own holder, display).
 */
public final class ActionRunnable implements Runnable {
    /** The stopwatch shows tenths, so it is redrawn ten times a second. */
    public static final long TICK_MS = 100L;
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public ActionRunnable(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 5: {
                BooleanHolder longPressed = (BooleanHolder) this.first;
                View view = (View) this.second;
                DisguiseController controller = (DisguiseController) this.third;
                // Set before leaving, so the lift that ends this press is consumed and the held
                // view does not also see a click.
                longPressed.value = true;
                // The held view buzzes, so the user knows the press was taken.
                view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                controller.exitCallback.provide();
                return;
            }
            default: {
                DisguiseController controller = (DisguiseController) this.first;
                TaskHolder tick = (TaskHolder) this.second;
                DisguiseController.updateStopwatchText(controller, (TextView) this.third);
                // Reposts itself through the holder; stopAll clears mainHandler and ends the loop.
                controller.mainHandler.postDelayed((Runnable) tick.value, TICK_MS);
            }
        }
    }
}
