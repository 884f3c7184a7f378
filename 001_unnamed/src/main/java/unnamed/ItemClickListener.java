package unnamed;

import android.os.SystemClock;
import android.view.View;

import com.cyvevel.hideapp.picker.FilePickerActivity;

import org.json.JSONObject;

/**
 * Click listener chosen by kind: 0 counts taps on a disguise title (DisguiseController, settings
 * values), 1 opens the file of a picker row (row, FilePickerActivity), 2 shows or hides the image
 * viewer's bars (top bar, tool row).
 */
public final class ItemClickListener implements View.OnClickListener {
    /** Taps further apart than this start the count again. */
    public static final long TAP_WINDOW_MS = 800L;
    public final Object first;
    public final Object second;
    public final int kind;

    public ItemClickListener(Object first, Object second, int kind) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                DisguiseController controller = (DisguiseController) this.first;
                JSONObject values = (JSONObject) this.second;
                long now = SystemClock.elapsedRealtime();
                controller.tapCount = now - controller.lastTapTime <= TAP_WINDOW_MS ? controller.tapCount + 1 : 1;
                controller.lastTapTime = now;
                // tap_count defaults to 5, as shown on the settings screen.
                if (controller.tapCount >= values.optInt("tap_count", 5)) {
                    controller.tapCount = 0;
                    controller.exitCallback.provide();
                }
                return;
            }
            case 1: {
                View row = (View) this.first;
                FilePickerActivity activity = (FilePickerActivity) this.second;
                // The row's tag is the descriptor it shows now (rows are rebound on reuse).
                FileDescriptorInfo descriptor = (FileDescriptorInfo) row.getTag();
                if (!descriptor.isDirectory) {
                    // Back from a preview returns to this list.
                    activity.captureState();
                }
                new PickerAction(descriptor.file, activity).provide();
                return;
            }
            default: {
                View topBar = (View) this.first;
                View tools = (View) this.second;
                int visibility = topBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
                topBar.setVisibility(visibility);
                tools.setVisibility(visibility);
            }
        }
    }
}
