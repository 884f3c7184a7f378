/*
 * Stand-in for the reflection helper top.drararen.blackreflection that the app-container engine ships
 * with; no registry serves it. Only what the black/** wrappers call: create(...), which hands back a
 * proxy of an accessor interface whose calls go to the same-named public method of the wrapped object.
 */
package top.drararen.blackreflection;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class BlackReflection {
    private BlackReflection() {
    }

    /**
     * A proxy of type over caller (null for the static side). With withException false a failed
     * call answers null; with true the failure is thrown.
     */
    @SuppressWarnings("unchecked")
    public static <T> T create(Class<T> type, Object caller, boolean withException) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(caller == null ? type : caller, args);
            }
            try {
                if (caller == null) {
                    throw new NoSuchMethodException(method.getName());
                }
                Method target = caller.getClass().getMethod(method.getName(), method.getParameterTypes());
                return target.invoke(caller, args);
            } catch (InvocationTargetException e) {
                if (withException) {
                    throw e.getCause();
                }
                return null;
            } catch (ReflectiveOperationException e) {
                if (withException) {
                    throw e;
                }
                return null;
            }
        });
    }
}
