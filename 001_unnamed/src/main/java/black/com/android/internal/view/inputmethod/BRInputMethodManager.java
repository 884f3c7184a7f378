/*
 * Static accessors that hand out BlackReflection views for InputMethodManager members. get(Object)
 * and getWithException(Object) bind the given instance, and the no-argument pair binds null for
 * static members. Each pair differs only in the boolean passed to BlackReflection.create, and
 * getRealClass resolves through ClassUtil.classReady.
 */
package black.com.android.internal.view.inputmethod;

import top.drararen.blackreflection.BlackReflection;
import top.drararen.blackreflection.utils.ClassUtil;

public class BRInputMethodManager {
    public static InputMethodManagerContext get(Object o) {
        return BlackReflection.create(InputMethodManagerContext.class, o, false);
    }

    public static InputMethodManagerContext getWithException(Object o) {
        return BlackReflection.create(InputMethodManagerContext.class, o, true);
    }

    public static InputMethodManagerStatic get() {
        return BlackReflection.create(InputMethodManagerStatic.class, null, false);
    }

    public static Class getRealClass() {
        return ClassUtil.classReady(InputMethodManagerContext.class);
    }

    public static InputMethodManagerStatic getWithException() {
        return BlackReflection.create(InputMethodManagerStatic.class, null, true);
    }
}
