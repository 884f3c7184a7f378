package unnamed;

import android.content.SharedPreferences;

import com.cyvevel.hideapp.MainActivity;

public final class PrefsChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    public final MainActivity activity;

    public PrefsChangeListener(MainActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // key may be null. Only "values" posts a task to the main handler.
        if ("values".equals(key)) {

            activity.mainHandler.post(new MainActivityTask(activity, 1));

        }
    }
}
