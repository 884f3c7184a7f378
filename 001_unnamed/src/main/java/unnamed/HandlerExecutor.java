/*
 * Adapts a Handler to Executor by posting each command to its queue. A post the handler refuses
 * becomes RejectedExecutionException.
 */
package unnamed;

import android.os.Handler;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

/**
 * An {@link Executor} that executes submitted tasks on the given handler.
 */
public final class HandlerExecutor implements Executor {

    public final Handler handler;

    public HandlerExecutor(Handler handler) {
        this.handler = handler;
    }

    @Override
    public final void execute(Runnable command) {
        Handler handler = this.handler;
        // post returns false when the handler's looper is quitting, and the command is then never
        // run.
        if (handler.post(command)) return;

        throw new RejectedExecutionException(handler + " is shutting down");

    }

}
