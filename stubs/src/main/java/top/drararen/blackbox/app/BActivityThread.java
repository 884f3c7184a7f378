/*
 * Stand-in for the app-container engine's activity thread (top.drararen.blackbox.app.BActivityThread);
 * the engine is a host program that no registry serves. Only the two static entry points that
 * unnamed.ArgumentRunnable (kinds 3 and 4) posts: delivering a broadcast to a container receiver and
 * finishing it. The stand-in keeps the broadcasts under way so the pair stays consistent.
 */
package top.drararen.blackbox.app;

import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

import top.drararen.blackbox.entity.am.ReceiverData;

public final class BActivityThread {
    /** Broadcasts delivered to this thread and not finished yet. */
    public final List<ReceiverData> pending = new ArrayList<>();

    /** Delivers data to thread: it stays pending until its token is finished. */
    public static void d(BActivityThread thread, ReceiverData data) {
        synchronized (thread.pending) {
            thread.pending.add(data);
        }
    }

    /** Finishes the broadcast of intent under token on the current thread. */
    public static void c(Intent intent, IBinder token) {
        BActivityThread thread = CURRENT;
        synchronized (thread.pending) {
            thread.pending.removeIf(data -> data.token == token);
        }
    }

    /** The one container thread of this process. */
    public static final BActivityThread CURRENT = new BActivityThread();
}
