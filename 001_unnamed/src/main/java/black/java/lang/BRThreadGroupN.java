/*
 * Gives the same accessor shape as BRThreadGroup, built on the ThreadGroupN interfaces. The Object
 * overloads give object-bound views and the no-argument ones give null-bound static views. The
 * boolean passed to BlackReflection.create is true only in getWithException.
 */
package black.java.lang;

import top.drararen.blackreflection.BlackReflection;
import top.drararen.blackreflection.utils.ClassUtil;

public class BRThreadGroupN {
    public static ThreadGroupNContext get(Object o) {
        return BlackReflection.create(ThreadGroupNContext.class, o, false);
    }

    public static ThreadGroupNContext getWithException(Object o) {
        return BlackReflection.create(ThreadGroupNContext.class, o, true);
    }

    public static ThreadGroupNStatic get() {
        return BlackReflection.create(ThreadGroupNStatic.class, null, false);
    }

    public static Class getRealClass() {
        return ClassUtil.classReady(ThreadGroupNContext.class);
    }

    public static ThreadGroupNStatic getWithException() {
        return BlackReflection.create(ThreadGroupNStatic.class, null, true);
    }
}
