/*
 * Wraps FileSystem members through BlackReflection. Instance views take the target object and
 * static views pass null. The true or false flag given to BlackReflection.create is the only
 * difference between each get and getWithException pair.
 */
package black.java.io;

import top.drararen.blackreflection.BlackReflection;
import top.drararen.blackreflection.utils.ClassUtil;

public class BRFileSystem {
    public static FileSystemContext get(Object o) {
        return BlackReflection.create(FileSystemContext.class, o, false);
    }

    public static FileSystemContext getWithException(Object o) {
        return BlackReflection.create(FileSystemContext.class, o, true);
    }

    public static FileSystemStatic get() {
        return BlackReflection.create(FileSystemStatic.class, null, false);
    }

    public static Class getRealClass() {
        return ClassUtil.classReady(FileSystemContext.class);
    }

    public static FileSystemStatic getWithException() {
        return BlackReflection.create(FileSystemStatic.class, null, true);
    }
}
