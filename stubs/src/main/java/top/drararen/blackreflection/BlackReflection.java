/*
 * Stand-in for the reflection helper top.drararen.blackreflection that the app-container engine ships
 * with; no registry serves it. Only what the black/** wrappers call: create(...), which hands back a
 * proxy of an accessor interface whose calls go to the same-named method (of any access) of the real
 * class: on the wrapped object for the instance side, or as a static call when the caller is null.
 */
package top.drararen.blackreflection;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;

import top.drararen.blackreflection.utils.ClassUtil;

public final class BlackReflection {
    private BlackReflection() {
    }

    /**
     * A proxy of type over caller (null for the static side, whose real class type names with
     * @BClassName). With withException false a failed call answers null; with true the failure is
     * thrown.
     */
    @SuppressWarnings("unchecked")
    public static <T> T create(Class<T> type, Object caller, boolean withException) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(caller == null ? type : caller, args);
            }
            try {
                Class<?> owner = caller == null ? ClassUtil.classReady(type) : caller.getClass();
                if (owner == null) {
                    throw new ClassNotFoundException(type.getName());
                }
                Method target = find(owner, method.getName(), method.getParameterTypes());
                if (caller == null && !Modifier.isStatic(target.getModifiers())) {
                    throw new NoSuchMethodException(owner.getName() + "." + method.getName() + " is not static");
                }
                return target.invoke(caller, args);
            } catch (InvocationTargetException e) {
                if (withException) {
                    throw e.getCause();
                }
                return null;
            } catch (ReflectiveOperationException | RuntimeException e) {
                if (withException) {
                    throw e;
                }
                return null;
            }
        });
    }

    /** The method declared by owner or the nearest superclass, made accessible. */
    private static Method find(Class<?> owner, String name, Class<?>[] parameters) throws NoSuchMethodException {
        for (Class<?> c = owner; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, parameters);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException e) {
                // Declared higher up, if anywhere.
            }
        }
        throw new NoSuchMethodException(owner.getName() + "." + name);
    }
}
