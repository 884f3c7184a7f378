/*
 * Holds one map shared across the process, with weakly held keys and synchronized access.
 */
package unnamed;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class CacheHolder {

    public static final Map cache;

    static {
        cache = Collections.synchronizedMap(new WeakHashMap<>());

    }

}
