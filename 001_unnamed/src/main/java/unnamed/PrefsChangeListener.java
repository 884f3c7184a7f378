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
        int color = MainActivity.ZERO_VALUE;

        // key may be null. The hash only pre-filters before equals, and only "values" posts a task
        // to the main handler.
        if (key != null && key.hashCode() == -823812830 && key.equals("values")) {

            activity.mainHandler.post(new MainActivityTask(activity, 1));

        }
    }
}
