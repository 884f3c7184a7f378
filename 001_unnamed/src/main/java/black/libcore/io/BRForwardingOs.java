/*
 * Returns BlackReflection views for ForwardingOs. get(Object) and getWithException(Object) wrap a
 * specific instance, while get() and getWithException() wrap null for static access. Only the last
 * argument to create changes between the plain and WithException calls.
 */
package black.libcore.io;

import top.drararen.blackreflection.BlackReflection;
import top.drararen.blackreflection.utils.ClassUtil;

public class BRForwardingOs {
    public static ForwardingOsContext get(Object o) {
        return BlackReflection.create(ForwardingOsContext.class, o, false);
    }

    public static ForwardingOsContext getWithException(Object o) {
        return BlackReflection.create(ForwardingOsContext.class, o, true);
    }

    public static ForwardingOsStatic get() {
        return BlackReflection.create(ForwardingOsStatic.class, null, false);
    }

    public static Class getRealClass() {
        return ClassUtil.classReady(ForwardingOsContext.class);
    }

    public static ForwardingOsStatic getWithException() {
        return BlackReflection.create(ForwardingOsStatic.class, null, true);
    }
}
