/*
 * Stand-in for top.drararen.blackreflection.utils.ClassUtil (see BlackReflection): only classReady,
 * which the black/** wrappers call for their real class.
 */
package top.drararen.blackreflection.utils;

import top.drararen.blackreflection.annotation.BClassName;

public final class ClassUtil {
    private ClassUtil() {
    }

    /**
     * The real class that the accessor interface names with @BClassName (the interface itself when it
     * names none), initialised, or null when this runtime has no such class or can't initialise it.
     */
    public static Class<?> classReady(Class<?> type) {
        BClassName name = type.getAnnotation(BClassName.class);
        try {
            return Class.forName(name == null ? type.getName() : name.value(), true, type.getClassLoader());
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }
}
