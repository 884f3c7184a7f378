/*
 * Makes each requested thread a FontsThread that runs the supplied runnable.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

public final class WorkerThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable runnable) {
        return new FontsThread(runnable);
    }
}
