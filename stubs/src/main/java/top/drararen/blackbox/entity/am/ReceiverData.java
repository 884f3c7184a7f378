/*
 * Stand-in for the app-container engine's broadcast record (see BActivityThread): the intent and
 * the token that finishes it.
 */
package top.drararen.blackbox.entity.am;

import android.content.Intent;
import android.os.IBinder;

public final class ReceiverData {
    public Intent intent;
    public IBinder token;
}
