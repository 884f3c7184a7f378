/*
 * Holds the constant FLAG_NONE, which a static initializer sets to zero.
 */
package unnamed;

import java.util.WeakHashMap;

public abstract class ConstantsHolder {
    public static final int FLAG_NONE;
    static {
        FLAG_NONE = 0;
        new WeakHashMap(0);
        new ThreadLocal();
    }
}
