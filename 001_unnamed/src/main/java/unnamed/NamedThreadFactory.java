/*
 * Creates daemon threads named by kind, so these threads never keep the process alive. Kind 0 runs
 * the task directly on a network-auth thread. Any other kind wraps the task in DispatchRunnable(5,
 * ...) on a picker-scan thread.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
    public final int kind;

    public NamedThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        switch (this.kind) {
            case 0: {
                Thread thread = new Thread(runnable, "oww-auth-network");
                thread.setDaemon(true);
                return thread;
            }
            default: {
                Thread thread = new Thread(new DispatchRunnable(5, runnable), "picker-scan");
                thread.setDaemon(true);
                return thread;
            }
        }
    }
}
