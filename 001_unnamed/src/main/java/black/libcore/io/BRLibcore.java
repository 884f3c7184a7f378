/*
 * Gives reflective access to Libcore through BlackReflection. Instance views are bound to a passed
 * object and static views are bound to null. The plain and WithException accessors pass false and
 * true respectively.
 */
package black.libcore.io;

import top.drararen.blackreflection.BlackReflection;
import top.drararen.blackreflection.utils.ClassUtil;

public class BRLibcore {
    public static LibcoreContext get(Object o) {
        return BlackReflection.create(LibcoreContext.class, o, false);
    }

    public static LibcoreContext getWithException(Object o) {
        return BlackReflection.create(LibcoreContext.class, o, true);
    }

    public static LibcoreStatic get() {
        return BlackReflection.create(LibcoreStatic.class, null, false);
    }

    public static Class getRealClass() {
        return ClassUtil.classReady(LibcoreContext.class);
    }

    public static LibcoreStatic getWithException() {
        return BlackReflection.create(LibcoreStatic.class, null, true);
    }
}
