package unnamed;

import android.content.res.Resources;

public abstract class BaseResources extends Resources {
    /**
     * Zero is never a valid Android resource ID, so it can stand for "no resource".
     */
    public static final int DEFAULT_ID = 0;

    protected BaseResources() {
        // The public constructor, over the system's assets, metrics and configuration.
        super(Resources.getSystem().getAssets(), Resources.getSystem().getDisplayMetrics(),
                Resources.getSystem().getConfiguration());
    }
}
