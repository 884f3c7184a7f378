package unnamed;

import android.app.Activity;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvevel.hideapp.auth.AccountLinkActivity;
import com.cyvevel.hideapp.auth.AuthActivity;

import java.util.List;
import java.util.Set;

import org.json.JSONArray;

/**
 * Small functions chosen by kind. 0 compares installed apps by label, 1 receives the result of an
 * account-link approval, 2 finds the next delimiter for a split, 3 stores the chosen activation
 * methods into the settings.
 */
public final class Comparison implements Mapper {
    public final int kind;
    public final Object target;

    public Comparison(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /** Kind 0: orders apps by label, ignoring case, so the picker list reads alphabetically. */
    public final Object compare(Object a, Object b) {
        return Integer.valueOf(String.CASE_INSENSITIVE_ORDER.compare(((AppEntry) a).name, ((AppEntry) b).name));
    }

    /**
     * Kind 2: the earliest match at or after from of any delimiter in target (a List of Strings),
     * as start index and length, or null when none is left. At one index the first listed
     * delimiter wins.
     */
    public final Object find(CharSequence text, int from) {
        String string = text.toString();
        int bestIndex = -1;
        int bestLength = 0;
        for (String delimiter : (List<String>) this.target) {
            int index = string.indexOf(delimiter, Math.max(from, 0));
            if (index >= 0 && (bestIndex < 0 || index < bestIndex)) {
                bestIndex = index;
                bestLength = delimiter.length();
            }
        }
        return bestIndex < 0 ? null : new Pair(Integer.valueOf(bestIndex), Integer.valueOf(bestLength));
    }

    @Override // unnamed.Mapper
    public final Object apply(Object value) {
        switch (this.kind) {
            case 1: {
                AccountLinkActivity activity = (AccountLinkActivity) this.target;
                Throwable error = Success.exceptionOrNull(((Success) value).value);
                if (error == null) {
                    // The link was approved.
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                    return Unit.INSTANCE;
                }
                // A failed approval gives the button back, so the user can try again.
                TextView button = activity.approveButton;
                if (button == null) {
                    CommonUtils.throwUninitialized("approveButton");
                    throw null;
                }
                button.setEnabled(true);
                button.setAlpha(1.0f);
                button.setText("确认授权");
                Toast.makeText(activity, AuthActivity.errorMessage(error), Toast.LENGTH_LONG).show();
                return Unit.INSTANCE;
            }
            default: {
                Set methods = (Set) this.target;
                // Stored as a JSON array of method keys, the form getActivationMethods reads.
                ((HideSettings) value).store(new JSONArray(methods), "activation_methods");
                return Unit.INSTANCE;
            }
        }
    }
}
