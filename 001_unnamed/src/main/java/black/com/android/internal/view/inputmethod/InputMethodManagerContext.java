package black.com.android.internal.view.inputmethod;

/**
 * The instance members of android.view.inputmethod.InputMethodManager that are reached through BRInputMethodManager. Nothing in the app calls one
 * yet, so the interface declares none.
 */
public interface InputMethodManagerContext {
}
