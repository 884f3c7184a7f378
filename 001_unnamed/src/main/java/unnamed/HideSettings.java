package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's settings in the SharedPreferences file hide_settings. The synced settings live as one
 * JSON object under the key values (PrefsChangeListener watches that key); consent, branding and the
 * payment order are plain keys beside it.
 */
public final class HideSettings {
    public final SharedPreferences prefs;

    public HideSettings(Context context) {
        this.prefs = context.getSharedPreferences("hide_settings", Context.MODE_PRIVATE);
    }

    /**
     * The defaults every reader may rely on: a missing key reads as these, so a fresh install has
     * the default name, no disguise and screenshot protection on.
     */
    public static JSONObject defaults() {
        try {
            return new JSONObject()
                    .put("name", LauncherEntryManager.DEFAULT_NAME)
                    .put("icon", "")
                    .put("theme", "dark")
                    .put("disguise", "none")
                    .put("activation_methods", new JSONArray().put("hold"))
                    .put("hold_key", "title")
                    .put("hold_seconds", 3)
                    .put("tap_count", 5)
                    .put("secret", "")
                    .put("engine", "balanced")
                    .put("auto_receive", false)
                    .put("keep_awake", false)
                    .put("launch_after_install", false)
                    .put("protect_recents", true);
        } catch (Throwable thrown) {
            throw new IllegalStateException(thrown);
        }
    }

    /**
     * The stored values over the defaults. Text that does not parse counts as nothing stored, so
     * damaged settings fall back to the defaults instead of failing every screen.
     */
    public final JSONObject getValues() {
        JSONObject values = defaults();
        JSONObject stored;
        try {
            stored = new JSONObject(prefs.getString("values", "{}"));
        } catch (Throwable e) {
            stored = new JSONObject();
        }
        try {
            Iterator<String> keys = stored.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                values.put(key, stored.get(key));
            }
        } catch (Throwable thrown) {
            throw new IllegalStateException(thrown);
        }
        return values;
    }

    public final boolean hasConsent() {
        return prefs.getBoolean("consent", false);
    }

    /**
     * Writes one value into the values object. Only what was stored before plus this key is
     * written, so defaults stay defaults and a later change of a default still reaches the user.
     */
    public final void store(Object value, String key) {
        JSONObject stored;
        try {
            stored = new JSONObject(prefs.getString("values", "{}"));
        } catch (Throwable e) {
            stored = new JSONObject();
        }
        try {
            stored.put(key, value);
        } catch (Throwable thrown) {
            throw new IllegalStateException(thrown);
        }
        prefs.edit().putString("values", stored.toString()).apply();
    }

    /** The enabled ways out of the disguise (hold, taps, digits, digits_auto), in stored order. */
    public final List getActivationMethods() {
        JSONArray array = getValues().optJSONArray("activation_methods");
        ArrayList<String> methods = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                String method = array.optString(i);
                if (!method.isEmpty() && !methods.contains(method)) {
                    methods.add(method);
                }
            }
        }
        return methods;
    }

    public final void setOrder(String order) {
        prefs.edit().putString("order", order).apply();
    }

    public final void setPaymentTarget(String target) {
        prefs.edit().putString("payment_target", target).apply();
    }
}
