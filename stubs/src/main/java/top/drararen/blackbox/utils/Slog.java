/*
 * Stand-in for the engine's logger (top.drararen.blackbox.utils.Slog): writes to Android's log.
 */
package top.drararen.blackbox.utils;

import android.util.Log;

public final class Slog {
    private Slog() {
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }
}
