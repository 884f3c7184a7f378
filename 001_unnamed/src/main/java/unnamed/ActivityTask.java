/*
 * Runs one of four actions for the main activity, chosen by mode, each time provide is called, and
 * returns Unit.INSTANCE. Mode 0 syncs settings through the cloud store with the auth client, then
 * checks the launcher entry and posts either an OpenFileRunnable or MainActivityTask kind 4 to the
 * activity's main handler. Mode 1 picks the home or settings screen, and mode 2 saves a text
 * setting change. Every other mode clears the stored order, syncs, requests a new order when there
 * is no pro access, and posts kind 2. Any error leaves provide unchanged through sneakyThrow, so
 * checked exceptions such as JSONException reach the caller undeclared.
 */
package unnamed;

import android.os.Handler;

import com.cyvevel.hideapp.MainActivity;

import java.io.File;

import org.json.JSONObject;

public final class ActivityTask implements ValueProvider {
    /**
     * Selects the branch in provide. Only 0, 1 and 2 have their own cases, so any other value, 3
     * or -1 alike, runs the order flow.
     */
    public final int mode;
    /**
     * Used differently per mode: handed to OpenFileRunnable in mode 0, tested for blankness in
     * mode 1, wrapped in a change with code 6 in mode 2, and sent as "payment_method" in the order
     * request.
     */
    public final String paymentMethod;
    public final MainActivity activity;

    public ActivityTask(MainActivity activity, String paymentMethod, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.paymentMethod = paymentMethod;
    }

    /**
     * Fixes mode at 1, so provide only chooses between the home and settings screens.
     */
    public ActivityTask(MainActivity activity, String paymentMethod) {
        this.mode = 1;
        this.paymentMethod = paymentMethod;
        this.activity = activity;
    }

    @Override
    public final Object provide() {
        // The try covers every branch, so anything thrown, checked or not, goes to sneakyThrow.
        try {
            switch (this.mode) {
                case 0:
                    AuthSessionStore cloud = activity.cloud;
                    Handler mainHandler = activity.mainHandler;
                    if (cloud == null) {
                        // If throwUninitialized returns, throw null still ends the call with a
                        // NullPointerException.
                        CommonUtils.throwUninitialized("cloud");
                        throw null;
                    }
                    AuthClient auth = activity.auth;
                    if (auth == null) {
                        CommonUtils.throwUninitialized("auth");
                        throw null;
                    }
                    // The sync runs before LauncherEntryManager is built, and every later step of
                    // this case comes after it.
                    cloud.syncSettings(auth);
                    LauncherEntryManager launcherEntryManager = new LauncherEntryManager(activity);
                    // The file-opening runnable is posted only when applying the desired entry
                    // fails and an update is still needed. Otherwise MainActivityTask kind 4 runs.
                    if (!launcherEntryManager.applyDesired() && launcherEntryManager.needsUpdate()) {
                        String desiredBranding = launcherEntryManager.desiredBranding();
                        File entryApk = launcherEntryManager.getEntryApk();
                        mainHandler.post(new OpenFileRunnable(activity, this.paymentMethod, desiredBranding, launcherEntryManager, entryApk));
                        break;
                    } else {
                        mainHandler.post(new MainActivityTask(activity, 4));
                        break;
                    }
                case 1: {
                    // Blank means empty or whitespace only, so "  " shows home. Any other text
                    // opens settings with an empty argument, not with the payment method.
                    if (StringUtils.isBlank(paymentMethod)) {
                        activity.showHome();
                        break;
                    } else {
                        activity.showSettings("");
                        break;
                    }
                }
                case 2: {
                    activity.saveAndSyncSettings(new TextSettingChange(paymentMethod, 6));
                    break;
                }
                default:
                    HideSettings hideSettings = activity.settings;
                    if (hideSettings == null) {
                        CommonUtils.throwUninitialized("settings");
                        throw null;
                    }
                    // Target, order and order_created are reset and written before the sync, so
                    // they stay cleared even if a later step throws.
                    hideSettings.setPaymentTarget("");
                    HideSettings hideSettings2 = activity.settings;
                    if (hideSettings2 == null) {
                        CommonUtils.throwUninitialized("settings");
                        throw null;
                    }
                    hideSettings2.setOrder("");
                    HideSettings hideSettings3 = activity.settings;
                    if (hideSettings3 == null) {
                        CommonUtils.throwUninitialized("settings");
                        throw null;
                    }
                    hideSettings3.prefs.edit().putLong("order_created", 0L).apply();
                    AuthSessionStore cloud2 = activity.cloud;
                    if (cloud2 == null) {
                        CommonUtils.throwUninitialized("cloud");
                        throw null;
                    }
                    AuthClient auth2 = activity.auth;
                    if (auth2 == null) {
                        CommonUtils.throwUninitialized("auth");
                        throw null;
                    }
                    cloud2.syncSettings(auth2);
                    AuthSessionStore cloud3 = activity.cloud;
                    if (cloud3 == null) {
                        CommonUtils.throwUninitialized("cloud");
                        throw null;
                    }
                    // A new order is requested only without pro access. With access, the cleared
                    // values remain and only kind 2 is posted.
                    if (!cloud3.hasProAccess()) {
                        AuthClient auth3 = activity.auth;
                        if (auth3 == null) {
                            CommonUtils.throwUninitialized("auth");
                            throw null;
                        }
                        JSONObject response = auth3.request(11, new JSONObject().put("payment_method", paymentMethod));
                        HideSettings hideSettings4 = activity.settings;
                        if (hideSettings4 == null) {
                            CommonUtils.throwUninitialized("settings");
                            throw null;
                        }
                        // getString throws JSONException when the key is missing. That ends the
                        // call before the order or target is stored and before kind 2 is posted.
                        String orderNo = response.getString("order_no");
                        hideSettings4.setOrder(orderNo);
                        HideSettings hideSettings6 = activity.settings;
                        if (hideSettings6 == null) {
                            CommonUtils.throwUninitialized("settings");
                            throw null;
                        }
                        String paymentTarget = response.getString("target");
                        hideSettings6.setPaymentTarget(paymentTarget);
                        HideSettings hideSettings8 = activity.settings;
                        if (hideSettings8 == null) {
                            CommonUtils.throwUninitialized("settings");
                            throw null;
                        }
                        // Wall-clock milliseconds, so order_created is zero when no order is
                        // pending and the request time otherwise.
                        long currentTimeMillis = System.currentTimeMillis();
                        hideSettings8.prefs.edit().putLong("order_created", currentTimeMillis).apply();
                    }
                    // MainActivityTask kind 2 is posted whether or not an order was requested.
                    activity.mainHandler.post(new MainActivityTask(activity, 2));
                    break;
            }
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            // sneakyThrow never returns. The throw keyword here only lets provide end without a
            // return statement.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime and does no check, so the original Throwable is
        // thrown as is. T is inferred as RuntimeException at the call site, so no throws clause is
        // needed.
        throw (T) thrown;
    }
}
