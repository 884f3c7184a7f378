/*
 * A one-shot layout listener: on the first layout change it unregisters itself and posts a
 * TaskRunnable, built from the builder, image view and scroll view, to the scroll view's message
 * queue, so that work runs after the current layout pass rather than during it.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

public final class PostLayoutScroller implements View.OnLayoutChangeListener {
    public final ScrollView scrollView;
    public final LayoutBuilder builder;
    public final ImageView imageView;

    public PostLayoutScroller(LayoutBuilder builder, ImageView imageView, ScrollView scrollView) {
        this.scrollView = scrollView;
        this.builder = builder;
        this.imageView = imageView;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Because the listener is removed first, later layout changes never post again.
        view.removeOnLayoutChangeListener(this);
        ScrollView scrollView = this.scrollView;
        scrollView.post(new TaskRunnable(this.builder, this.imageView, scrollView));
    }
}
