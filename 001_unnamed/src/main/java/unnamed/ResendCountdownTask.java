package unnamed;

import android.os.SystemClock;
import android.widget.TextView;

import com.cyvevel.hideapp.auth.AuthActivity;

public final class ResendCountdownTask implements Runnable {
    public final AuthActivity activity;
    public final long endTime;
    public final TextView button;

    public ResendCountdownTask(AuthActivity activity, long endTime, TextView button) {
        this.activity = activity;
        this.endTime = endTime;
        this.button = button;
    }

    @Override
    public final void run() {
        // Stops ticking once the activity leaves REGISTER mode; the button keeps its last state
        if (this.activity.mode != AuthMode.REGISTER) {
            return;
        }
        // Rounds up, so 1001 ms left shows 2 s and 1 ms shows 1 s; zero or less re-enables resend
        int secondsLeft = (int) (((this.endTime - SystemClock.uptimeMillis()) + 999L) / 1000L);
        if (secondsLeft <= 0) {
            this.button.setText("重新发送");
            this.button.setEnabled(true);
            this.button.setAlpha(1.0f);
            return;
        }
        this.button.setText(secondsLeft + " 秒");
        this.button.setEnabled(false);
        this.button.setAlpha(0.55f);
        // Reposts under RESEND_TOKEN so a pending tick can be removed by that token
        this.activity.mainHandler.postAtTime(this, AuthActivity.RESEND_TOKEN, SystemClock.uptimeMillis() + 1000L);
    }
}
