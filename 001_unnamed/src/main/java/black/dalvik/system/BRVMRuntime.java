/*
 * Builds BlackReflection views for VMRuntime. The Object overloads target a given runtime
 * instance, and the no-argument ones pass null for static members. The WithException variants pass
 * true instead of false to BlackReflection.create.
 */
package black.dalvik.system;

import top.drararen.blackreflection.BlackReflection;
import top.drararen.blackreflection.utils.ClassUtil;

public class BRVMRuntime {
    public static VMRuntimeContext get(Object o) {
        return BlackReflection.create(VMRuntimeContext.class, o, false);
    }

    public static VMRuntimeContext getWithException(Object o) {
        return BlackReflection.create(VMRuntimeContext.class, o, true);
    }

    public static VMRuntimeStatic get() {
        return BlackReflection.create(VMRuntimeStatic.class, null, false);
    }

    public static Class getRealClass() {
        return ClassUtil.classReady(VMRuntimeContext.class);
    }

    public static VMRuntimeStatic getWithException() {
        return BlackReflection.create(VMRuntimeStatic.class, null, true);
    }
}
