package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The local install history that the transfers screen lists: a JSON array under items in the
 * preferences install_history, newest first, at most 20 entries of name, detail, success and time.
 */
public final class SecureHistory {
    public final SharedPreferences prefs;

    public SecureHistory(Context context) {
        this.prefs = context.getSharedPreferences("install_history", Context.MODE_PRIVATE);
    }

    public final void appendHistory(String name, String detail, boolean success) {
        try {
            // Installs finish on the worker while the UI may clear the list, so the
            // read-modify-write is done under one lock.
            synchronized (SecureHistory.class) {
                JSONArray old;
                try {
                    old = new JSONArray(prefs.getString("items", "[]"));
                } catch (Throwable e) {
                    old = new JSONArray();
                }
                JSONArray items = new JSONArray();
                items.put(new JSONObject()
                        .put("name", name)
                        .put("detail", detail)
                        .put("success", success)
                        .put("time", System.currentTimeMillis()));
                for (int i = 0; i < old.length() && items.length() < 20; i++) {
                    items.put(old.get(i));
                }
                prefs.edit().putString("items", items.toString()).commit();
            }
        } catch (Throwable thrown) {
            throw new IllegalStateException(thrown);
        }
    }
}
