/*
 * Detects a hold gesture on a view. ACTION_DOWN records the start point, clears longPressed and
 * posts an ActionRunnable on the controller's timerHandler after hold_seconds seconds, 3 by
 * default. Moving beyond touchSlop on either axis, lifting, or cancelling removes the pending
 * callback. The start point and the flag live in shared holders, and the same longPressed holder
 * is handed to the posted runnable.
 */
package unnamed;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import org.json.JSONObject;

public final class TouchSlopListener implements View.OnTouchListener {
    public final FloatRef startX;
    public final FloatRef startY;
    public final BooleanHolder longPressed;
    public final DisguiseController owner;
    public final JSONObject params;
    public final int touchSlop;

    public TouchSlopListener(FloatRef startX, FloatRef startY, BooleanHolder longPressed, DisguiseController owner, JSONObject params, int touchSlop) {
        this.startX = startX;
        this.startY = startY;
        this.longPressed = longPressed;
        this.owner = owner;
        this.params = params;
        this.touchSlop = touchSlop;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        Handler handler = this.owner.timerHandler;
        int actionMasked = motionEvent.getActionMasked();
        if (actionMasked != MotionEvent.ACTION_DOWN) {
            if (actionMasked != MotionEvent.ACTION_UP) {
                if (actionMasked == MotionEvent.ACTION_MOVE) {
                    // Moving beyond the touch slop cancels the pending long press
                    float slop = this.touchSlop;
                    // With a slop of 8 and a press at x 100, moving to x 109 differs by 9, which
                    // is more than 8, so the hold is cancelled. removeCallbacksAndMessages(null)
                    // clears everything queued on this handler, not only the hold callback.
                    if (Math.abs(motionEvent.getX() - this.startX.value) > slop || Math.abs(motionEvent.getY() - this.startY.value) > slop) {
                        handler.removeCallbacksAndMessages(null);
                        return false;
                    }
                    return false;
                }
                if (actionMasked != MotionEvent.ACTION_CANCEL) {
                    return false;
                }
            }
            // UP and CANCEL both end here. The event is consumed only when longPressed is true, so
            // an ordinary tap still reaches the view's own handling.
            handler.removeCallbacksAndMessages(null);
            return this.longPressed.value;
        }
        this.startX.value = motionEvent.getX();
        this.startY.value = motionEvent.getY();
        this.longPressed.value = false;
        // Clears any earlier pending callback before posting, so only the newest press can fire.
        handler.removeCallbacksAndMessages(null);
        // The delay is computed in long milliseconds: hold_seconds 3 gives 3000 ms.
        handler.postDelayed(new ActionRunnable(this.longPressed, view, this.owner, 5), this.params.optInt("hold_seconds", 3) * 1000L);
        return false;
    }
}
