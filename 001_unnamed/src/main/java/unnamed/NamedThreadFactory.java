package unnamed;

import com.cyvevel.hideapp.picker.FilePickerActivity;

import java.util.concurrent.ThreadFactory;

/**
 * kind 0 makes the network thread and any other kind the picker scan thread. Both are daemons, so
 * they never keep the process alive.
 */
public final class NamedThreadFactory implements ThreadFactory {
    public final int kind;

    public NamedThreadFactory(int i) {
        this.kind = i;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        int i = this.kind;
        switch (i) {
            case 0: {
                Thread thread = new Thread(runnable, "oww-auth-network");
                thread.setDaemon(true);
                return thread;
            }
            default: {
                int i2 = FilePickerActivity.COLOR_SURFACE;
                // The picker task runs wrapped in DispatchRunnable(5, ...) rather than directly.
                Thread thread2 = new Thread(new DispatchRunnable(5, runnable), "picker-scan");
                thread2.setDaemon(true);
                return thread2;
            }
        }
    }
}
