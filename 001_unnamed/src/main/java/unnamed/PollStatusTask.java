/*
 * Builds a readable summary from a status JSON payload and shows it on MainActivity under the
 * stored key through showRecordDetail. Returns Unit.INSTANCE.
 */
package unnamed;

import com.cyvevel.hideapp.MainActivity;

import java.util.Map;

import org.json.JSONObject;

public final class PollStatusTask implements ValueProvider {
    public final MainActivity activity;
    public final String key;
    public final Map statusLabels;
    public final JSONObject payload;

    public PollStatusTask(MainActivity activity, String key, Map statusLabels, JSONObject payload) {
        this.activity = activity;
        this.key = key;
        this.statusLabels = statusLabels;
        this.payload = payload;
    }

    @Override
    public final Object provide() {
        JSONObject payload = this.payload;
        String status = payload.optString("status");
        // A status with no entry in the label map falls back to the raw status string.
        String label = (String) this.statusLabels.get(status);
        if (label == null) {
            label = payload.optString("status");
        }
        // Missing fields read as an empty string or as 0 under org.json's opt methods, so no
        // lookup here throws.
        int progress = payload.optInt("progress");
        String packageName = payload.optString("package_name");
        String error = payload.optString("error_zh");
        String errorRaw = payload.optString("error_raw");
        // The first line is the label, a dot and the progress, so label L with progress 40 gives
        // "L · 40%". The package and error lines follow, and a heading plus the raw error is
        // appended only when error_raw is non-empty.
        String detail = label + " · " + progress + "%\n" + packageName + "\n" + error
                + (StringUtils.isEmpty(errorRaw) ? "" : StringUtils.concatPair("\n原始错误：\n", payload.optString("error_raw")));
        this.activity.showRecordDetail(this.key, detail);
        return Unit.INSTANCE;
    }
}
