/*
 * Runs the given Runnable on a thread named fonts-androidx that first lowers its own priority to
 * background.
 */
package unnamed;

import android.os.Process;

public final class FontsThread extends Thread {
    public final int priority;

    public FontsThread(Runnable runnable) {
        super(runnable, "fonts-androidx");
        this.priority = Process.THREAD_PRIORITY_BACKGROUND;
    }

    @Override
    public final void run() {
        Process.setThreadPriority(this.priority);
        super.run();
    }
}
