/*
 * Forwards each ScrollListener call unchanged to a platform ScrollFeedbackProvider created for the
 * given NestedScrollView, which turns scroll progress and scroll limits into feedback.
 */
package unnamed;

import android.view.ScrollFeedbackProvider;

import androidx.core.widget.NestedScrollView;

public final class ScrollFeedbackAdapter implements ScrollListener {
   public final ScrollFeedbackProvider provider;

   public ScrollFeedbackAdapter(NestedScrollView nestedScrollView) {
      this.provider = ScrollFeedbackProvider.createProvider(nestedScrollView);
   }

   @Override
   public final void onScrollLimit(int inputDeviceId, int source, int axis, boolean isStart) {
      this.provider.onScrollLimit(inputDeviceId, source, axis, isStart);
   }

   @Override
   public final void onScrollProgress(int inputDeviceId, int source, int axis, int deltaInPixels) {
      this.provider.onScrollProgress(inputDeviceId, source, axis, deltaInPixels);
   }
}
