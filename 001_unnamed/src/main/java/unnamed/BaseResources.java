package unnamed;

import android.content.res.Resources;

public abstract class BaseResources extends Resources {
    /**
     * Zero is never a valid Android resource ID, so it can stand for "no resource".
     */
    public static final int DEFAULT_ID = 0;

    protected BaseResources() {
        super(null);
    }
}
