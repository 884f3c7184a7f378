package unnamed;

import android.content.Intent;

import com.cyvevel.hideapp.MainActivity;
import com.cyvevel.hideapp.auth.AuthActivity;

import org.json.JSONObject;

/**
 * Buttons of MainActivity's screens, selected by kind: the add-app sources (1, 3, 4, 5), the app
 * detail (7, 9, 10), the branding confirmation (11, 12), the error page (13 to 16), the settings'
 * about section (2, 8, 17, 20), the guide's back (0) and the disguise preview's callbacks (18 back
 * to the disguise settings, 19 the activation that succeeded). Kind 6 is the phone-setup work task.
 */
public final class MainActivityAction implements ValueProvider {
    public final MainActivity activity;
    public final int kind;

    public MainActivityAction(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Object provide() {
        try {
            switch (kind) {
                case 0:
                case 12:
                case 16:
                case 18:
                    // Each of these leaves its screen the way the back key does: the guide to its
                    // return key, branding (clearing brandingPending) to its return key, the error
                    // page home, and the preview (stopping the disguise) to the cover settings.
                    activity.onBackPressed();
                    return Unit.INSTANCE;
                case 1:
                    activity.openInstalledAppPicker(null);
                    return Unit.INSTANCE;
                case 2:
                case 4:
                    activity.showPhoneSetup();
                    return Unit.INSTANCE;
                case 3:
                case 7:
                case 15:
                    // An update of an app already inside is an APK pick too: the confirm screen
                    // sees the package is present and updates it with its data kept.
                    activity.openFilePicker(false);
                    return Unit.INSTANCE;
                case 5:
                case 10:
                    activity.showHome();
                    return Unit.INSTANCE;
                case 6: {
                    activity.loadingQrCode = true;
                    AuthClient auth = activity.auth;
                    if (auth == null) {
                        CommonUtils.throwUninitialized("auth");
                        throw null;
                    }
                    JSONObject response = auth.request(PHONE_ENTRY_API, new JSONObject());
                    activity.mainHandler.post(new ArgumentRunnable(activity, response, 11));
                    return Unit.INSTANCE;
                }
                case 8:
                    activity.startAuthSync();
                    activity.showToast("正在同步账号与设置");
                    return Unit.INSTANCE;
                case 9:
                    // The permissions an internal app may ask for are the helper's own runtime
                    // permissions; the guide explains them and requests them.
                    activity.showGuide();
                    return Unit.INSTANCE;
                case 11:
                    // The confirmation is answered, so the pending flag goes before the work task
                    // builds and hands over the entry APK.
                    activity.brandingPending = false;
                    activity.runWorkTask("自动更新桌面外观", new ActivityTask(activity, activity.brandingReturnScreen, 0));
                    return Unit.INSTANCE;
                case 13:
                    activity.startActivity(new Intent(activity, AuthActivity.class));
                    return Unit.INSTANCE;
                case 14:
                    activity.showGuide();
                    return Unit.INSTANCE;
                case 17: {
                    UpdateChecker updates = activity.updates;
                    if (updates == null) {
                        CommonUtils.throwUninitialized("updates");
                        throw null;
                    }
                    updates.checkNow();
                    return Unit.INSTANCE;
                }
                case 19:
                    activity.showToast("激活成功，伪装设置有效");
                    activity.onBackPressed();
                    return Unit.INSTANCE;
                default:
                    activity.showLegal();
                    return Unit.INSTANCE;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /** The api number of the temporary phone-login entry ({url, expires_in}). */
    public static final int PHONE_ENTRY_API = 12;

    // Rethrows checked exceptions such as JSONException without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
