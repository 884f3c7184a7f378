package black.com.android.internal.view.inputmethod;

import top.drararen.blackreflection.annotation.BClassName;

/**
 * The static members of android.view.inputmethod.InputMethodManager that are reached through BRInputMethodManager. Nothing in the app calls one
 * yet, so the interface declares none.
 */
@BClassName("android.view.inputmethod.InputMethodManager")
public interface InputMethodManagerStatic {
}
