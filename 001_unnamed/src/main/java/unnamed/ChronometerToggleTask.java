package unnamed;

import android.os.SystemClock;
import android.widget.TextView;

/**
 * Stopwatch action bound to a label. Mode 0 toggles between running and paused; any other mode
 * resets.
 */
public final class ChronometerToggleTask implements ValueProvider {
    public final int mode;
    public final DisguiseController state;
    public final TextView label;

    public ChronometerToggleTask(DisguiseController disguiseController, TextView textView, int i) {
        this.mode = i;
        this.state = disguiseController;
        this.label = textView;
    }

    @Override
    public final Object provide() {
        int i = this.mode;
        TextView textView = this.label;
        DisguiseController disguiseController = this.state;
        switch (i) {
            case 0: {
                // Toggle between running and paused, keeping the elapsed time
                boolean z;
                if (disguiseController.running) {
                    long j = disguiseController.accumulatedTime;
                    // Pausing adds the running span to accumulatedTime. Example: 5000 ms
                    // accumulated, started at 10000, now 12000 gives 7000 ms. elapsedRealtime is
                    // monotonic, so wall-clock changes cannot skew it.
                    disguiseController.accumulatedTime = (SystemClock.elapsedRealtime() - disguiseController.startedAt) + j;
                    z = false;
                } else {
                    // Resuming moves only startedAt, so the time already accumulated is kept.
                    disguiseController.startedAt = SystemClock.elapsedRealtime();
                    z = true;
                }
                disguiseController.running = z;
                DisguiseController.updateStopwatchText(disguiseController, textView);
                return Unit.INSTANCE;
            }
            default:
                // Reset the elapsed time
                disguiseController.accumulatedTime = 0L;
                // startedAt also moves to now, so a running stopwatch counts again from zero and
                // not from its old start.
                disguiseController.startedAt = SystemClock.elapsedRealtime();
                DisguiseController.updateStopwatchText(disguiseController, textView);
                return Unit.INSTANCE;
        }
    }
}
