package unnamed;

import android.view.Choreographer;

/**
 * Runs the runnable when the frame it was posted for is drawn (FrameUtils.postFrame).
 */
public final class RunnableFrameCallback implements Choreographer.FrameCallback {
    public final Runnable runnable;

    public RunnableFrameCallback(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        this.runnable.run();
    }
}
