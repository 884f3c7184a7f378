/*
 * Debounces text edits: each change cancels any pending post of the shared DispatchRunnable on the
 * controller's main handler and posts it again, so the runnable fires only after typing pauses for
 * 350 ms.
 */
package unnamed;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;

public final class DebouncedTextWatcher implements TextWatcher {
    public final DispatchRunnable runnable;
    public final DisguiseController controller;

    public DebouncedTextWatcher(DisguiseController controller, DispatchRunnable runnable) {
        this.controller = controller;
        this.runnable = runnable;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable text) {
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
        Handler handler = this.controller.mainHandler;
        DispatchRunnable save = this.runnable;
        // Removing the earlier post first drops the run queued by the previous keystroke; for
        // example, keystrokes at 0 and 200 ms give a single run at 550 ms.
        handler.removeCallbacks(save);
        handler.postDelayed(save, 350L);
    }
}
