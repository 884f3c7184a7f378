/*
 * Creates BlackReflection views over UnixFileSystem: UnixFileSystemContext for a supplied object,
 * and UnixFileSystemStatic with a null target. getWithException passes true where get passes
 * false, and getRealClass asks ClassUtil.classReady for the context interface.
 */
package black.java.io;

import top.drararen.blackreflection.BlackReflection;
import top.drararen.blackreflection.utils.ClassUtil;

public class BRUnixFileSystem {
    public static UnixFileSystemContext get(Object o) {
        return BlackReflection.create(UnixFileSystemContext.class, o, false);
    }

    public static UnixFileSystemContext getWithException(Object o) {
        return BlackReflection.create(UnixFileSystemContext.class, o, true);
    }

    public static UnixFileSystemStatic get() {
        return BlackReflection.create(UnixFileSystemStatic.class, null, false);
    }

    public static Class getRealClass() {
        return ClassUtil.classReady(UnixFileSystemContext.class);
    }

    public static UnixFileSystemStatic getWithException() {
        return BlackReflection.create(UnixFileSystemStatic.class, null, true);
    }
}
