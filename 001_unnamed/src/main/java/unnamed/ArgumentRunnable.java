/*
 * Packs one of many deferred actions into a Runnable. Each instance holds a type code, a target
 * and an argument, and run() switches on the type to cast both and carry out that one action. The
 * actions cover update download results, auth QR and sign-out callbacks, receiver and location
 * calls, result delivery, broadcast completion, scroll restoring, app-list and QR screens, install
 * confirmation and font delivery. Any Throwable raised inside is rethrown unchanged, checked ones
 * included, so callers see the original exception type.
 */
package unnamed;

import androidx.core.content.res.ResourcesCompat;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.IBinder;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.cyvevel.hideapp.EntryRemovedReceiver;
import com.cyvevel.hideapp.InstalledAppPickerActivity;
import com.cyvevel.hideapp.MainActivity;
import com.cyvevel.hideapp.SyncService;
import com.cyvevel.hideapp.auth.AuthActivity;
import com.cyvevel.hideapp.picker.FilePickerActivity;
import com.cyvevel.oww.update.AppUpdateActivity;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import top.drararen.blackbox.app.BActivityThread;
import top.drararen.blackbox.core.system.location.BLocationManagerService;
import top.drararen.blackbox.entity.am.ReceiverData;
import top.drararen.blackbox.entity.location.BLocation;

/**
 * Instances never change after construction. The runtime classes expected for target and argument
 * depend entirely on type, so a mismatched pair fails with ClassCastException inside run().
 */
public final class ArgumentRunnable implements Runnable {
    /**
     * Selects the branch in run(). Codes 0 to 12 have their own branches, and every other value is
     * treated as font delivery.
     */
    public final int type;
    public final Object target;
    public final Object argument;

    /**
     * The parameters come in the order target, argument, type, which differs from the order the
     * fields are declared in.
     */
    public ArgumentRunnable(Object target, Object argument, int type) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Always creates type 8. The receiver parameter is not stored; only the pending broadcast
     * result and the context are kept for run().
     */
    public ArgumentRunnable(EntryRemovedReceiver receiver, BroadcastReceiver.PendingResult pendingResult, Context context) {
        this.type = 8;
        this.target = pendingResult;
        this.argument = context;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            switch (this.type) {
                case 0:
                    {
                        AppUpdateActivity activity = (AppUpdateActivity) this.target;
                        // A null argument means the download passed; a non-null exception selects
                        // the failure branch.
                        Throwable error = (Exception) this.argument;
                        // verifying is cleared before the finishing check, so the flag resets
                        // even when the activity is already gone and no UI is touched.
                        activity.verifying = false;
                        // The UI is left alone once the activity is finishing or destroyed.
                        if (!activity.isFinishing() && !activity.isDestroyed()) {
                            if (error == null) {
                                activity.downloaded = true;
                                activity.progressBar.setProgress(100);
                                activity.setPrimaryButton("\u5b89\u88c5\u66f4\u65b0", true);
                                // The secondary button text is changed only when the update is not
                                // forced.
                                if (!activity.forced) {
                                    activity.secondaryButton.setText("\u7a0d\u540e");
                                }
                                activity.setMessage("\u4e0b\u8f7d\u5b8c\u6210\u5e76\u6821\u9a8c\u901a\u8fc7\uff0c\u8bf7\u786e\u8ba4\u7cfb\u7edf\u5b89\u88c5\u63d0\u793a");
                                // The install starts only after the success state is already on
                                // screen.
                                activity.startInstall();
                            } else {
                                // On failure the downloaded file is deleted and downloadId is
                                // reset to -1, so a retry cannot reuse the failed download.
                                AppUtils.deleteFile(activity, activity.updateInfo);
                                activity.downloadId = -1L;
                                activity.progressBar.setProgress(0);
                                activity.setPrimaryButton("\u91cd\u8bd5\u4e0b\u8f7d", true);
                                if (!activity.forced) {
                                    activity.secondaryButton.setText("\u7a0d\u540e");
                                }
                                // Falls back to a fixed message when the exception carries no
                                // message.
                                activity.setMessage(error.getMessage() == null
                                        ? "\u6821\u9a8c\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u4e0b\u8f7d"
                                        : error.getMessage());
                            }
                        }
                        return;
                    }
                case 1:
                    {
                        AuthActivity activity = (AuthActivity) this.target;
                        String token = (String) this.argument;
                        // Acts only while the activity is active and in QR mode, and only when the
                        // code on show equals this token; otherwise the token is
                        // dropped.
                        if (activity.active && activity.mode == AuthMode.QR && CommonUtils.areEqual(activity.code, token)) {
                            AuthClient repository = activity.repository;
                            if (repository == null) {
                                CommonUtils.throwUninitialized("repository");
                                throw null;
                            }
                            // The callback uses code 2 with the token, and the repository runs a
                            // DeferredAction with code 0 for the same token.
                            AuthStateHandler callback = new AuthStateHandler(activity, token, 2);
                            repository.executeAsync(callback, new DeferredAction(repository, token, 0));
                        }
                        return;
                    }
                case 2:
                    {
                        AuthClient repository = (AuthClient) this.target;
                        ButtonAction callback = (ButtonAction) this.argument;
                        // When the repository is cancelled, no notice is shown, even if the
                        // sign-out completes later.
                        if (!repository.cancelled) {
                            AuthActivity activity = callback.activity;
                            activity.showNotice("\u5df2\u5b89\u5168\u9000\u51fa\u8d26\u53f7\u3002");
                        }
                        return;
                    }
                case 3:
                    // Cases 3 to 6 only cast the stored pair and pass it to static helpers.
                    BActivityThread.d((BActivityThread) this.target, (ReceiverData) this.argument);
                    return;
                case 4:
                    BActivityThread.c((Intent) this.target, (IBinder) this.argument);
                    return;
                case 5:
                    BLocationManagerService.b((BLocationManagerService) this.target, (IBinder) this.argument);
                    return;
                case 6:
                    BLocationManagerService.a(this.target, (BLocation) this.argument);
                    return;
                case 7:
                    {
                        ResultCallback callback = (ResultCallback) this.target;
                        Serializable value = (Serializable) this.argument;
                        // The value is wrapped in Success, so this path always hands onResult the
                        // success form.
                        callback.onResult(new Success(value));
                        return;
                    }
                case 8:
                    {
                        BroadcastReceiver.PendingResult pendingResult = (BroadcastReceiver.PendingResult) this.target;
                        Context context = (Context) this.argument;
                        try {
                            // A sync is requested only when the settings report sync as enabled.
                            if (new SyncSettings(context).isSyncEnabled()) {
                                JSONArray pending = SyncService.pendingEntries;
                                AppUtils.requestSync(context);
                            }
                        } catch (Throwable e) {
                            // failures here are ignored so the broadcast always finishes
                        }
                        pendingResult.finish();
                        return;
                    }
                case 9:
                    {
                        FilePickerActivity activity = (FilePickerActivity) this.target;
                        BrowseState state = (BrowseState) this.argument;
                        ScrollView view = activity.scrollView;
                        if (view != null) {
                            // Restores the saved vertical offset with x fixed at 0. Nothing
                            // happens if the scroll view is not yet set.
                            view.scrollTo(0, state.scroll);
                        }
                        return;
                    }
                case 10:
                    {
                        InstalledAppPickerActivity activity = (InstalledAppPickerActivity) this.target;
                        Object result = this.argument;
                        if (!activity.isDestroyed()) {
                            // result is either the app list or a Failure. Only a non-Failure
                            // result replaces allApps and redraws the list.
                            if (!(result instanceof Failure)) {
                                activity.allApps = (List) result;
                                activity.renderList();
                            }
                            // For a list result this is null, so the error screen is built only
                            // for a Failure.
                            Throwable error = Success.exceptionOrNull(result);
                            if (error != null) {
                                LayoutBuilder builder = activity.uiBuilder;
                                if (builder == null) {
                                    CommonUtils.throwUninitialized("ui");
                                    throw null;
                                }
                                // Each use of uiBuilder repeats the null check, so an
                                // uninitialized ui fails at its first use.
                                LinearLayout layout = builder.createHeader("\u65e0\u6cd5\u8bfb\u53d6\u5e94\u7528\u5217\u8868");
                                LayoutBuilder textBuilder = activity.uiBuilder;
                                if (textBuilder == null) {
                                    CommonUtils.throwUninitialized("ui");
                                    throw null;
                                }
                                textBuilder.addCaption(layout, CommonUtils.describe(error));
                                LayoutBuilder buttonBuilder = activity.uiBuilder;
                                if (buttonBuilder == null) {
                                    CommonUtils.throwUninitialized("ui");
                                    throw null;
                                }
                                // The back button uses action 2, which finishes the picker.
                                layout.addView(buttonBuilder.createButton("\u8fd4\u56de", false, new InstalledAppPickerActions(activity, 2)));
                                builder.setScreenContent(layout, false);
                            }
                        }
                        return;
                    }
                case 11:
                    {
                        MainActivity activity = (MainActivity) this.target;
                        JSONObject response = (JSONObject) this.argument;
                        // getString throws when url is missing, and that JSONException leaves
                        // run() unchanged through rethrowUnchecked.
                        String url = response.getString("url");
                        // expires_in is in seconds and defaults to 3600. The caption shows whole
                        // minutes by integer division, so 3600 gives 60 and 90 gives 1.
                        int expiresIn = response.optInt("expires_in", 3600);
                        // These state flags are set before the screen is built, so they stay set
                        // even if building later throws.
                        activity.loadingQrCode = false;
                        activity.currentScreen = "phone";
                        LayoutBuilder builder = activity.ui;
                        if (builder == null) {
                            CommonUtils.throwUninitialized("ui");
                            throw null;
                        }
                        LinearLayout layout = builder.createHeader("\u624b\u673a\u8bbe\u7f6e\u4e0e\u4f20\u8f93");
                        activity.addQrCode(layout, url);
                        LayoutBuilder expiryBuilder = activity.ui;
                        if (expiryBuilder == null) {
                            CommonUtils.throwUninitialized("ui");
                            throw null;
                        }
                        expiryBuilder.addCaption(layout,
                                "\u626b\u7801\u540e\u4f7f\u7528\u624b\u8868\u8d26\u53f7\u4e34\u65f6\u767b\u5f55\uff0c\u65e0\u9700\u5728\u624b\u673a\u8f93\u5165\u5bc6\u7801\u3002\u4e8c\u7ef4\u7801 "
                                + expiresIn / 60
                                + " \u5206\u949f\u5185\u6709\u6548\uff0c\u53ea\u80fd\u4f7f\u7528\u4e00\u6b21\u3002");
                        LayoutBuilder hintBuilder = activity.ui;
                        if (hintBuilder == null) {
                            CommonUtils.throwUninitialized("ui");
                            throw null;
                        }
                        hintBuilder.addCaption(layout,
                                "\u4e34\u65f6\u767b\u5f55 1 \u5c0f\u65f6\u540e\u7ed3\u675f\uff0c\u6210\u529f\u91cd\u65b0\u626b\u7801\u540e\u91cd\u65b0\u8ba1\u65f6\u3002\u8bf7\u52ff\u5206\u4eab\u4e8c\u7ef4\u7801\uff1b\u624b\u673a\u5df2\u767b\u5f55\u5176\u4ed6\u8d26\u53f7\u65f6\u4f1a\u63d0\u793a\u5207\u6362\u3002");
                        LayoutBuilder refreshBuilder = activity.ui;
                        if (refreshBuilder == null) {
                            CommonUtils.throwUninitialized("ui");
                            throw null;
                        }
                        // Three buttons are added in order with ActionHandler codes 11, 12 and 13.
                        // Only the first is created with the true flag.
                        layout.addView(refreshBuilder.createButton("\u5237\u65b0\u767b\u5f55\u4e8c\u7ef4\u7801", true, new ActionHandler(activity, 11)));
                        LayoutBuilder syncBuilder = activity.ui;
                        if (syncBuilder == null) {
                            CommonUtils.throwUninitialized("ui");
                            throw null;
                        }
                        layout.addView(syncBuilder.createButton("\u7acb\u5373\u540c\u6b65\u8bbe\u7f6e", false, new ActionHandler(activity, 12)));
                        LayoutBuilder backBuilder = activity.ui;
                        if (backBuilder == null) {
                            CommonUtils.throwUninitialized("ui");
                            throw null;
                        }
                        layout.addView(backBuilder.createButton("\u8fd4\u56de", false, new ActionHandler(activity, 13)));
                        LayoutBuilder screenBuilder = activity.ui;
                        if (screenBuilder == null) {
                            CommonUtils.throwUninitialized("ui");
                            throw null;
                        }
                        // This screen is set with the flag true, while the app-list error screen
                        // passes false.
                        screenBuilder.setScreenContent(layout, true);
                        return;
                    }
                case 12:
                    // Hands the activity and the downloaded file to the static confirmation
                    // helper.
                    MainActivity.showInstallConfirm((MainActivity) this.target, (File) this.argument);
                    return;
                default:
                    ((ResourcesCompat.FontCallback) this.target).onFontRetrieved((Typeface) this.argument);
                    return;
            }
        } catch (Throwable thrown) {
            // rethrowUnchecked always throws, so the throw here only ends the flow for the
            // compiler's reachability rules.
            throw rethrowUnchecked(thrown);
        }
    }

    // rethrows checked exceptions such as JSONException without wrapping them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at run time, so any Throwable passes through
        // without being declared or wrapped.
        throw (T) thrown;
    }
}
