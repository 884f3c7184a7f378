package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

/**
 * Runs once: on the first layout change it unregisters itself, then posts the task to the scroll
 * view so it runs after the current layout pass.
 */
public final class PostLayoutScroller implements View.OnLayoutChangeListener {
    public final ScrollView scrollView;
    public final LayoutBuilder builder;
    public final ImageView imageView;

    public PostLayoutScroller(LayoutBuilder layoutBuilder, ImageView imageView, ScrollView scrollView) {
        this.scrollView = scrollView;
        this.builder = layoutBuilder;
        this.imageView = imageView;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        view.removeOnLayoutChangeListener(this);
        ScrollView scrollView = this.scrollView;
        scrollView.post(new TaskRunnable(this.builder, this.imageView, scrollView));
    }
}
