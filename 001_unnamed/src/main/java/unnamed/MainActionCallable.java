package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ScrollView;

import com.cyvevel.hideapp.MainActivity;
import com.cyvevel.hideapp.auth.AuthActivity;

/** Runs one of the {@link MainActivity} actions, selected by index. */
public final class MainActionCallable implements ValueProvider {
    public final int action;

    public final MainActivity activity;

    public MainActionCallable(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final Object provide() {
        switch (action) {
            case 0:
                activity.showHome();
                activity.showToast("长按已有应用，可更新或卸载");
                return Unit.INSTANCE;
            case 1:
                activity.showHome();
                return Unit.INSTANCE;
            case 2:
                activity.showLegal();
                return Unit.INSTANCE;
            case 3:
                // Consent is stored before the follow-up setup steps run.
                activity.settings.prefs.edit().putBoolean("consent", true).apply();
                activity.applyDisguise();
                activity.showGuide();
                activity.requestRuntimePermissions();
                activity.startAuthSync();
                return Unit.INSTANCE;
            case 4:
                activity.finish();
                return Unit.INSTANCE;
            case 5:
                // Unlike the other actions, this returns the preferences object instead of
                // Unit.INSTANCE.
                return activity.getSharedPreferences("hide_settings", Context.MODE_PRIVATE);
            case 6:
                activity.startAuthSync();
                return Unit.INSTANCE;
            case 7: {
                DisguiseController previous = activity.disguiseSession;
                // The old preview session is stopped before a new one replaces it.
                if (previous != null) {
                    previous.stopAll();
                }
                activity.disguiseDone = false;
                activity.currentScreen = "preview";
                LayoutBuilder ui = activity.ui;
                HideSettings settings = activity.settings;
                // Callback 18 leaves the preview for the disguise settings; 19 runs when the
                // activation succeeds.
                MainActivityAction firstCallback = new MainActivityAction(activity, 18);
                MainActivityAction secondCallback = new MainActivityAction(activity, 19);
                (activity.disguiseSession = new DisguiseController(activity, ui, settings, firstCallback, secondCallback)).buildDisguiseUi();
                return Unit.INSTANCE;
            }
            case 8:
                // The history is cleared before the transfers screen is shown, so it appears
                // empty.
                activity.getSharedPreferences("install_history", Context.MODE_PRIVATE).edit().remove("items").apply();
                activity.showTransfers(false);
                return Unit.INSTANCE;
            case 9:
                activity.showPhoneSetup();
                return Unit.INSTANCE;
            case 10:
                activity.showHome();
                return Unit.INSTANCE;
            case 11:
                // Actions 11 and 12 differ only in the channel string passed along.
                activity.runWorkTask("申请支付订单", new ActivityTask(activity, "alipay", 3));
                return Unit.INSTANCE;
            case 12:
                activity.runWorkTask("申请支付订单", new ActivityTask(activity, "wxpay", 3));
                return Unit.INSTANCE;
            case 13: {
                View scrollView = (ScrollView) activity.ui.scroll;
                // The scroll position is taken before the sync and restored 2000 ms later.
                int scrollY = scrollView != null ? scrollView.getScrollY() : 0;
                activity.startAuthSync();
                activity.mainHandler.postDelayed(new ScrollRestorer(activity, scrollY, 1), 2000L);
                return Unit.INSTANCE;
            }
            case 14:
                activity.showPhoneSetup();
                return Unit.INSTANCE;
            case 15:
                activity.onBackPressed();
                return Unit.INSTANCE;
            case 16: {
                // Set before the session is stopped and the home screen is shown.
                activity.disguiseDone = true;
                DisguiseController session = activity.disguiseSession;
                if (session != null) {
                    session.stopAll();
                }
                activity.showHome();
                activity.startAuthSync();
                return Unit.INSTANCE;
            }
            case 17:
                activity.showAddApp();
                return Unit.INSTANCE;
            case 18:
                activity.showPhoneSetup();
                return Unit.INSTANCE;
            case 19:
                activity.showTransfers(false);
                return Unit.INSTANCE;
            case 20:
                activity.showSettings("");
                return Unit.INSTANCE;
            case 21:
                activity.startActivity(new Intent(activity, AuthActivity.class));
                return Unit.INSTANCE;
            case 22:
                activity.showPro(false);
                return Unit.INSTANCE;
            case 23:
                activity.deleteTempApk();
                activity.showHome();
                return Unit.INSTANCE;
            case 24:
                activity.showChoice("运行兼容策略",
                        MapUtils.toLinkedMap(new Pair("balanced", "标准模式"),
                                new Pair("compatibility", "兼容模式：停止旧进程后重启")),
                        new MainActionHandler(activity, 8));
                return Unit.INSTANCE;
            case 25:
                activity.requestRuntimePermissions();
                return Unit.INSTANCE;
            case 26:
                // Cases 26 and up open a system settings page for this package; each passes its
                // own message.
                Uri uri = Uri.parse("package:" + activity.getPackageName());
                activity.startIntentOrError(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uri), "系统没有开放此设置页面，请在手表系统设置中授权。");
                return Unit.INSTANCE;
            case 27:
                uri = Uri.parse("package:" + activity.getPackageName());
                activity.startIntentOrError(new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION", uri), "此固件不开放此权限页。可使用系统文件选择器，或授权读取存储后浏览 Download。");
                return Unit.INSTANCE;
            case 28:
                uri = Uri.parse("package:" + activity.getPackageName());
                activity.startIntentOrError(new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", uri), "系统没有开放此设置页面，请在手表系统设置中授权。");
                return Unit.INSTANCE;
            default:
                uri = Uri.parse("package:" + activity.getPackageName());
                activity.startIntentOrError(new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", uri), "系统没有开放此设置页面，请在手表系统设置中授权。");
                return Unit.INSTANCE;
        }
    }
}
