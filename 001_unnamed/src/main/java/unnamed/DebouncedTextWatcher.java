package unnamed;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;

public final class DebouncedTextWatcher implements TextWatcher {
    public final DispatchRunnable runnable;
    public final DisguiseController controller;

    public DebouncedTextWatcher(DisguiseController disguiseController, DispatchRunnable dispatchRunnable) {
        this.controller = disguiseController;
        this.runnable = dispatchRunnable;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        Handler handler = this.controller.mainHandler;
        DispatchRunnable dispatchRunnable = this.runnable;
        // Debounce: each change cancels the pending dispatch and schedules it again. The runnable
        // fires once, 350 ms after typing pauses.
        handler.removeCallbacks(dispatchRunnable);
        handler.postDelayed(dispatchRunnable, 350L);
    }
}
