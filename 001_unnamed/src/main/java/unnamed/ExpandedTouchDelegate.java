/*
 * Forwards touches that start inside a target rectangle to a delegate view, rewriting coordinates
 * into that view's space. A press starts only when ACTION_DOWN lands in touchBounds. While pressed
 * is set, moves and ups are forwarded, and a cancel is forwarded once and clears it. Other actions
 * are dropped and reported as unhandled.
 */
package unnamed;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewConfiguration;

public final class ExpandedTouchDelegate extends TouchDelegate {
    public final Rect expandedBounds = new Rect();
    public final Rect delegateBounds = new Rect();

    public final View delegateView;

    public final Rect touchBounds;
    public final int touchSlop;
    public boolean pressed;

    public ExpandedTouchDelegate(Rect expandedBounds, final Rect bounds, final View view) {
        super(expandedBounds, view);
        this.touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        this.touchBounds = new Rect();
        this.touchBounds.set(expandedBounds);
        this.expandedBounds.set(expandedBounds);
        // A negative inset grows the rectangle by the touch slop on every side. With slop 8, touch
        // bounds (0,0,100,50) become (-8,-8,108,58), so slight finger drift still counts as
        // inside.
        this.expandedBounds.inset(-this.touchSlop, -this.touchSlop);
        this.delegateBounds.set(bounds);
        this.delegateView = view;
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent event) {
        boolean pointerInBounds = true;
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        boolean allowInteract = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                allowInteract = this.touchBounds.contains(x, y);
                if (allowInteract) {
                    this.pressed = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                allowInteract = this.pressed;
                if (allowInteract && !this.expandedBounds.contains(x, y)) {
                    allowInteract = false;
                }
                pointerInBounds = allowInteract;
                // Forwarding continues even after the pointer leaves the slop area. Only
                // pointerInBounds changes, so the delegate sees the real outside location.
                allowInteract = this.pressed;
                break;
            case MotionEvent.ACTION_CANCEL:
                allowInteract = this.pressed;
                this.pressed = false;
                break;
            default:
                pointerInBounds = false;
                allowInteract = false;
                break;
        }

        if (allowInteract) {
            View currentView = this.delegateView;
            Rect bounds = this.delegateBounds;
            // If the pointer is inside the slop area but outside the delegate's rect, the event is
            // moved to the view's centre so the view still treats it as on itself. Otherwise the
            // coordinates are shifted by the rect's top-left corner.
            if (pointerInBounds && !bounds.contains(x, y)) {
                event.setLocation(currentView.getWidth() / 2, currentView.getHeight() / 2);
            } else {
                event.setLocation(x - bounds.left, y - bounds.top);
            }
            return currentView.dispatchTouchEvent(event);
        }
        return false;
    }
}
