/*
 * Function object bound to a MainActivity, whose action code selects what apply does with its
 * input. Most actions treat the input as text, check it where needed, and pass a TextSettingChange
 * or IntSettingChange to saveAndSyncSettings, returning Unit.INSTANCE. Action 4 instead looks up a
 * label. Action 5 takes a sync result: it clears the activity's syncing flag, refreshes sign-in
 * state and screens on success, and reports any error.
 */
package unnamed;

import android.app.AlertDialog;
import android.widget.TextView;

import com.cyvevel.hideapp.MainActivity;

import java.util.Collection;
import java.util.regex.Pattern;

public final class MainActionHandler implements Mapper {
    public final MainActivity activity;
    public final int action;

    public MainActionHandler(final MainActivity activity, final int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public Object apply(final Object input) {
        switch (action) {
            case 3: {
                final String text = (String) input;
                // getClass on the input throws NullPointerException for null, which gives every
                // text branch the same null check.
                text.getClass();
                // parseInt throws NumberFormatException on text like abc, while 30 stores
                // IntSettingChange(30, 1).
                final int seconds = Integer.parseInt(text);
                this.activity.saveAndSyncSettings(new IntSettingChange(seconds, 1));
                return Unit.INSTANCE;
            }

            case 6: {
                final String text = (String) input;
                text.getClass();
                final int length = text.length();
                // Accepts 1 to 24 UTF-16 characters. An empty string or a 25-character one goes to
                // throwIllegalState.
                if (1 <= length && length < 25) {
                    this.activity.saveAndSyncSettings(new TextSettingChange(text, 2));
                    return Unit.INSTANCE;
                }
                DispatchFunction.throwIllegalState("名称须为 1–24 字");
                return null;
            }

            case 2: {
                final String text = (String) input;
                text.getClass();
                this.activity.saveAndSyncSettings(new TextSettingChange(text, 1));
                return Unit.INSTANCE;
            }

            case 7: {
                final String text = (String) input;
                text.getClass();
                this.activity.saveAndSyncSettings(new TextSettingChange(text, 0));
                return Unit.INSTANCE;
            }

            case 0: {
                final String text = (String) input;
                text.getClass();
                // The whole string must be 4 to 12 ASCII digits: 1234 passes, while 123 and 12a4
                // fail.
                if (Pattern.compile("[0-9]{4,12}").matcher(text).matches()) {
                    this.activity.saveAndSyncSettings(new TextSettingChange(text, 4));
                    return Unit.INSTANCE;
                }
                DispatchFunction.throwIllegalState("须为 4–12 位数字");
                return null;
            }

            case 1: {
                final String text = (String) input;
                text.getClass();
                final int tapCount = Integer.parseInt(text);
                this.activity.saveAndSyncSettings(new IntSettingChange(tapCount, 0));
                return Unit.INSTANCE;
            }

            case 8: {
                final String text = (String) input;
                text.getClass();
                this.activity.saveAndSyncSettings(new TextSettingChange(text, 5));
                return Unit.INSTANCE;
            }

            case 4: {
                final String text = (String) input;
                text.getClass();
                // A key with no label yields an empty string, never null.
                final String label = (String)this.activity.activationLabels.get(text);
                if (label == null) {
                    return "";
                }
                return label;
            }

            case 5: {
                final Success result = (Success) input;
                Unit done = Unit.INSTANCE;
                // The syncing flag is cleared before the destroyed check, so it resets even when
                // the activity is gone.
                this.activity.syncing = false;
                if (this.activity.isDestroyed()) {
                    return done;
                }
                final Object value = result.value;
                // Any value other than Failure counts as success. The updates, cloud and auth
                // services must already be set up, or throwUninitialized reports the missing one.
                if (!(value instanceof Failure)) {
                    final UpdateChecker updates = this.activity.updates;
                    if (updates == null) {
                        CommonUtils.throwUninitialized("updates");
                        throw null;
                    }
                    final AuthSessionStore cloud = this.activity.cloud;
                    if (cloud == null) {
                        CommonUtils.throwUninitialized("cloud");
                        throw null;
                    }
                    boolean c = false;
                    decide:
                    {
                        // Signed in only when membership is active and the auth store holds a
                        // saved session.
                        if (cloud.isMembershipActive()) {
                            final AuthClient auth = this.activity.auth;
                            if (auth == null) {
                                CommonUtils.throwUninitialized("auth");
                                throw null;
                            }
                            if (auth.sessionStore.loadSession() != null) {
                                c = true;
                                break decide;
                            }
                        }
                        c = false;
                    }
                    updates.setSignedIn(c);
                    this.activity.applyRecentsProtection();
                    // Screens are touched only when the activity is resumed and not busy. Until
                    // disguiseDone is set the disguise is applied; after that the current screen
                    // is refreshed. A branding check is scheduled either way.
                    if (!(this.activity.busy) && this.activity.isResumed) {
                        if (!(this.activity.disguiseDone)) {
                            this.activity.applyDisguise();
                        }
                        else {
                            this.activity.refreshCurrentScreen();
                        }
                        this.activity.scheduleBrandingCheck();
                    }
                    // A new sync is requested after every successful result, whether or not the
                    // screens were updated.
                    AppUtils.requestSync(this.activity);
                }
                // Error reporting runs whenever exceptionOrNull gives a non-null Throwable for the
                // value.
                final Throwable error = Success.exceptionOrNull(value);
                if (error != null) {
                    final TextView statusView = this.activity.statusView;
                    if (statusView != null) {
                        String message;
                        // Network errors get a fixed message, and other errors show their own
                        // message.
                        if (AppUtils.isNetworkError(error)) {
                            message = "网络未连接，请检查连接";
                        }
                        else {
                            message = error.getMessage();
                        }
                        statusView.setText(message);
                    }
                    // An error carrying one of these four codes opens a dialog that cannot be
                    // cancelled. Its only button runs DialogClickHandler with action 4.
                    final Collection dialogCodes = CollectionUtils.listOf(new String[] { "app_signature_invalid", "app_seal_invalid", "app_disabled", "preview_access_denied" });
                    ApiException apiException;
                    if (error instanceof ApiException) {
                        apiException = (ApiException)error;
                    }
                    else {
                        // An error that is not an ApiException is looked up as a null code.
                        apiException = null;
                    }
                    if (dialogCodes.contains(apiException == null ? null : apiException.code)) {
                        new AlertDialog.Builder(this.activity).setMessage(error.getMessage()).setCancelable(false).setPositiveButton("\u9000\u51fa", new DialogClickHandler(this.activity, 4)).show();
                    }
                }
                return done;
            }
        }
        // Reached by every action code without a case above, for example 9. The text is saved as
        // TextSettingChange kind 3.
        final String text = (String) input;
        text.getClass();
        this.activity.saveAndSyncSettings(new TextSettingChange(text, 3));
        return Unit.INSTANCE;
    }
}
