/*
 * Stand-in for top.drararen.blackreflection.utils.ClassUtil (see BlackReflection): only classReady,
 * which the black/** wrappers call for their real class.
 */
package top.drararen.blackreflection.utils;

public final class ClassUtil {
    private ClassUtil() {
    }

    /** The class, initialised, or null when its loader can't initialise it. */
    public static Class<?> classReady(Class<?> type) {
        try {
            return Class.forName(type.getName(), true, type.getClassLoader());
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }
}
