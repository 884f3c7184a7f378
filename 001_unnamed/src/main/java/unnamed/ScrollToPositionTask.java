/*
 * Deferred scroll restore. When run, it moves the ScrollView to scrollY, but only if the builder's
 * scroll field still refers to it, so a late post cannot move a newer screen.
 */
package unnamed;

import android.widget.ScrollView;

public final class ScrollToPositionTask implements Runnable {
    public final LayoutBuilder owner;
    public final ScrollView scrollView;
    public final int scrollY;

    public ScrollToPositionTask(int scrollY, LayoutBuilder layoutBuilder, ScrollView scrollView) {
        this.owner = layoutBuilder;
        this.scrollView = scrollView;
        this.scrollY = scrollY;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ScrollView current = (ScrollView) this.owner.scroll;
        // Only scroll if the view is still the one currently shown
        if (current == this.scrollView) {
            this.scrollView.scrollTo(0, this.scrollY);
        }
    }
}
