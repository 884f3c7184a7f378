/*
 * Hands out BlackReflection views of File members, either bound to a given File as FileContext or
 * unbound with a null target as FileStatic. The WithException forms differ only by passing true to
 * create.
 */
package black.java.io;

import top.drararen.blackreflection.BlackReflection;
import top.drararen.blackreflection.utils.ClassUtil;

public class BRFile {
    public static FileContext get(Object o) {
        return BlackReflection.create(FileContext.class, o, false);
    }

    public static FileContext getWithException(Object o) {
        return BlackReflection.create(FileContext.class, o, true);
    }

    public static FileStatic get() {
        return BlackReflection.create(FileStatic.class, null, false);
    }

    public static Class getRealClass() {
        return ClassUtil.classReady(FileContext.class);
    }

    public static FileStatic getWithException() {
        return BlackReflection.create(FileStatic.class, null, true);
    }
}
