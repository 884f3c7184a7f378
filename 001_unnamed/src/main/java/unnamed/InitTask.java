/*
 * Runs a delayed chain of three steps that ends in ProfileInstaller.writeProfile. Mode 0 schedules
 * mode 1 on the main looper, mode 1 hands mode 2 to a one-thread background executor, and mode 2
 * writes the profile. Each step creates a new InitTask that carries the same context.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.core.os.HandlerCompat;
import androidx.profileinstaller.ProfileInstaller;
import androidx.profileinstaller.ProfileInstallerInitializer;

import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class InitTask implements Runnable {
    public final Context context;
    public final int mode;

    public InitTask(Context context, int mode) {
        this.mode = mode;
        this.context = context;
    }

    /**
     * The initializer argument is ignored, and the chain starts at mode 0.
     */
    public InitTask(ProfileInstallerInitializer profileInstallerInitializer, Context context) {
        this.mode = 0;
        this.context = context;
    }

    @Override
    public final void run() {
        Context context = this.context;
        switch (this.mode) {
            case 0:
                Handler handler = HandlerCompat.createAsync(Looper.getMainLooper());
                Random random = new Random();
                // The delay is 5000 ms plus 0 to 999 ms, so it falls between 5000 and 5999 ms.
                handler.postDelayed(new InitTask(context, 1), random.nextInt(1000) + 5000);
                return;
            case 1:
                // With a core size of 0 and a keep-alive of 0, the single worker thread ends once
                // its queue is empty.
                new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue()).execute(new InitTask(context, 2));
                return;
            default:
                ProfileInstaller.writeProfile(context);
                return;
        }
    }
}
