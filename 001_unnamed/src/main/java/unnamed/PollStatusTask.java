package unnamed;

import com.cyvevel.hideapp.MainActivity;

import java.util.Map;

import org.json.JSONObject;

/**
 * Formats one polling payload into status text and shows it under key.
 */
public final class PollStatusTask implements ValueProvider {
    public final MainActivity activity;
    public final String key;
    public final Map statusLabels;
    public final JSONObject payload;

    public PollStatusTask(MainActivity mainActivity, String str, Map map, JSONObject jSONObject) {
        this.activity = mainActivity;
        this.key = str;
        this.statusLabels = map;
        this.payload = jSONObject;
    }

    @Override
    public final Object provide() {
        int i = MainActivity.ZERO_VALUE;
        JSONObject jSONObject = this.payload;
        String status = jSONObject.optString("status");
        String label = (String) this.statusLabels.get(status);
        if (label == null) {
            // Status codes without a label fall back to the raw status string.
            label = jSONObject.optString("status");
        }
        // optInt and optString return 0 and "" for missing keys, so absent fields show as "0%" or
        // empty lines instead of throwing.
        int progress = jSONObject.optInt("progress");
        String packageName = jSONObject.optString("package_name");
        String error = jSONObject.optString("error_zh");
        String errorRaw = jSONObject.optString("error_raw");
        errorRaw.getClass();
        // Produces "label · N%", then the package name, then the error, then the raw-error block
        // only when that field is non-empty.
        String str = label + " · " + progress + "%\n" + packageName + "\n" + error
                + (StringUtils3.isEmpty(errorRaw) ? "" : StringUtils2.concatPair("\n原始错误：\n", jSONObject.optString("error_raw")));
        this.activity.showRecordDetail(this.key, str);
        return Unit.INSTANCE;
    }
}
