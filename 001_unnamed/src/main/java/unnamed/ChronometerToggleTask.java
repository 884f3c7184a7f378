/*
 * Stopwatch action bound to a DisguiseController and one label: mode 0 toggles between running and
 * paused, and any other mode resets the elapsed time. Both paths refresh the label through
 * DisguiseController.updateStopwatchText and return Unit.INSTANCE.
 */
package unnamed;

import android.os.SystemClock;
import android.widget.TextView;

public final class ChronometerToggleTask implements ValueProvider {
    public final int mode;
    public final DisguiseController state;
    public final TextView label;

    public ChronometerToggleTask(DisguiseController controller, TextView label, int mode) {
        this.mode = mode;
        this.state = controller;
        this.label = label;
    }

    @Override
    public final Object provide() {
        TextView label = this.label;
        DisguiseController controller = this.state;
        switch (this.mode) {
            case 0: {
                // Toggle between running and paused, keeping the elapsed time
                boolean running;
                if (controller.running) {
                    long accumulated = controller.accumulatedTime;
                    // Pausing folds the running span into accumulatedTime: started at 10000 ms,
                    // paused at 12500 ms with 3000 already accumulated gives 5500.
                    controller.accumulatedTime = (SystemClock.elapsedRealtime() - controller.startedAt) + accumulated;
                    running = false;
                } else {
                    // Resuming only restarts startedAt and leaves accumulatedTime as it was, so
                    // the display continues from the stored total.
                    controller.startedAt = SystemClock.elapsedRealtime();
                    running = true;
                }
                controller.running = running;
                DisguiseController.updateStopwatchText(controller, label);
                return Unit.INSTANCE;
            }
            default:
                // Reset the elapsed time
                controller.accumulatedTime = 0L;
                // Reset leaves the running flag untouched, so a running stopwatch keeps counting
                // from zero starting now.
                controller.startedAt = SystemClock.elapsedRealtime();
                DisguiseController.updateStopwatchText(controller, label);
                return Unit.INSTANCE;
        }
    }
}
