package unnamed;

import android.content.Context;

/**
 * Whether the receiving service should keep itself running: a session is stored and the user
 * turned on 自动接收手机 APK (auto_receive).
 */
public final class SyncSettings {
    public final Context context;

    public SyncSettings(Context context) {
        this.context = context;
    }

    public final boolean isSyncEnabled() {
        return new HideSettings(this.context).getValues().optBoolean("auto_receive")
                && new AuthSessionStore(this.context, 0).loadSession() != null;
    }
}
