package unnamed;

import android.graphics.drawable.Drawable;

/** One app held inside the engine, as the home list and the detail screen show it. */
public final class AppInfo {
    public final String packageName;
    public final String label;
    public final String version;
    /** Null when the engine's copy has no loadable icon; the row then shows ic_apk. */
    public final Drawable icon;

    public AppInfo(String packageName, String label, String version, Drawable icon) {
        this.packageName = packageName;
        this.label = label;
        this.version = version;
        this.icon = icon;
    }
}
