/*
 * Runnable with two jobs chosen by constructor. Kind 0 calls the Callable in first and posts its
 * result, through ValueDeliveryRunnable, to the Consumer in second on the Handler in third. The
 * no-argument constructor leaves all three null, so they must be set before run. Kind 1 scrolls a
 * ScrollView so an ImageView sits vertically centered, as long as the builder still shows that
 * ScrollView.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.core.util.Consumer;

import java.util.concurrent.Callable;

public final class TaskRunnable implements Runnable {
    public final int kind;
    public Object first;
    public Object second;
    public Object third;

    public TaskRunnable() {
        this.kind = 0;
    }

    public TaskRunnable(final LayoutBuilder builder, final ImageView imageView, final ScrollView scrollView) {
        this.kind = 1;
        this.first = builder;
        this.second = scrollView;
        this.third = imageView;
    }

    @Override
    public void run() {
       switch(kind) {
            case 0:
                Object result = null;
                try {
                    result = ((Callable) this.first).call();
                } catch (final Exception exception) {
                    // A failed task delivers a null result.
                }
                ((Handler) this.third).post(new ValueDeliveryRunnable((Consumer) this.second, result, 1));
                break;
            default:
                final ImageView view = (ImageView) this.third;
                final ScrollView active = (ScrollView) ((LayoutBuilder) this.first).scroll;
                final ScrollView scrollView = (ScrollView) this.second;
                // If the ScrollView was replaced or the image is detached, the request is stale
                // and is dropped.
                if (active == scrollView && view.isAttachedToWindow()) {
                    final Rect out = new Rect(0, 0, view.getWidth(), view.getHeight());
                    scrollView.offsetDescendantRectToMyCoords(view, out);
                    // For example, an image center at 900 in a 600-high view scrolls to 600. A
                    // center of 200 gives -100, which is clamped to 0.
                    int offset = out.centerY() - scrollView.getHeight() / 2;
                    if (offset < 0) {
                        offset = 0;
                    }
                    scrollView.scrollTo(0, offset);
                    break;
                }

        }
    }
}
