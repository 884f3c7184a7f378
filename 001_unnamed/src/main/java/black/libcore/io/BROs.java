/*
 * Produces BlackReflection views of Os, bound either to a given object or to null for statics.
 * getWithException differs from get only by passing true to BlackReflection.create.
 */
package black.libcore.io;

import top.drararen.blackreflection.BlackReflection;
import top.drararen.blackreflection.utils.ClassUtil;

public class BROs {
    public static OsContext get(Object o) {
        return BlackReflection.create(OsContext.class, o, false);
    }

    public static OsContext getWithException(Object o) {
        return BlackReflection.create(OsContext.class, o, true);
    }

    public static OsStatic get() {
        return BlackReflection.create(OsStatic.class, null, false);
    }

    public static Class getRealClass() {
        return ClassUtil.classReady(OsContext.class);
    }

    public static OsStatic getWithException() {
        return BlackReflection.create(OsStatic.class, null, true);
    }
}
