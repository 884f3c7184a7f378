package unnamed;

import android.view.View;
import android.widget.ScrollView;

/**
 * Runs once: the first layout change of a scroll view that was not laid out yet unregisters this
 * listener and posts the scroll, so it lands after the layout pass that gives the content height.
 */
public final class ScrollOnLayoutListener implements View.OnLayoutChangeListener {
    public final int position;
    public final LayoutBuilder owner;
    public final ScrollView scrollView;

    public ScrollOnLayoutListener(int position, LayoutBuilder owner, ScrollView scrollView) {
        this.position = position;
        this.owner = owner;
        this.scrollView = scrollView;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        view.removeOnLayoutChangeListener(this);
        scrollView.post(new ScrollToPositionTask(position, owner, scrollView));
    }
}
