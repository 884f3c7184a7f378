/*
 * Entry points for reaching ThreadGroup members by reflection through BlackReflection.create. Pass
 * a ThreadGroup to get an instance view, or call the no-argument forms for a view with a null
 * target. The WithException forms set the final flag to true.
 */
package black.java.lang;

import top.drararen.blackreflection.BlackReflection;
import top.drararen.blackreflection.utils.ClassUtil;

public class BRThreadGroup {
    public static ThreadGroupContext get(Object o) {
        return BlackReflection.create(ThreadGroupContext.class, o, false);
    }

    public static ThreadGroupContext getWithException(Object o) {
        return BlackReflection.create(ThreadGroupContext.class, o, true);
    }

    public static ThreadGroupStatic get() {
        return BlackReflection.create(ThreadGroupStatic.class, null, false);
    }

    public static Class getRealClass() {
        return ClassUtil.classReady(ThreadGroupContext.class);
    }

    public static ThreadGroupStatic getWithException() {
        return BlackReflection.create(ThreadGroupStatic.class, null, true);
    }
}
