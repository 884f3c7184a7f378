/*
 * Drives the single-activity interface of an app that copies APKs into an internal container,
 * keeps them off the launcher, and can put a disguise screen in front of them. Every screen is
 * rebuilt from scratch through the LayoutBuilder in ui and handed to setScreenContent. The string
 * currentScreen, together with settingsSection and several *ReturnScreen fields, records where the
 * user is, so back handling and refreshes can rebuild the right view. Slow jobs go through
 * runWorkTask onto one background thread, guarded by busy, and results come back through
 * mainHandler. onCreate must create ui, settings, auth, cloud, engine and updates before any
 * screen method runs, because every method reads them through null guards.
 */
package com.cyvevel.hideapp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.cyvevel.hideapp.auth.AuthActivity;
import com.cyvevel.hideapp.picker.FilePickerActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ValueProvider;
import unnamed.MainActionHandler;
import unnamed.TaskRunnable;
import unnamed.MainActivityTask;
import unnamed.AppInfo;
import unnamed.AuthSessionStore;
import unnamed.ActivityTask;
import unnamed.StringUtils;
import unnamed.HideSettings;
import unnamed.InstallTask;
import unnamed.SecureHistory;
import unnamed.Failure;
import unnamed.LauncherEntryManager;
import unnamed.ApkExtractor;
import unnamed.Success;
import unnamed.InstallResultRunnable;
import unnamed.AuthSession;
import unnamed.TaskRunner;
import unnamed.MainActionCallable;
import unnamed.BaseActivity;
import unnamed.PrefsChangeListener;
import unnamed.LayoutBuilder;
import unnamed.Mapper;
import unnamed.PollStatusTask;
import unnamed.SynchronizedLazy;
import unnamed.MainActivityAction;
import unnamed.CommonUtils;
import unnamed.PostLayoutScroller;
import unnamed.AuthErrorHandler;
import unnamed.SyncStatusReceiver;
import unnamed.Charsets;
import unnamed.DisguiseController;
import unnamed.MapUtils;
import unnamed.Pair;
import unnamed.DeferredAction;
import unnamed.AuthClient;
import unnamed.AuthSyncTask;
import unnamed.CollectionUtils;
import unnamed.Unit;
import unnamed.HideAppManager;
import unnamed.UpdateChecker;
import unnamed.EmptyList;
import unnamed.ActionHandler;
import unnamed.WorkRunnable;
import unnamed.AppUtils;
import unnamed.ActionTask;
import unnamed.HostAppReturnAction;

public final class MainActivity extends BaseActivity {
    /**
     * Lazily supplies the SharedPreferences that onCreate and onDestroy read through getValue, to
     * register and then unregister prefsListener on the same object.
     */
    public final SynchronizedLazy prefsHolder = new SynchronizedLazy(new MainActionCallable(this, 5));
    /**
     * Held in a field because SharedPreferences keeps change listeners only weakly; a listener
     * created inline could be collected and stop receiving changes.
     */
    public final PrefsChangeListener prefsListener = new PrefsChangeListener(this);
    /**
     * Registered for the SYNC_STATUS broadcast in onCreate and unregistered in onDestroy; both
     * calls must use this same instance.
     */
    public final SyncStatusReceiver syncReceiver = new SyncStatusReceiver(this);
    /**
     * Maps each activation-method key to its label; showActivationChooser looks labels up here by
     * the keys it offers, so every offered key must have an entry.
     */
    public final LinkedHashMap activationLabels;

    /**
     * A single thread, so tasks queued by runWorkTask run strictly one after another; shutdownNow
     * in onDestroy interrupts whatever is still running.
     */
    public final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Carries work back onto the main looper: install results, the back gesture and the delayed
     * branding check. onDestroy clears every callback queued on it.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * These six helpers are created in onCreate and are null before it. Every use below checks for
     * null first and calls throwUninitialized with the field's name.
     */
    public LayoutBuilder ui;
    public HideSettings settings;
    public AuthClient auth;
    public AuthSessionStore cloud;
    public HideAppManager engine;
    public UpdateChecker updates;

    /**
     * Views kept from the most recent screen build. syncStatusView is the status card of either
     * home or transfers, whichever was drawn last. statusView is the home status line that
     * showError rewrites for network errors.
     */
    public TextView syncStatusView;
    public TextView statusView;
    public DisguiseController disguiseSession;

    /**
     * An APK file held until it is installed. deleteTempApk removes it and clears the field, and
     * onDestroy does so only when no work task is running.
     */
    public File pendingApk;
    /**
     * The disguise style in effect when applyDisguise last ran; refreshCurrentScreen compares it
     * with the stored setting to notice a change of style.
     */
    public String lastDisguise = "none";
    /**
     * Name of the screen on show, such as home, settings, working or choose. Back handling,
     * isBackSwipeEnabled, refreshCurrentScreen and the return-screen logic all switch on this value.
     */
    public String currentScreen = "home";
    public String settingsSection = "";
    /**
     * Screen keys, in the format built by currentScreenKey, to return to when leaving the phone,
     * pro, guide and legal screens; onBackPressed passes them to handleDeepLink.
     */
    public String phoneReturnScreen = "home";
    public String proReturnScreen = "home";
    public String guideReturnScreen = "home";
    public String legalReturnScreen = "home";
    /**
     * True once the user has passed the disguise, or when no disguise applies. applyDisguise shows
     * the disguise only while this is false; onNewIntent and the disguise key reset it.
     */
    public boolean disguiseDone;
    /**
     * True only while the home list is on screen; onBackPressed uses it to choose between going
     * home and finishing.
     */
    public boolean homeShown;
    /**
     * syncing stops startAuthSync from starting a second refresh. busy blocks new work tasks and
     * back navigation. autoScanPending and brandingPending stop scheduleBrandingCheck from
     * queueing again.
     */
    public boolean syncing;
    public boolean isResumed;
    public boolean busy;
    public boolean autoScanPending;
    /**
     * Read and then cleared in onResume, to decide whether a return from the system installer is
     * reported as success or as an unfinished install.
     */
    public boolean awaitingInstallConfirm;
    /**
     * True while the branding confirmation screen is pending. ensureBrandingInstall does nothing
     * while it is set, and the back and reinstall paths clear it.
     */
    public boolean brandingPending;
    public String brandingReturnScreen = "home";
    /**
     * True while the phone-setup work task fetches its QR entry; the phone screen clears it when
     * the entry arrives.
     */
    public boolean loadingQrCode;

    public MainActivity() {
        // Labels in a fixed order. The keys must match the method strings that showSettings and
        // showActivationChooser test for: hold, taps, digits and digits_auto.
        activationLabels = MapUtils.toLinkedMap(
                new Pair("hold", "长按指定位置"),
                new Pair("taps", "连续点击标题"),
                new Pair("digits", "输入数字后按等号"),
                new Pair("digits_auto", "输入数字后自动进入"));
    }

    /**
     * Builds the install or update confirmation screen for an APK on disk. Package name, label and
     * version are read from the archive itself, with the file name as fallback. The screen says
     * update when engine already lists that package. The confirm button hands file and label to
     * InstallTask; nothing is installed here.
     */
    public static void showInstallConfirm(final MainActivity activity, final File file) {
        // Flag 0 asks for no extra sections. The result is null when the file is not a parsable
        // APK, and every later read tolerates that.
        PackageInfo info = activity.getPackageManager().getPackageArchiveInfo(file.getPath(), 0);
        if (info != null && info.applicationInfo != null) {
            // getPackageArchiveInfo leaves the source paths unset, so they are pointed at the
            // archive; this lets loadLabel read the label from the archive's own resources.
            info.applicationInfo.sourceDir = file.getPath();
            info.applicationInfo.publicSourceDir = file.getPath();
        }
        // Falls back to the file name when the archive cannot be parsed. For example, an
        // unreadable game.apk gets the package string game.apk, which matches no installed app and
        // so is treated as a new install.
        final String pkg = info != null && info.packageName != null
                ? info.packageName
                : file.getName();
        String label;
        if (info != null && info.applicationInfo != null) {
            // Any failure while loading the label, or a null result, falls back to the file name.
            try {
                label = info.applicationInfo.loadLabel(activity.getPackageManager()).toString();
            } catch (Throwable e) {
                label = null;
            }
            if (label == null) {
                label = file.getName();
            }
        } else {
            label = file.getName();
        }
        boolean update;
        // update is true when an internal app with the same package already exists. Any error
        // while listing apps counts as a new install rather than blocking the screen.
        try {
            HideAppManager engineRef = activity.engine;
            if (engineRef == null) {
                CommonUtils.throwUninitialized("engine");
            }
            boolean found = false;
            for (Object app : engineRef.listInstalledApps()) {
                if (((AppInfo) app).packageName.equals(pkg)) {
                    found = true;
                    break;
                }
            }
            update = found;
        } catch (Throwable e) {
            update = false;
        }
        // homeShown and currentScreen are set before drawing, as on every screen, so that back
        // handling sees the new screen.
        activity.homeShown = false;
        activity.currentScreen = "install";
        LayoutBuilder uiRef = activity.ui;
        if (uiRef == null) {
            CommonUtils.throwUninitialized("ui");
        }
        LinearLayout card = uiRef.createHeader(update
                ? "更新内部应用"
                : "安装到内部");
        LayoutBuilder uiRef2 = activity.ui;
        if (uiRef2 == null) {
            CommonUtils.throwUninitialized("ui");
        }
        String versionName = info != null ? info.versionName : null;
        uiRef2.addCard(card, label, StringUtils.concatTriple(pkg, "\n版本 ", versionName == null ? "" : versionName));
        LayoutBuilder uiRef3 = activity.ui;
        if (uiRef3 == null) {
            CommonUtils.throwUninitialized("ui");
        }
        // Size is the byte count divided by 1048576, with one decimal, formatted with Locale.US so
        // the decimal mark is always a dot. For example, 3670016 bytes shows as 3.5 MB.
        uiRef3.addCaption(card, "文件：" + file.getName()
                + "\n大小：" + String.format(Locale.US, "%.1f", file.length() / 1048576.0d) + " MB");
        LayoutBuilder uiRef4 = activity.ui;
        if (uiRef4 == null) {
            CommonUtils.throwUninitialized("ui");
        }
        // An update keeps the internal copy's data; a new install only warns that the original
        // app's data is not migrated.
        uiRef4.addCaption(card, update
                ? "将更新已有内部副本并保留数据。建议先在原应用备份重要内容。"
                : "内部副本不会生成独立桌面图标。原应用的账号和数据不会自动迁移。");
        // The minimum API level is shown only when the archive parsed, next to the running
        // device's level, so an APK that needs a newer system can be spotted before installing.
        if (info != null) {
            LayoutBuilder uiRef5 = activity.ui;
            if (uiRef5 == null) {
                CommonUtils.throwUninitialized("ui");
            }
            uiRef5.addCaption(card, "最低系统：API " + info.applicationInfo.minSdkVersion + " · 当前 API " + Build.VERSION.SDK_INT);
        }
        // Both buttons get width 0 and weight 1, so they share the row equally, with a 5 dp gap
        // after the cancel button.
        LinearLayout buttonRow = new LinearLayout(activity);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        LayoutBuilder uiRef6 = activity.ui;
        if (uiRef6 == null) {
            CommonUtils.throwUninitialized("ui");
        }
        TextView cancelBtn = uiRef6.createButton("取消", false, new MainActionCallable(activity, 23));
        LayoutBuilder uiRef7 = activity.ui;
        if (uiRef7 == null) {
            CommonUtils.throwUninitialized("ui");
        }
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(0, uiRef7.dp(43), 1.0f);
        LayoutBuilder uiRef8 = activity.ui;
        if (uiRef8 == null) {
            CommonUtils.throwUninitialized("ui");
        }
        cancelParams.setMarginEnd(uiRef8.dp(5));
        buttonRow.addView(cancelBtn, cancelParams);
        LayoutBuilder uiRef9 = activity.ui;
        if (uiRef9 == null) {
            CommonUtils.throwUninitialized("ui");
        }
        // The primary button starts InstallTask with the file and the resolved label; its text
        // follows the same update-or-install choice as the header.
        TextView okBtn = uiRef9.createButton(update
                ? "更新"
                : "安装", true, new InstallTask(activity, file, label, 1));
        LayoutBuilder uiRef10 = activity.ui;
        if (uiRef10 == null) {
            CommonUtils.throwUninitialized("ui");
        }
        LinearLayout.LayoutParams okParams = new LinearLayout.LayoutParams(0, uiRef10.dp(43), 1.0f);
        buttonRow.addView(okBtn, okParams);
        card.addView(buttonRow);
        LayoutBuilder uiRef11 = activity.ui;
        if (uiRef11 == null) {
            CommonUtils.throwUninitialized("ui");
        }
        // setScreenContent swaps the built card in as the whole screen; every screen in this class
        // passes false here.
        uiRef11.setScreenContent(card, false);
    }

    /**
     * Turns a screen key back into a screen. A key with the settings: prefix reopens that settings
     * section, so settings:cover gives showSettings("cover") and settings: alone gives the hub.
     * disguise, pro and limit open those screens. Every other key, including home, transfers, app
     * or add, falls through to showHome. So returning from phone or pro to a screen not listed
     * here lands on home.
     */
    public final void handleDeepLink(String screenKey) {
        if (StringUtils.hasPrefix(screenKey, "settings:")) {
            showSettings(StringUtils.substringAfter(':', screenKey));
            return;
        }
        if (screenKey.equals("disguise")) {
            // Clearing disguiseDone makes applyDisguise show the disguise again instead of going
            // straight home.
            disguiseDone = false;
            applyDisguise();
            return;
        }
        if (screenKey.equals("pro")) {
            currentScreen = "pro";
            showPro(false);
            return;
        }
        if (screenKey.equals("limit")) {
            showAppLimitScreen();
            return;
        }
        showHome();
    }

    /**
     * Shows a progress screen and queues task on the single worker thread. Only one task can be in
     * flight: while busy is true, a second call only shows a toast. busy is set here and is not
     * cleared anywhere in this method.
     */
    public final void runWorkTask(String title, ValueProvider task) {
        if (busy) {
            showToast("正在处理，请稍候");
            return;
        }
        busy = true;
        // Captured before currentScreen is overwritten with working, then handed to WorkRunnable
        // with the task, so the runnable knows which screen and section the user left.
        String prevScreen = currentScreen;
        String prevSection = settingsSection;
        homeShown = false;
        currentScreen = "working";
        LayoutBuilder uiRef = ui;
        if (uiRef == null) {
            CommonUtils.throwUninitialized("ui");
        }
        LinearLayout content = uiRef.createHeader(title);
        ProgressBar progressBar = new ProgressBar(this);
        LayoutBuilder uiRef2 = ui;
        if (uiRef2 == null) {
            CommonUtils.throwUninitialized("ui");
        }
        int spinnerWidth = uiRef2.dp(32);
        LayoutBuilder uiRef3 = ui;
        if (uiRef3 == null) {
            CommonUtils.throwUninitialized("ui");
        }
        int spinnerHeight = uiRef3.dp(32);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(spinnerWidth, spinnerHeight);
        // The 32 dp spinner is centered horizontally, with 16 dp of space above and below.
        params.gravity = Gravity.CENTER_HORIZONTAL;
        LayoutBuilder uiRef4 = ui;
        if (uiRef4 == null) {
            CommonUtils.throwUninitialized("ui");
        }
        params.topMargin = uiRef4.dp(16);
        LayoutBuilder uiRef5 = ui;
        if (uiRef5 == null) {
            CommonUtils.throwUninitialized("ui");
        }
        params.bottomMargin = uiRef5.dp(16);
        content.addView(progressBar, params);
        LayoutBuilder uiRef6 = ui;
        if (uiRef6 == null) {
            CommonUtils.throwUninitialized("ui");
        }
        uiRef6.addCaption(content, "请稍候，操作完成后会显示结果。安装过程中请保持电量充足。");
        LayoutBuilder uiRef7 = ui;
        if (uiRef7 == null) {
            CommonUtils.throwUninitialized("ui");
        }
        uiRef7.setScreenContent(content, false);
        HideSettings hideSettings = settings;
        if (hideSettings == null) {
            CommonUtils.throwUninitialized("settings");
        }
        // FLAG_KEEP_SCREEN_ON is added only when keep_awake is on, and this method never clears
        // it.
        if (hideSettings.getValues().optBoolean("keep_awake")) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        worker.execute(new WorkRunnable(task, this, prevScreen, prevSection, 2));
    }

    /**
     * Starts intent. If the system throws, for example because no activity handles it or access is
     * refused, the screen is replaced by an error page instead of crashing. The page shows message
     * plus the exception's class name and text, and a back button.
     */
    public final void startIntentOrError(Intent intent, String message) {
        try {
            startActivity(intent);
        } catch (Throwable error) {
            homeShown = false;
            currentScreen = "error";
            LayoutBuilder uiRef = ui;
            if (uiRef == null) {
                CommonUtils.throwUninitialized("ui");
            }
            LinearLayout content = uiRef.createHeader("系统不支持");
            LayoutBuilder uiRef2 = ui;
            if (uiRef2 == null) {
                CommonUtils.throwUninitialized("ui");
            }
            uiRef2.addCaption(content, message + "\n\n原始错误：" + error.getClass().getSimpleName() + ": " + error.getMessage());
            LayoutBuilder uiRef3 = ui;
            if (uiRef3 == null) {
                CommonUtils.throwUninitialized("ui");
            }
            content.addView(uiRef3.createButton("返回", false, new ActionHandler(this, 14)));
            LayoutBuilder uiRef4 = ui;
            if (uiRef4 == null) {
                CommonUtils.throwUninitialized("ui");
            }
            uiRef4.setScreenContent(content, false);
        }
    }

    /**
     * Runs the mapper's change as a background work task, so saving settings shares the busy guard
     * and the progress screen with every other task.
     */
    public final void saveAndSyncSettings(Mapper mapper) {
        runWorkTask("保存并同步设置", new DeferredAction(this, mapper, 8));
    }

    /**
     * Request code 42 marks an image pick and 41 an APK pick, and onActivityResult routes on these
     * codes. The same flag tells the picker what to offer through the select_image extra.
     */
    public final void openFilePicker(boolean selectImage) {
        startActivityForResult(new Intent(this, FilePickerActivity.class).putExtra("select_image", selectImage), selectImage ? 42 : 41);
    }

    /**
     * Opens the installed-app picker under request code 44. target_package is sent only when a
     * package is given, and onActivityResult reads back installed_package.
     */
    public final void openInstalledAppPicker(String targetPackage) {
        Intent intent = new Intent(this, InstalledAppPickerActivity.class);
        if (targetPackage != null) {
            intent.putExtra("target_package", targetPackage);
        }
        startActivityForResult(intent, 44);
    }

    /**
     * Shown when a free account already holds two internal apps. It offers PRO, managing or
     * updating the existing apps, or going back. The fixed 2 / 2 text relies on the screen being
     * reached only at that limit.
     */
    public final void showAppLimitScreen() {
        homeShown = false;
        currentScreen = "limit";
        LayoutBuilder uiRef = ui;
        if (uiRef == null) {
            CommonUtils.throwUninitialized("ui");
        }
        LinearLayout content = uiRef.createHeader("应用数量已满");
        LayoutBuilder uiRef2 = ui;
        if (uiRef2 == null) {
            CommonUtils.throwUninitialized("ui");
        }
        uiRef2.addCard(content, "免费版 · 2 / 2 款", "免费版限制 2 个应用，如需无限量应用请激活 PRO。");
        LayoutBuilder uiRef3 = ui;
        if (uiRef3 == null) {
            CommonUtils.throwUninitialized("ui");
        }
        uiRef3.addCaption(content, "永久 PRO ¥10，一次购买。你也可以先卸载一个内部副本，再添加新应用。更新已有应用不占新名额。");
        LayoutBuilder uiRef4 = ui;
        if (uiRef4 == null) {
            CommonUtils.throwUninitialized("ui");
        }
        content.addView(uiRef4.createButton("激活永久 PRO · ¥10", true, new ActionHandler(this, 29)));
        LayoutBuilder uiRef5 = ui;
        if (uiRef5 == null) {
            CommonUtils.throwUninitialized("ui");
        }
        content.addView(uiRef5.createButton("管理 / 更新已有应用", false, new MainActionCallable(this, 0)));
        LayoutBuilder uiRef6 = ui;
        if (uiRef6 == null) {
            CommonUtils.throwUninitialized("ui");
        }
        content.addView(uiRef6.createButton("返回", false, new MainActionCallable(this, 1)));
        LayoutBuilder uiRef7 = ui;
        if (uiRef7 == null) {
            CommonUtils.throwUninitialized("ui");
        }
        uiRef7.setScreenContent(content, false);
    }

    /**
     * Rebuilds the home list. It shows a title from the saved name, a status line with plan, app
     * count and account state, one row per internal app, navigation rows and the cloud sync card.
     * It ends with scheduleBrandingCheck, so every return home may queue an automatic launcher
     * update.
     */
    public final void showHome() {
        homeShown = true;
        currentScreen = "home";
        LayoutBuilder uiRef = ui;
        if (uiRef == null) {
            CommonUtils.throwUninitialized("ui");
        }
        HideSettings hideSettings = settings;
        if (hideSettings == null) {
            CommonUtils.throwUninitialized("settings");
        }
        LinearLayout content = uiRef.createHeader(hideSettings.getValues().optString("name", "APP隐藏助手"));
        LayoutBuilder uiRef2 = ui;
        if (uiRef2 == null) {
            CommonUtils.throwUninitialized("ui");
        }
        uiRef2.addCaption(content, "示例作者 · QQ群 100000000");
        List<AppInfo> apps;
        // A failure to list apps shows an empty list instead of an error page, so home can always
        // be drawn.
        try {
            HideAppManager hideAppManager = engine;
            if (hideAppManager == null) {
                CommonUtils.throwUninitialized("engine");
            }
            apps = hideAppManager.listInstalledApps();
        } catch (Throwable e) {
            apps = EmptyList.INSTANCE;
        }
        LayoutBuilder uiRef3 = ui;
        if (uiRef3 == null) {
            CommonUtils.throwUninitialized("ui");
        }
        AuthSessionStore authSessionStore = cloud;
        if (authSessionStore == null) {
            CommonUtils.throwUninitialized("cloud");
        }
        // With pro, the status line shows the plain count; without pro, it shows the count out of
        // 2. For example, one app without pro gives 免费版 · 1/2 款.
        String appendIntAndString = authSessionStore.hasProAccess() ? StringUtils.appendIntAndString("永久 PRO · ", apps.size(), " 款") : StringUtils.appendIntAndString("免费版 · ", apps.size(), "/2 款");
        AuthSessionStore authSessionStore2 = cloud;
        if (authSessionStore2 == null) {
            CommonUtils.throwUninitialized("cloud");
        }
        // Account suffix: verified when membership is active; waiting for network when a session
        // is saved but not verified; otherwise a sign-in prompt. For example, a free plan with 1
        // app, a saved session and inactive membership reads 免费版 · 1/2 款 · 待联网验证.
        String accountState;
        if (authSessionStore2.isMembershipActive()) {
            accountState = " · 已验证";
        } else {
            AuthClient authClient0 = auth;
            if (authClient0 == null) {
                CommonUtils.throwUninitialized("auth");
            }
            accountState = authClient0.sessionStore.loadSession() != null ? " · 待联网验证" : " · 请登录";
        }
        String statusText = appendIntAndString.concat(accountState);
        LayoutBuilder uiRef5 = ui;
        if (uiRef5 == null) {
            CommonUtils.throwUninitialized("ui");
        }
        TextView statusLine = uiRef3.createTextView(statusText, 11.0f, uiRef5.getThemeTint());
        content.addView(statusLine);
        // Kept so that showError can replace this line with a network message without leaving
        // home.
        statusView = statusLine;
        LayoutBuilder uiRef6 = ui;
        if (uiRef6 == null) {
            CommonUtils.throwUninitialized("ui");
        }
        uiRef6.addSectionTitle(content, "我的内部应用");
        if (apps.isEmpty()) {
            LayoutBuilder uiRef7 = ui;
            if (uiRef7 == null) {
                CommonUtils.throwUninitialized("ui");
            }
            uiRef7.addCaption(content, "添加第一款 APK，内部副本不会生成独立桌面图标。");
        }
        // Each row gets two ActionTask actions bound to its AppInfo. A blank version string is
        // replaced by a generic label, so the subtitle is never empty.
        for (AppInfo appInfo : apps) {
            LayoutBuilder uiRef8 = ui;
            if (uiRef8 == null) {
                CommonUtils.throwUninitialized("ui");
            }
            String label = appInfo.label;
            String subtitle = appInfo.version;
            if (StringUtils.isBlank(subtitle)) {
                subtitle = "内部应用";
            }
            content.addView(uiRef8.createAppRow(label, subtitle, appInfo.icon, new ActionTask(this, appInfo, 7), new ActionTask(this, appInfo, 8)));
        }
        LayoutBuilder uiRef9 = ui;
        if (uiRef9 == null) {
            CommonUtils.throwUninitialized("ui");
        }
        content.addView(uiRef9.createButton("＋ 添加隐藏应用", true, new MainActionCallable(this, 17)));
        LayoutBuilder uiRef10 = ui;
        if (uiRef10 == null) {
            CommonUtils.throwUninitialized("ui");
        }
        content.addView(uiRef10.createNavRow("手机设置与传输", "扫码管理 · 上传 APK", new MainActionCallable(this, 18)));
        LayoutBuilder uiRef11 = ui;
        if (uiRef11 == null) {
            CommonUtils.throwUninitialized("ui");
        }
        content.addView(uiRef11.createNavRow("安装与传输记录", "进度、结果和错误说明", new MainActionCallable(this, 19)));
        LayoutBuilder uiRef12 = ui;
        if (uiRef12 == null) {
            CommonUtils.throwUninitialized("ui");
        }
        content.addView(uiRef12.createNavRow("设置", "桌面外观、伪装与权限", new MainActionCallable(this, 20)));
        LayoutBuilder uiRef13 = ui;
        if (uiRef13 == null) {
            CommonUtils.throwUninitialized("ui");
        }
        AuthClient authClient = auth;
        if (authClient == null) {
            CommonUtils.throwUninitialized("auth");
        }
        // The session is read twice: once to choose between the sign-in and manage labels, and
        // once for the display name, which shows as empty when signed out.
        boolean isSignedOut = authClient.sessionStore.loadSession() == null;
        String accountTitle = isSignedOut ? "登录统一账号" : "账号管理";
        AuthClient authClient2 = auth;
        if (authClient2 == null) {
            CommonUtils.throwUninitialized("auth");
        }
        AuthSession session = authClient2.sessionStore.loadSession();
        String displayName = session != null ? session.user.displayName : null;
        content.addView(uiRef13.createNavRow(accountTitle, displayName == null ? "" : displayName, new MainActionCallable(this, 21)));
        AuthSessionStore authSessionStore3 = cloud;
        if (authSessionStore3 == null) {
            CommonUtils.throwUninitialized("cloud");
        }
        // The PRO upsell row is added only for accounts without pro access.
        if (!authSessionStore3.hasProAccess()) {
            LayoutBuilder uiRef14 = ui;
            if (uiRef14 == null) {
                CommonUtils.throwUninitialized("ui");
            }
            content.addView(uiRef14.createNavRow("永久 PRO · ¥10", "仅解除两款应用数量限制", new MainActionCallable(this, 22)));
        }
        LayoutBuilder uiRef15 = ui;
        if (uiRef15 == null) {
            CommonUtils.throwUninitialized("ui");
        }
        // The card starts from SyncService.statusText. Its view goes into syncStatusView, the same
        // field that showTransfers sets.
        syncStatusView = uiRef15.addCard(content, "云端同步", SyncService.statusText);
        LayoutBuilder uiRef17 = ui;
        if (uiRef17 == null) {
            CommonUtils.throwUninitialized("ui");
        }
        uiRef17.addCaption(content, "长按应用管理。返回桌面后，重新打开入口按设定显示伪装。");
        LayoutBuilder uiRef18 = ui;
        if (uiRef18 == null) {
            CommonUtils.throwUninitialized("ui");
        }
        uiRef18.setScreenContent(content, false);
        // Runs after setScreenContent, when currentScreen is already home, so the screen filter in
        // scheduleBrandingCheck sees home.
        scheduleBrandingCheck();
    }

    /**
     * Shows one history record's title and text. Its button and the back key both lead to the
     * transfers list, because currentScreen becomes record.
     */
    public final void showRecordDetail(String title, String text) {
        homeShown = false;
        currentScreen = "record";
        LayoutBuilder uiRef = ui;
        if (uiRef == null) {
            CommonUtils.throwUninitialized("ui");
        }
        LinearLayout content = uiRef.createHeader(title);
        LayoutBuilder uiRef2 = ui;
        if (uiRef2 == null) {
            CommonUtils.throwUninitialized("ui");
        }
        uiRef2.addCaption(content, text);
        LayoutBuilder uiRef3 = ui;
        if (uiRef3 == null) {
            CommonUtils.throwUninitialized("ui");
        }
        content.addView(uiRef3.createButton("返回记录", false, new ActionHandler(this, 3)));
        LayoutBuilder uiRef4 = ui;
        if (uiRef4 == null) {
            CommonUtils.throwUninitialized("ui");
        }
        uiRef4.setScreenContent(content, false);
    }

    /**
     * Draws the settings hub or one of its sections. section is stored in settingsSection before
     * drawing, so back, refresh and currentScreenKey can rebuild the same page. An unknown or
     * empty section shows the hub. The title and the body switch on the same string: for example,
     * running gives the privacy toggles and an empty string gives the hub's four section rows plus
     * PRO.
     */
    public final void showSettings(String section) {
        homeShown = false;
        currentScreen = "settings";
        settingsSection = section;
        LayoutBuilder uiRef = ui;
        if (uiRef == null) {
            CommonUtils.throwUninitialized("ui");
        }
        String title;
        switch (section) {
            case "cover": title = "伪装与激活"; break;
            case "appearance": title = "桌面外观"; break;
            case "about": title = "账号与帮助"; break;
            case "running": title = "运行与隐私"; break;
            default: title = "设置"; break;
        }
        LinearLayout content = uiRef.createHeader(title);
        switch (section) {
            case "cover":
                // Disguise styles in display order. The key none turns the disguise off, and the
                // stored key picks the label shown on the style button.
                LinkedHashMap disguiseStyles = MapUtils.toLinkedMap(
                        new Pair("none", "关闭伪装"),
                        new Pair("calculator", "计算器"),
                        new Pair("clock", "时钟"),
                        new Pair("stopwatch", "秒表"),
                        new Pair("notes", "便签"));
                LayoutBuilder uiRef2 = ui;
                if (uiRef2 == null) {
                    CommonUtils.throwUninitialized("ui");
                }
                uiRef2.addSectionTitle(content, "1 · 选择伪装样式");
                LayoutBuilder uiRef3 = ui;
                if (uiRef3 == null) {
                    CommonUtils.throwUninitialized("ui");
                }
                HideSettings hideSettings = settings;
                if (hideSettings == null) {
                    CommonUtils.throwUninitialized("settings");
                }
                String disguise = hideSettings.getValues().optString("disguise");
                content.addView(uiRef3.createButton("伪装 · " + disguiseStyles.get(disguise), false, new DeferredAction(this, disguiseStyles, 10)));
                HideSettings hideSettings2 = settings;
                if (hideSettings2 == null) {
                    CommonUtils.throwUninitialized("settings");
                }
                // Steps 2 and 3 appear only once a real disguise is chosen. With none, a caption
                // explains that the app opens straight into the list.
                if (!CommonUtils.areEqual(hideSettings2.getValues().optString("disguise"), "none")) {
                    LayoutBuilder uiRef4 = ui;
                    if (uiRef4 == null) {
                        CommonUtils.throwUninitialized("ui");
                    }
                    uiRef4.addSectionTitle(content, "2 · 设置进入方式");
                    HideSettings hideSettings3 = settings;
                    if (hideSettings3 == null) {
                        CommonUtils.throwUninitialized("settings");
                    }
                    // The subtitle joins the enabled methods with a Chinese comma through
                    // MainActionHandler; the same list is handed to the chooser through
                    // DeferredAction.
                    List activationMethods = hideSettings3.getActivationMethods();
                    LayoutBuilder uiRef5 = ui;
                    if (uiRef5 == null) {
                        CommonUtils.throwUninitialized("ui");
                    }
                    content.addView(uiRef5.createNavRow("激活方式 · 可组合",
                            CollectionUtils.join(activationMethods, "、", new MainActionHandler(this, 4), 30),
                            new DeferredAction(this, activationMethods, 11)));
                    // The loop stops at the first digits or digits_auto entry. So a single
                    // secret-number button appears even when both digit methods are enabled, and
                    // none appears when neither is.
                    if (!activationMethods.isEmpty()) {
                        Iterator it = activationMethods.iterator();
                        while (true) {
                            if (it.hasNext()) {
                                String method = (String) it.next();
                                if (CommonUtils.areEqual(method, "digits") || CommonUtils.areEqual(method, "digits_auto")) {
                                    LayoutBuilder uiRef6 = ui;
                                    if (uiRef6 == null) {
                                        CommonUtils.throwUninitialized("ui");
                                    }
                                    HideSettings hideSettings4 = settings;
                                    if (hideSettings4 == null) {
                                        CommonUtils.throwUninitialized("settings");
                                    }
                                    content.addView(uiRef6.createButton(StringUtils.concatPair("自定义激活数字 · ", hideSettings4.getValues().optString("secret")), false, new ActionHandler(this, 26)));
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                    }
                    // The tap count defaults to 5 when tap_count is missing. The hold-position and
                    // hold-seconds buttons appear only when the hold method is enabled.
                    if (activationMethods.contains("taps")) {
                        LayoutBuilder uiRef7 = ui;
                        if (uiRef7 == null) {
                            CommonUtils.throwUninitialized("ui");
                        }
                        HideSettings hideSettings5 = settings;
                        if (hideSettings5 == null) {
                            CommonUtils.throwUninitialized("settings");
                        }
                        content.addView(uiRef7.createButton(StringUtils.appendIntAndString("点击标题 · ", hideSettings5.getValues().optInt("tap_count", 5), " 次"), false, new ActionHandler(this, 27)));
                    }
                    if (activationMethods.contains("hold")) {
                        LayoutBuilder uiRef8 = ui;
                        if (uiRef8 == null) {
                            CommonUtils.throwUninitialized("ui");
                        }
                        HideSettings hideSettings6 = settings;
                        if (hideSettings6 == null) {
                            CommonUtils.throwUninitialized("settings");
                        }
                        content.addView(uiRef8.createButton(StringUtils.concatPair("长按位置 · ", hideSettings6.getValues().optString("hold_key")), false, new ActionHandler(this, 22)));
                        LayoutBuilder uiRef9 = ui;
                        if (uiRef9 == null) {
                            CommonUtils.throwUninitialized("ui");
                        }
                        HideSettings hideSettings7 = settings;
                        if (hideSettings7 == null) {
                            CommonUtils.throwUninitialized("settings");
                        }
                        content.addView(uiRef9.createButton(StringUtils.appendInt("长按秒数 · ", hideSettings7.getValues().optInt("hold_seconds")), false, new ActionHandler(this, 28)));
                    }
                    LayoutBuilder uiRef10 = ui;
                    if (uiRef10 == null) {
                        CommonUtils.throwUninitialized("ui");
                    }
                    uiRef10.addSectionTitle(content, "3 · 预览并试用");
                    LayoutBuilder uiRef11 = ui;
                    if (uiRef11 == null) {
                        CommonUtils.throwUninitialized("ui");
                    }
                    content.addView(uiRef11.createButton("预览伪装", true, new MainActionCallable(this, 7)));
                } else {
                    LayoutBuilder uiRef12 = ui;
                    if (uiRef12 == null) {
                        CommonUtils.throwUninitialized("ui");
                    }
                    uiRef12.addCaption(content, "先选择一种伪装样式，再设置进入方式。关闭伪装时，打开应用会直接进入内部列表。");
                }
                LayoutBuilder uiRef13 = ui;
                if (uiRef13 == null) {
                    CommonUtils.throwUninitialized("ui");
                }
                // Shown in both branches; it points to recovery from the phone if the activation
                // method is forgotten.
                uiRef13.addCaption(content, "忘记激活方式？手机登录同账号，使用找回入口关闭伪装。");
                break;
            case "running":
                LayoutBuilder uiRef14 = ui;
                if (uiRef14 == null) {
                    CommonUtils.throwUninitialized("ui");
                }
                uiRef14.addSectionTitle(content, "运行与隐私");
                // Each toggle shows its label and on or off, read from the boolean stored under
                // its key. ActivityTask receives that key, so a new toggle needs only a new pair
                // here.
                for (Pair toggle : (List<Pair>) CollectionUtils.listOf(new Pair[]{
                        new Pair("auto_receive", "自动接收手机 APK"),
                        new Pair("keep_awake", "安装期间保持亮屏"),
                        new Pair("launch_after_install", "安装成功后打开"),
                        new Pair("protect_recents", "保护任务预览与截图")})) {
                    String key = (String) toggle.first;
                    String label = (String) toggle.second;
                    LayoutBuilder uiRef15 = ui;
                    if (uiRef15 == null) {
                        CommonUtils.throwUninitialized("ui");
                    }
                    HideSettings hideSettings8 = settings;
                    if (hideSettings8 == null) {
                        CommonUtils.throwUninitialized("settings");
                    }
                    content.addView(uiRef15.createButton(StringUtils.concatTriple(label, " · ",
                            hideSettings8.getValues().optBoolean(key) ? "开" : "关"), false,
                            new ActivityTask(this, key, 2)));
                }
                LayoutBuilder uiRef16 = ui;
                if (uiRef16 == null) {
                    CommonUtils.throwUninitialized("ui");
                }
                HideSettings hideSettings9 = settings;
                if (hideSettings9 == null) {
                    CommonUtils.throwUninitialized("settings");
                }
                content.addView(uiRef16.createButton(StringUtils.concatPair("运行模式 · ", hideSettings9.getValues().optString("engine")), false, new MainActionCallable(this, 24)));
                break;
            case "appearance":
                LayoutBuilder uiRef17_1 = ui;
                if (uiRef17_1 == null) {
                    CommonUtils.throwUninitialized("ui");
                }
                uiRef17_1.addSectionTitle(content, "免费自定义");
                // A 48 dp preview of the current launcher icon from LauncherEntryManager, centered,
                // sits above the saved name.
                ImageView imageView = new ImageView(this);
                imageView.setImageDrawable(new LauncherEntryManager(this).getIconDrawable());
                imageView.setContentDescription("桌面图标预览");
                LayoutBuilder uiRef18_1 = ui;
                if (uiRef18_1 == null) {
                    CommonUtils.throwUninitialized("ui");
                }
                int iconWidth = uiRef18_1.dp(48);
                LayoutBuilder uiRef19 = ui;
                if (uiRef19 == null) {
                    CommonUtils.throwUninitialized("ui");
                }
                int iconHeight = uiRef19.dp(48);
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconWidth, iconHeight);
                iconParams.gravity = Gravity.CENTER_HORIZONTAL;
                LayoutBuilder uiRef20 = ui;
                if (uiRef20 == null) {
                    CommonUtils.throwUninitialized("ui");
                }
                iconParams.bottomMargin = uiRef20.dp(6);
                content.addView(imageView, iconParams);
                LayoutBuilder uiRef21 = ui;
                if (uiRef21 == null) {
                    CommonUtils.throwUninitialized("ui");
                }
                HideSettings hideSettings10 = settings;
                if (hideSettings10 == null) {
                    CommonUtils.throwUninitialized("settings");
                }
                String name = hideSettings10.getValues().optString("name");
                TextView nameView = uiRef21.createTextView(name, 14.0f, LayoutBuilder.getPrimaryTextColor());
                nameView.setGravity(Gravity.CENTER);
                content.addView(nameView);
                LayoutBuilder uiRef22 = ui;
                if (uiRef22 == null) {
                    CommonUtils.throwUninitialized("ui");
                }
                HideSettings hideSettings11 = settings;
                if (hideSettings11 == null) {
                    CommonUtils.throwUninitialized("settings");
                }
                content.addView(uiRef22.createButton(StringUtils.concatPair("桌面名称 · ", hideSettings11.getValues().optString("name")), false, new ActionHandler(this, 0)));
                LayoutBuilder uiRef23 = ui;
                if (uiRef23 == null) {
                    CommonUtils.throwUninitialized("ui");
                }
                content.addView(uiRef23.createButton("选择图标图片", false, new ActionHandler(this, 7)));
                LayoutBuilder uiRef24 = ui;
                if (uiRef24 == null) {
                    CommonUtils.throwUninitialized("ui");
                }
                content.addView(uiRef24.createButton("恢复黑底白色默认图标", false, new ActionHandler(this, 23)));
                LayoutBuilder uiRef25 = ui;
                if (uiRef25 == null) {
                    CommonUtils.throwUninitialized("ui");
                }
                content.addView(uiRef25.createButton("应用桌面名称和图标", true, new ActionHandler(this, 24)));
                LayoutBuilder uiRef26 = ui;
                if (uiRef26 == null) {
                    CommonUtils.throwUninitialized("ui");
                }
                // needsUpdate decides whether the caption says changes await the system install of
                // the entry APK or are already applied.
                uiRef26.addCaption(content, new LauncherEntryManager(this).needsUpdate() ? "有待应用的桌面修改，需系统确认入口 APK 安装。"
                        : "当前桌面入口已应用。");
                LayoutBuilder uiRef27 = ui;
                if (uiRef27 == null) {
                    CommonUtils.throwUninitialized("ui");
                }
                HideSettings hideSettings12 = settings;
                if (hideSettings12 == null) {
                    CommonUtils.throwUninitialized("settings");
                }
                // The light theme maps to the soft blue label; any other stored value maps to the
                // soft cyan one.
                content.addView(uiRef27.createButton("配色 · " +
                        (CommonUtils.areEqual(hideSettings12.getValues().optString("theme"), "light") ? "柔和蓝色" : "柔和青色"),
                        false, new ActionHandler(this, 25)));
                break;
            case "about":
                LayoutBuilder uiRef28 = ui;
                if (uiRef28 == null) {
                    CommonUtils.throwUninitialized("ui");
                }
                content.addView(uiRef28.createButton("手机与网页设置", false, new MainActivityAction(this, 2)));
                LayoutBuilder uiRef29 = ui;
                if (uiRef29 == null) {
                    CommonUtils.throwUninitialized("ui");
                }
                content.addView(uiRef29.createButton("同步最新账号与设置", false, new MainActivityAction(this, 8)));
                LayoutBuilder uiRef30 = ui;
                if (uiRef30 == null) {
                    CommonUtils.throwUninitialized("ui");
                }
                content.addView(uiRef30.createButton("检查更新 · 1.1.9", false, new MainActivityAction(this, 17)));
                LayoutBuilder uiRef31 = ui;
                if (uiRef31 == null) {
                    CommonUtils.throwUninitialized("ui");
                }
                content.addView(uiRef31.createButton("隐私、版权与开源许可", false, new MainActivityAction(this, 20)));
                LayoutBuilder uiRef32 = ui;
                if (uiRef32 == null) {
                    CommonUtils.throwUninitialized("ui");
                }
                content.addView(uiRef32.createButton("权限与首次指引", false, new ActionHandler(this, 4)));
                LayoutBuilder uiRef33 = ui;
                if (uiRef33 == null) {
                    CommonUtils.throwUninitialized("ui");
                }
                content.addView(uiRef33.createButton("恢复默认桌面入口", false, new ActionHandler(this, 8)));
                LayoutBuilder uiRef34_1 = ui;
                if (uiRef34_1 == null) {
                    CommonUtils.throwUninitialized("ui");
                }
                content.addView(uiRef34_1.createNavRow("安装与传输记录", "查看安装结果与原始错误", new ActionHandler(this, 10)));
                break;
            default:
                LayoutBuilder uiRef35 = ui;
                if (uiRef35 == null) {
                    CommonUtils.throwUninitialized("ui");
                }
                HideSettings hideSettings13 = settings;
                if (hideSettings13 == null) {
                    CommonUtils.throwUninitialized("settings");
                }
                // The hub's entry card shows the saved name with a pending or applied suffix taken
                // from LauncherEntryManager.needsUpdate.
                uiRef35.addCard(content, "桌面入口", hideSettings13.getValues().optString("name") + (new LauncherEntryManager(this).needsUpdate() ? " · 待应用" : " · 已应用"));
                LayoutBuilder uiRef36 = ui;
                if (uiRef36 == null) {
                    CommonUtils.throwUninitialized("ui");
                }
                content.addView(uiRef36.createNavRow("桌面外观", "名称、图片图标与配色", new ActionHandler(this, 16)));
                LayoutBuilder uiRef37 = ui;
                if (uiRef37 == null) {
                    CommonUtils.throwUninitialized("ui");
                }
                content.addView(uiRef37.createNavRow("伪装与激活", "计算器、时钟、秒表、便签", new ActionHandler(this, 18)));
                LayoutBuilder uiRef38 = ui;
                if (uiRef38 == null) {
                    CommonUtils.throwUninitialized("ui");
                }
                content.addView(uiRef38.createNavRow("运行与隐私", "兼容模式、接收与截图保护", new ActionHandler(this, 19)));
                LayoutBuilder uiRef39 = ui;
                if (uiRef39 == null) {
                    CommonUtils.throwUninitialized("ui");
                }
                content.addView(uiRef39.createNavRow("账号与帮助", "权限、云端同步与更新", new ActionHandler(this, 20)));
                LayoutBuilder uiRef40 = ui;
                if (uiRef40 == null) {
                    CommonUtils.throwUninitialized("ui");
                }
                AuthSessionStore authSessionStore = cloud;
                if (authSessionStore == null) {
                    CommonUtils.throwUninitialized("cloud");
                }
                // The PRO row subtitle says activated and unlimited for pro accounts; otherwise it
                // shows the price.
                String concat = authSessionStore.hasProAccess() ? "已激活 · 应用不限量" : "¥10 · 一次购买";
                content.addView(uiRef40.createNavRow("永久 PRO", concat, new ActionHandler(this, 21)));
                break;
        }
        LayoutBuilder uiRef41 = ui;
        if (uiRef41 == null) {
            CommonUtils.throwUninitialized("ui");
        }
        // Added after every branch, so each settings page has exactly one return button, bound to
        // the section it was built for.
        content.addView(uiRef41.createButton("返回", false, new ActivityTask(this, section)));
        LayoutBuilder uiRef42 = ui;
        if (uiRef42 == null) {
            CommonUtils.throwUninitialized("ui");
        }
        uiRef42.setScreenContent(content, false);
    }

    /**
     * Lists the receive-service status, phone transfers from SyncService.transfers and recent
     * local installs stored under install_history. With keepPosition, the old scroll offset is
     * read before the screen is replaced and restored afterwards, so a refresh does not jump to
     * the top. Any exception, including a transfer entry that is not a JSON object, is rethrown
     * unchecked through sneakyThrow.
     */
    public final void showTransfers(boolean keepPosition) {
        try {
            int scrollY = 0;
            if (keepPosition) {
                LayoutBuilder uiRef = ui;
                if (uiRef == null) {
                    CommonUtils.throwUninitialized("ui");
                }
                // ui.scroll is the current ScrollView. Its offset must be read now, because
                // setScreenContent below replaces what is shown.
                ScrollView scrollView = (ScrollView) uiRef.scroll;
                scrollY = scrollView != null ? scrollView.getScrollY() : 0;
            }
            homeShown = false;
            currentScreen = "transfers";
            LayoutBuilder uiRef2 = ui;
            if (uiRef2 == null) {
                CommonUtils.throwUninitialized("ui");
            }
            LinearLayout content = uiRef2.createHeader("安装与传输记录");
            LayoutBuilder uiRef3 = ui;
            if (uiRef3 == null) {
                CommonUtils.throwUninitialized("ui");
            }
            syncStatusView = uiRef3.addCard(content, "接收服务", SyncService.statusText);
            LayoutBuilder uiRef4 = ui;
            if (uiRef4 == null) {
                CommonUtils.throwUninitialized("ui");
            }
            content.addView(uiRef4.createButton("立即同步", true, new MainActionCallable(this, 6)));
            LayoutBuilder uiRef5 = ui;
            if (uiRef5 == null) {
                CommonUtils.throwUninitialized("ui");
            }
            uiRef5.addSectionTitle(content, "手机传输 · 最近24小时");
            JSONArray transferArray = SyncService.transfers;
            if (transferArray.length() == 0) {
                LayoutBuilder uiRef6 = ui;
                if (uiRef6 == null) {
                    CommonUtils.throwUninitialized("ui");
                }
                uiRef6.addCaption(content, "暂无手机传输，可扫描二维码上传 APK。");
            }
            // Transfer status codes paired with labels. The eight pairs go into an
            // insertion-ordered map sized for 8 entries.
            Pair[] statusPairs = {
                    new Pair("queued", "等待接收"),
                    new Pair("downloading", "正在下载"),
                    new Pair("verifying", "校验文件"),
                    new Pair("installing", "正在安装"),
                    new Pair("installed", "内部安装成功"),
                    new Pair("failed", "失败"),
                    new Pair("cancelled", "已取消"),
                    new Pair("uploading", "手机上传中")};
            Map statusLabels = new LinkedHashMap(MapUtils.capacityFor(8));
            for (int i = 0; i < 8; i++) {
                Pair pair = statusPairs[i];
                statusLabels.put(pair.first, pair.second);
            }

            int length = transferArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject transfer = transferArray.getJSONObject(i);
                final String fileName = transfer.optString("filename");
                LayoutBuilder uiRef7 = ui;
                if (uiRef7 == null) {
                    CommonUtils.throwUninitialized("ui");
                }
                // An unknown status is shown as its raw code, and a missing progress reads as 0.
                // For example, status downloading with progress 40 shows 正在下载 · 40%, while status
                // paused shows paused · 40%.
                String status = transfer.optString("status");
                Object statusLabel = statusLabels.get(status);
                String statusDisplay = statusLabel != null ? (String) statusLabel : status;
                int progress = transfer.optInt("progress");
                // Each row hands PollStatusTask the file name, the label map and the raw entry, so
                // the detail view can use the same labels.
                content.addView(uiRef7.createNavRow(fileName,
                        statusDisplay + " · " + progress + "%",
                        new PollStatusTask(this, fileName, statusLabels, transfer)));
            }
            LayoutBuilder uiRef8 = ui;
            if (uiRef8 == null) {
                CommonUtils.throwUninitialized("ui");
            }
            uiRef8.addSectionTitle(content, "本机安装 · 最近20次");
            // History is a JSON array string under items, defaulting to []. Text that fails to
            // parse becomes an empty array, so bad data only hides the history.
            SharedPreferences prefs = getSharedPreferences("install_history", Context.MODE_PRIVATE);
            JSONArray history;
            try {
                history = new JSONArray(prefs.getString("items", "[]"));
            } catch (Throwable e) {
                history = new JSONArray();
            }
            if (history.length() == 0) {
                LayoutBuilder uiRef9 = ui;
                if (uiRef9 == null) {
                    CommonUtils.throwUninitialized("ui");
                }
                uiRef9.addCaption(content, "本机安装后会在此保存结果，方便查看失败原因。");
            }
            int historyLength = history.length();
            for (int i = 0; i < historyLength; i++) {
                // optJSONObject returns null for entries that are not objects; those entries are
                // skipped rather than failing the screen.
                JSONObject entry = history.optJSONObject(i);
                if (entry != null) {
                    // time is epoch milliseconds, shown as month-day hour:minute in the device's
                    // time zone; a missing time reads as 0.
                    String time = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(entry.optLong("time")));
                    LayoutBuilder uiRef10 = ui;
                    if (uiRef10 == null) {
                        CommonUtils.throwUninitialized("ui");
                    }
                    String result = entry.optBoolean("success") ? "成功" : "失败";
                    content.addView(uiRef10.createNavRow(entry.optString("name"),
                            result + " · " + time,
                            new DeferredAction(this, entry, 13)));
                }
            }
            LayoutBuilder uiRef11 = ui;
            if (uiRef11 == null) {
                CommonUtils.throwUninitialized("ui");
            }
            content.addView(uiRef11.createButton("清空本机记录", false, new MainActionCallable(this, 8)));
            LayoutBuilder uiRef12 = ui;
            if (uiRef12 == null) {
                CommonUtils.throwUninitialized("ui");
            }
            content.addView(uiRef12.createButton("手机设置与传输", false, new MainActionCallable(this, 9)));
            LayoutBuilder uiRef13 = ui;
            if (uiRef13 == null) {
                CommonUtils.throwUninitialized("ui");
            }
            content.addView(uiRef13.createButton("返回", false, new MainActionCallable(this, 10)));
            LayoutBuilder uiRef14 = ui;
            if (uiRef14 == null) {
                CommonUtils.throwUninitialized("ui");
            }
            uiRef14.setScreenContent(content, false);
            // Without keepPosition, the new screen stays scrolled to the top.
            if (!keepPosition) {
                return;
            }
            LayoutBuilder uiRef15 = ui;
            if (uiRef15 == null) {
                CommonUtils.throwUninitialized("ui");
            }
            uiRef15.scrollToPosition(scrollY);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Back is refused while a task runs, and on the home, disguise, working and consent screens.
     * For example, it returns true when busy is false and the screen is settings.
     */
    @Override
    public final boolean isBackSwipeEnabled() {
        if (!busy) {
            List blockedScreens = CollectionUtils.listOf(new String[]{"home", "disguise", "working", "consent"});
            if (!blockedScreens.contains(currentScreen)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called by the network banner when the connection comes back. The session refresh is queued
     * on the main looper through MainActivityTask instead of running inline, so it runs after the
     * current event has finished.
     */
    @Override
    public final void onNetworkRestored() {
        mainHandler.post(new MainActivityTask(this, 3));
    }

    /**
     * Without pro, two or more internal apps lead to the limit screen instead of the source
     * choices. For example, a free account with 2 apps sees the limit page; pro skips the count.
     */
    public final void showAddApp() {
        AuthSessionStore authSessionStore = cloud;
        if (authSessionStore == null) {
            CommonUtils.throwUninitialized("cloud");
        }
        if (!authSessionStore.hasProAccess()) {
            HideAppManager hideAppManager = engine;
            if (hideAppManager == null) {
                CommonUtils.throwUninitialized("engine");
            }
            if (hideAppManager.listInstalledApps().size() >= 2) {
                showAppLimitScreen();
                return;
            }
        }
        homeShown = false;
        currentScreen = "add";
        LayoutBuilder layout = ui;
        if (layout == null) {
            CommonUtils.throwUninitialized("ui");
        }
        LinearLayout content = layout.createHeader("添加隐藏应用");
        layout.addCaption(content, "选择安装来源。内部副本与系统原应用分别保存数据，不会复制原应用的账号、设置或文件。");
        content.addView(layout.createNavRow("从本机应用添加", "提取已安装应用的 APK", new MainActivityAction(this, 1)));
        content.addView(layout.createNavRow("从 APK 文件添加", "浏览手表文件或其他来源", new MainActivityAction(this, 3)));
        content.addView(layout.createNavRow("手机传 APK", "扫码后从手机上传", new MainActivityAction(this, 4)));
        content.addView(layout.createButton("返回", false, new MainActivityAction(this, 5)));
        layout.setScreenContent(content, false);
    }

    /**
     * Shows one internal app with its package and version. It offers actions to open it, stop it,
     * update it from a file or from the installed app, explain its permissions and uninstall it;
     * each action gets the AppInfo through ActionTask.
     */
    public final void showAppDetail(AppInfo appInfo) {
        homeShown = false;
        currentScreen = "app";
        LayoutBuilder layout = ui;
        if (layout == null) {
            CommonUtils.throwUninitialized("ui");
        }
        LinearLayout content = layout.createHeader(appInfo.label);
        layout.addCard(content, "内部副本", StringUtils.concatTriple(appInfo.packageName, "\n版本 ", appInfo.version));
        content.addView(layout.createButton("打开应用", true, new ActionTask(this, appInfo, 9)));
        content.addView(layout.createButton("停止进程", false, new ActionTask(appInfo, this)));
        content.addView(layout.createButton("更新 APK · 保留数据", false, new MainActivityAction(this, 7)));
        content.addView(layout.createButton("从本机应用更新", false, new ActionTask(this, appInfo, 11)));
        content.addView(layout.createButton("应用权限说明", false, new MainActivityAction(this, 9)));
        content.addView(layout.createButton("卸载内部副本", false, new ActionTask(this, appInfo, 12)));
        content.addView(layout.createButton("返回", false, new MainActivityAction(this, 10)));
        layout.setScreenContent(content, false);
    }

    /**
     * Starts applying a changed launcher name and icon, which needs a system install of the entry
     * APK. It does nothing while brandingPending is set and sends a signed-out user to
     * AuthActivity. If the install permission is missing, it records permission_required in
     * entry_install and asks for it. With permission, isReinstall runs the update at once as a
     * work task; otherwise it shows a confirmation screen.
     */
    public final void ensureBrandingInstall(boolean isReinstall) {
        if (!brandingPending) {
            AuthClient authClient = auth;
            if (authClient == null) {
                CommonUtils.throwUninitialized("auth");
            }
            AuthSession authSession = authClient.sessionStore.loadSession();
            if (authSession == null) {
                startActivity(new Intent(this, AuthActivity.class));
                return;
            }

            // canRequestPackageInstalls is this app's permission to install other APKs, which the
            // entry install needs.
            if (getPackageManager().canRequestPackageInstalls()) {
                if (isReinstall) {
                    // The return key is taken before runWorkTask switches currentScreen to
                    // working, so the task can come back to the screen the user was on.
                    brandingPending = false;
                    String returnScreen = currentScreenKey();
                    runWorkTask("自动更新桌面外观", new ActivityTask(this, returnScreen, 0));
                    return;
                }
                // Stored before currentScreen becomes branding; onBackPressed clears
                // brandingPending and returns to this key.
                brandingReturnScreen = currentScreenKey();
                brandingPending = true;
                homeShown = false;
                currentScreen = "branding";
                LayoutBuilder uiRef = ui;
                if (uiRef == null) {
                    CommonUtils.throwUninitialized("ui");
                }
                LinearLayout content = uiRef.createHeader("更新桌面外观");
                ImageView imageView = new ImageView(this);
                imageView.setImageDrawable(new LauncherEntryManager(this).getIconDrawable());
                imageView.setContentDescription("新桌面图标");
                LayoutBuilder uiRef2 = ui;
                if (uiRef2 == null) {
                    CommonUtils.throwUninitialized("ui");
                }
                int iconWidth = uiRef2.dp(48);
                LayoutBuilder uiRef3 = ui;
                if (uiRef3 == null) {
                    CommonUtils.throwUninitialized("ui");
                }
                int iconHeight = uiRef3.dp(48);
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconWidth, iconHeight);
                iconParams.gravity = Gravity.CENTER_HORIZONTAL;
                content.addView(imageView, iconParams);
                LayoutBuilder uiRef4 = ui;
                if (uiRef4 == null) {
                    CommonUtils.throwUninitialized("ui");
                }
                HideSettings hideSettings = settings;
                if (hideSettings == null) {
                    CommonUtils.throwUninitialized("settings");
                }
                String name = hideSettings.getValues().optString("name");
                TextView nameView = uiRef4.createTextView(name, 14.0f,
                        LayoutBuilder.getPrimaryTextColor());
                nameView.setGravity(Gravity.CENTER);
                content.addView(nameView);
                LayoutBuilder uiRef5 = ui;
                if (uiRef5 == null) {
                    CommonUtils.throwUninitialized("ui");
                }
                uiRef5.addCaption(content, "名称和图标已保存。继续完成系统安装后，即可更新桌面入口。");
                LayoutBuilder uiRef6 = ui;
                if (uiRef6 == null) {
                    CommonUtils.throwUninitialized("ui");
                }
                content.addView(uiRef6.createButton("继续系统安装", true, new MainActivityAction(this, 11)));
                LayoutBuilder uiRef7 = ui;
                if (uiRef7 == null) {
                    CommonUtils.throwUninitialized("ui");
                }
                content.addView(uiRef7.createButton("稍后应用", false, new MainActivityAction(this, 12)));
                LayoutBuilder uiRef8 = ui;
                if (uiRef8 == null) {
                    CommonUtils.throwUninitialized("ui");
                }
                uiRef8.setScreenContent(content, false);
                return;
            }
            // A fresh HideSettings supplies the branding key, so status_for records which branding
            // the permission prompt was for; the message is capped at 300 characters.
            HideSettings hideSettings = new HideSettings(this);
            SharedPreferences entryPrefs = getSharedPreferences("entry_install", Context.MODE_PRIVATE);
            entryPrefs.edit()
                    .putString("status", "permission_required")
                    .putString("message", StringUtils.truncate("请在手表允许隐藏助手安装入口 APK", 300))
                    .putString("status_for", LauncherEntryManager.brandingKey(hideSettings.getValues()))
                    .apply();
            Object result;
            try {
                // Opens the unknown-sources settings for this package under request code 43, and
                // onActivityResult retries once permission is granted. If the settings page cannot
                // be started, the Failure goes to showError.
                Uri uri = Uri.parse("package:" + getPackageName());
                startActivityForResult(new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", uri), 43);
                result = Unit.INSTANCE;
            } catch (Throwable e) {
                result = new Failure(e);
            }
            Throwable error = Success.exceptionOrNull(result);
            if (error != null) {
                showError(error);
            }
        }
    }

    /**
     * A secure window is hidden from the recents preview and cannot be captured in a screenshot. A
     * missing protect_recents key counts as on, so protection is the default.
     */
    public final void applyRecentsProtection() {
        HideSettings hideSettings = settings;
        if (hideSettings == null) {
            CommonUtils.throwUninitialized("settings");
        }
        boolean protect = hideSettings.getValues().optBoolean("protect_recents", true);
        Window window = getWindow();
        if (protect) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * Lists one button per option in map order. Each button shows the option's value and passes
     * its key to onSelect through DeferredAction. Because currentScreen becomes choose, back
     * returns to the current settings section.
     */
    public final void showChoice(String title, LinkedHashMap options, Mapper onSelect) {
        homeShown = false;
        currentScreen = "choose";
        LayoutBuilder layout = ui;
        if (layout == null) {
            CommonUtils.throwUninitialized("ui");
        }
        LinearLayout content = layout.createHeader(title);
        for (Map.Entry entry : (Set<Map.Entry>) options.entrySet()) {
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            content.addView(layout.createButton(value, false, new DeferredAction(onSelect, key, 9)));
        }
        content.addView(layout.createButton("取消", false, new ActionHandler(this, 9)));
        layout.setScreenContent(content, false);
    }

    /**
     * Toggle list over the selected set passed in; TaskRunner edits that set on each tap and gets
     * the method. Digit methods are offered only when the disguise is calculator: for example,
     * with clock, only hold and taps appear. keepPosition restores the scroll offset read before
     * rebuilding.
     */
    public final void showActivationChooser(Set selected, boolean keepPosition) {
        homeShown = false;
        currentScreen = "choose";
        LayoutBuilder layout = ui;
        if (layout == null) {
            CommonUtils.throwUninitialized("ui");
        }
        // The offset is read first, because setScreenContent below replaces the list being
        // scrolled.
        ScrollView holder = (ScrollView) layout.scroll;
        int scrollY = holder != null ? holder.getScrollY() : 0;
        LinearLayout content = layout.createHeader("组合激活方式");
        layout.addCaption(content, "可以启用多种方式，满足其中任意一种即可进入。数字激活仅用于计算器。");
        HideSettings hideSettings = settings;
        if (hideSettings == null) {
            CommonUtils.throwUninitialized("settings");
        }
        String disguise = hideSettings.getValues().optString("disguise");
        List options = disguise.equals("calculator")
                ? CollectionUtils.listOf(new String[]{"hold", "taps", "digits", "digits_auto"})
                : CollectionUtils.listOf(new String[]{"hold", "taps"});
        for (Object option : options) {
            String method = (String) option;
            content.addView(layout.createNavRow((selected.contains(method) ? "✓ " : "○ ") + activationLabels.get(method),
                    selected.contains(method) ? "已启用 · 点击关闭" : "点击启用",
                    new TaskRunner(this, selected, method)));
        }
        content.addView(layout.createButton("保存激活方式", true, new DeferredAction(selected, this, 7)));
        content.addView(layout.createButton("取消并返回", false, new ActionHandler(this, 2)));
        layout.setScreenContent(content, false);
        if (keepPosition) {
            layout.scrollToPosition(scrollY);
        }
    }

    /**
     * Deletes the pending APK if there is one and always clears the field, so a second call does
     * nothing. A failed delete is not reported.
     */
    public final void deleteTempApk() {
        File apk = pendingApk;
        if (apk != null) {
            apk.delete();
        }
        pendingApk = null;
    }

    /**
     * First-run disclosure screen; onCreate and onNewIntent show it until consent is stored.
     * isBackSwipeEnabled refuses the back swipe here, and onBackPressed finishes the activity
     * while consent is missing.
     */
    public final void showConsent() {
        homeShown = false;
        currentScreen = "consent";
        LayoutBuilder layout = ui;
        if (layout == null) {
            CommonUtils.throwUninitialized("ui");
        }
        LinearLayout content = layout.createHeader("APP隐藏助手");
        layout.addCaption(content, "示例作者 · QQ群 100000000");
        layout.addSectionTitle(content, "隐私、权限与版权声明");
        layout.addCaption(content,
                "本应用将您选择的 APK 复制到本机内部容器运行，不修改原 APK。仅隐藏内部副本的独立桌面入口；系统已安装原应用的图标仍会存在。系统设置、通知和最近任务仍可能显示应用活动。");
        layout.addCaption(content,
                "统一账号服务接收安装标识、发布签名、版本、内部应用包名与名称、设置和传输结果。手机上传的 APK 经服务器转送，最长保留 24 小时；不会上传内部应用私有文件。令牌与权益使用 Android Keystore 加密保存。");
        layout.addCaption(content,
                "存储、相机、麦克风、位置等权限用于您选择的内部应用；系统将逐项询问，可拒绝并在权限页调整。系统特权、无障碍和投屏授权不能自动授予。卸载本助手会删除内部应用及数据。");
        layout.addCaption(content,
                "授权存储后，内部应用可访问手表公共文件，如 Download、图片和音乐；其应用专用数据目录与系统安装副本分开保存。请仅导入信任的 APK。");
        layout.addCaption(content,
                "请仅导入有权使用的应用，尊重原作者版权和服务条款。本助手与所导入软件的开发者无从属关系；收到有效侵权通知将依法处理。内含 Apache 2.0 等开源组件，许可证可在设置查看。");
        layout.addCaption(content,
                "免费版最多两款内部应用；永久 PRO ¥10 仅解除数量限制。所有伪装样式、名称和图标自定义均免费。");
        content.addView(layout.createButton("隐私政策与开源许可", false, new MainActionCallable(this, 2)));
        content.addView(layout.createButton("同意并继续", true, new MainActionCallable(this, 3)));
        content.addView(layout.createButton("不同意并退出", false, new MainActionCallable(this, 4)));
        layout.setScreenContent(content, false);
    }

    /**
     * Builds the key that handleDeepLink understands: settings plus its section, such as
     * settings:cover, or the bare screen name otherwise, such as transfers.
     */
    public final String currentScreenKey() {
        if (CommonUtils.areEqual(currentScreen, "settings")) {
            return StringUtils.concatPair("settings:", settingsSection);
        }
        return currentScreen;
    }

    /**
     * Single-line editor prefilled with value and fully selected, so typing replaces it. Saving
     * hands onSave and the EditText to TaskRunner. Cancel and back both return to the current
     * settings section.
     */
    public final void showEditor(String title, String value, Mapper onSave) {
        homeShown = false;
        currentScreen = "edit";
        LayoutBuilder layout = ui;
        if (layout == null) {
            CommonUtils.throwUninitialized("ui");
        }
        LinearLayout content = layout.createHeader(title);
        EditText text = new EditText(this);
        text.setText(value);
        text.setTextColor(LayoutBuilder.getPrimaryTextColor());
        text.setHintTextColor(LayoutBuilder.getSecondaryTextColor());
        text.setTextSize(14.0f);
        text.setSingleLine();
        text.setPadding(layout.dp(8), layout.dp(10), layout.dp(8), layout.dp(10));
        text.selectAll();
        // Number-related fields get a numeric keyboard
        if (StringUtils.contains(title, "数字", false)) {
            text.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        content.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        content.addView(layout.createButton("保存", true, new TaskRunner(this, onSave, text, 6)));
        content.addView(layout.createButton("取消", false, new ActionHandler(this, 6)));
        layout.setScreenContent(content, false);
    }

    /**
     * Runs after consent and on each new launch. Any running disguise is stopped first, so two
     * never run at once; then lastDisguise and recents protection are refreshed. If the user has
     * not passed yet and a style other than none is set, a new DisguiseController is shown with a
     * MainActionCallable callback. Otherwise disguiseDone is set and home is drawn.
     */
    public final void applyDisguise() {
        DisguiseController controller = disguiseSession;
        if (controller != null) {
            controller.stopAll();
        }
        disguiseSession = null;
        HideSettings hideSettings = settings;
        if (hideSettings == null) {
            CommonUtils.throwUninitialized("settings");
        }
        lastDisguise = hideSettings.getValues().optString("disguise");
        applyRecentsProtection();
        if (!disguiseDone) {
            HideSettings hideSettings2 = settings;
            if (hideSettings2 == null) {
                CommonUtils.throwUninitialized("settings");
            }
            if (!CommonUtils.areEqual(hideSettings2.getValues().optString("disguise"), "none")) {
                homeShown = false;
                currentScreen = "disguise";
                LayoutBuilder layout = ui;
                if (layout == null) {
                    CommonUtils.throwUninitialized("ui");
                }
                HideSettings hideSettings3 = settings;
                if (hideSettings3 == null) {
                    CommonUtils.throwUninitialized("settings");
                }
                DisguiseController newController = new DisguiseController(this, layout, hideSettings3, null, new MainActionCallable(this, 16));
                disguiseSession = newController;
                newController.buildDisguiseUi();
                return;
            }
        }
        disguiseDone = true;
        showHome();
    }

    /**
     * Routes results by request code: 43 comes from the unknown-sources settings, 44 from the
     * installed-app picker, and 41 and 42 from the file picker. Any other code, and any failed
     * pick, is ignored.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 43) {
            // The decision rests on the permission's current state, not on the result code the
            // settings page returns.
            if (getPackageManager().canRequestPackageInstalls()) {
                ensureBrandingInstall(false);
                return;
            }
            showToast("未允许入口安装，已保留当前桌面外观");
            return;
        }
        if (requestCode == 44) {
            // A missing intent or a missing installed_package extra ends here without a message.
            if (resultCode == RESULT_OK && intent != null) {
                String stringExtra = intent.getStringExtra("installed_package");
                if (stringExtra != null) {
                    Object packageResult;
                    // A lookup failure becomes a Failure value and is shown through showError, for
                    // example when the package was removed after it was picked.
                    try {
                        packageResult = getPackageManager().getPackageInfo(stringExtra, 0);
                    } catch (Throwable e) {
                        packageResult = new Failure(e);
                    }
                    Throwable error = Success.exceptionOrNull(packageResult);
                    if (error == null) {
                        PackageInfo packageInfo = (PackageInfo) packageResult;
                        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                        if (applicationInfo != null) {
                            // Split installs cannot be extracted as one APK; a null split list
                            // counts as none. For example, a base APK with 2 splits gives the
                            // SPLIT_APK_UNSUPPORTED error naming 2 split packages.
                            String[] splitDirs = applicationInfo.splitSourceDirs;
                            if (splitDirs == null) {
                                splitDirs = new String[0];
                            }
                            if (splitDirs.length == 0) {
                                HideAppManager hideAppManager = engine;
                                if (hideAppManager == null) {
                                    CommonUtils.throwUninitialized("engine");
                                }
                                // Updating an app already inside never counts against the free
                                // limit; only a new package on a free account that already has 2
                                // apps goes to the limit screen.
                                boolean updateExisting = false;
                                for (Object app : hideAppManager.listInstalledApps()) {
                                    if (((AppInfo) app).packageName.equals(stringExtra)) {
                                        updateExisting = true;
                                        break;
                                    }
                                }
                                if (!updateExisting) {
                                    AuthSessionStore authSessionStore = cloud;
                                    if (authSessionStore == null) {
                                        CommonUtils.throwUninitialized("cloud");
                                    }
                                    if (!authSessionStore.hasProAccess()) {
                                        HideAppManager hideAppManager2 = engine;
                                        if (hideAppManager2 == null) {
                                            CommonUtils.throwUninitialized("engine");
                                        }
                                        if (hideAppManager2.listInstalledApps().size() >= 2) {
                                            showAppLimitScreen();
                                            return;
                                        }
                                    }
                                }

                                String label;
                                try {
                                    // The label falls back to the package name when it cannot be
                                    // loaded.
                                    label = applicationInfo.loadLabel(getPackageManager()).toString();
                                } catch (Throwable e) {
                                    label = stringExtra;
                                }
                                homeShown = false;
                                // onBackPressed has no case for local-confirm, so back from here
                                // takes its default path.
                                currentScreen = "local-confirm";
                                LayoutBuilder uiRef = ui;
                                if (uiRef == null) {
                                    CommonUtils.throwUninitialized("ui");
                                }
                                LinearLayout content = uiRef.createHeader(updateExisting ? "从本机更新" : "从本机添加");
                                LayoutBuilder uiRef2 = ui;
                                if (uiRef2 == null) {
                                    CommonUtils.throwUninitialized("ui");
                                }
                                String versionName = packageInfo.versionName;
                                uiRef2.addCard(content, label, StringUtils.concatTriple(stringExtra, "\n版本 ", versionName == null ? "" : versionName));
                                LayoutBuilder uiRef3 = ui;
                                if (uiRef3 == null) {
                                    CommonUtils.throwUninitialized("ui");
                                }
                                uiRef3.addCaption(content, updateExisting ? "将用系统原应用的安装包更新内部副本，保留已有内部数据。系统原应用的数据不会迁入。" : "内部安装不会保留原应用数据，需要在内部重新登录或设置。");
                                LayoutBuilder uiRef4 = ui;
                                if (uiRef4 == null) {
                                    CommonUtils.throwUninitialized("ui");
                                }
                                uiRef4.addCaption(content, "内部副本与原应用互不冲突。提取只复制 APK，不更改或卸载原应用。");
                                LayoutBuilder uiRef5 = ui;
                                if (uiRef5 == null) {
                                    CommonUtils.throwUninitialized("ui");
                                }
                                uiRef5.addCaption(content, "如需隐藏原桌面图标，请先确认内部副本可以正常使用，并备份原应用的重要数据，再自行卸载系统原应用。卸载原应用不会删除已复制到隐藏助手内的应用及其独立数据。系统应用可能无法卸载。");
                                LayoutBuilder uiRef6 = ui;
                                if (uiRef6 == null) {
                                    CommonUtils.throwUninitialized("ui");
                                }
                                // ApkExtractor gets the package and label for the copy;
                                // HostAppReturnAction gets whether this is an update.
                                content.addView(uiRef6.createButton("提取并安装到内部", true, new ApkExtractor(this, stringExtra, label, 1)));
                                LayoutBuilder uiRef7 = ui;
                                if (uiRef7 == null) {
                                    CommonUtils.throwUninitialized("ui");
                                }
                                content.addView(uiRef7.createButton("返回本机应用", false, new HostAppReturnAction(this, updateExisting, stringExtra)));
                                LayoutBuilder uiRef8 = ui;
                                if (uiRef8 == null) {
                                    CommonUtils.throwUninitialized("ui");
                                }
                                content.addView(uiRef8.createButton("取消", false, new ActionHandler(this, 1)));
                                LayoutBuilder uiRef9 = ui;
                                if (uiRef9 == null) {
                                    CommonUtils.throwUninitialized("ui");
                                }
                                uiRef9.setScreenContent(content, false);
                                return;
                            }
                            showError(new IllegalArgumentException("SPLIT_APK_UNSUPPORTED: " + stringExtra + " 包含 " + splitDirs.length + " 个分包，当前不能直接提取；请选择完整通用 APK"));
                            return;
                        }
                        return;
                    }
                    showError(error);
                    return;
                }
                return;
            }
            return;
        }
        // Only successful results for codes 41 and 42 get past this check.
        if (resultCode == RESULT_OK && CollectionUtils.listOf(new Integer[]{41, 42}).contains(requestCode)) {
            Uri data = intent != null ? intent.getData() : null;
            // The picker may return a path in selected_path, a content Uri as the data, or both;
            // the path is preferred when present.
            String selectedPath = intent != null ? intent.getStringExtra("selected_path") : null;
            File file = selectedPath != null ? new File(selectedPath) : null;
            // A returned path that no longer exists, is not a regular file or cannot be read is
            // reported at once, before any task starts.
            if (file != null && (!AppUtils.exists(file) || !file.isFile() || !file.canRead())) {
                showError(new IllegalStateException("文件已删除或无法读取，请重新选择并检查存储权限"));
                return;
            }
            if (file == null && data == null) {
                return;
            }
            // Code 42 converts the chosen image into the icon in a work task, passing both file
            // and uri. Code 41 with a path goes straight to the confirm screen, while 41 with only
            // a Uri first reads the APK in a work task.
            if (requestCode != 41) {
                runWorkTask("转换并同步图标", new TaskRunner(this, file, data, 7));
            } else if (file != null) {
                showInstallConfirm(this, file);
            } else {
                runWorkTask("读取 APK", new DeferredAction(this, data, 12));
            }
        }
    }

    /**
     * Back navigation, matched on currentScreen. Before consent, back from legal returns to the
     * consent text and back from anywhere else finishes. Choose and edit return to their settings
     * section, record returns to transfers, and phone, pro, branding, guide and legal return to
     * their saved key. Settings steps up from a section to the hub and from the hub to home.
     * Leaving preview stops the disguise and reopens the cover section.
     */
    @Override
    public final void onBackPressed() {
        if (busy) {
            showToast("正在处理，请稍候");
            return;
        }
        HideSettings hideSettings = settings;
        if (hideSettings == null) {
            CommonUtils.throwUninitialized("settings");
        }
        if (!hideSettings.hasConsent()) {
            if (!CommonUtils.areEqual(currentScreen, "legal")) {
                finish();
                return;
            } else {
                showConsent();
                return;
            }
        }
        String screen = currentScreen;
        if (CommonUtils.areEqual(screen, "choose")) {
            showSettings(settingsSection);
            return;
        }
        if (CommonUtils.areEqual(screen, "edit")) {
            showSettings(settingsSection);
            return;
        }
        if (CommonUtils.areEqual(screen, "record")) {
            showTransfers(false);
            return;
        }
        if (CommonUtils.areEqual(screen, "phone")) {
            handleDeepLink(phoneReturnScreen);
            return;
        }
        if (CommonUtils.areEqual(screen, "pro")) {
            handleDeepLink(proReturnScreen);
            return;
        }
        if (CommonUtils.areEqual(screen, "branding")) {
            // brandingPending is cleared so that ensureBrandingInstall can show the branding
            // screen again later.
            brandingPending = false;
            handleDeepLink(brandingReturnScreen);
            return;
        }
        if (CommonUtils.areEqual(screen, "guide")) {
            handleDeepLink(guideReturnScreen);
            return;
        }
        if (CommonUtils.areEqual(screen, "legal")) {
            handleDeepLink(legalReturnScreen);
            return;
        }
        if (CommonUtils.areEqual(screen, "settings")) {
            if (!StringUtils.isBlank(settingsSection)) {
                showSettings("");
                return;
            } else {
                showHome();
                return;
            }
        }
        if (CommonUtils.areEqual(screen, "preview")) {
            DisguiseController disguiseController = disguiseSession;
            if (disguiseController != null) {
                disguiseController.stopAll();
            }
            disguiseSession = null;
            // Marked done so that later back presses take the go-home path instead of finishing.
            disguiseDone = true;
            showSettings("cover");
            return;
        }
        // Default: from any screen other than home, once the disguise has been passed, go home.
        // From home, or while the disguise is still up, clear disguiseDone so the next launch
        // shows the disguise, then finish.
        if (!homeShown && disguiseDone) {
            showHome();
            return;
        } else {
            disguiseDone = false;
            finish();
            return;
        }
    }

    /**
     * Creates the helpers before any screen is drawn and makes sure a launcher entry exists. Then
     * it registers the preference listener and the sync-status receiver, and finally shows either
     * the disguise or the consent screen.
     */
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ui = new LayoutBuilder(this);
        settings = new HideSettings(this);
        auth = new AuthClient(this);

        cloud = new AuthSessionStore(this, 1);
        engine = new HideAppManager(this, 0);
        updates = new UpdateChecker(this);

        // Without the separate entry package, the built-in launcher alias must stay enabled
        boolean entryInstalled;
        // The lookup throws when com.cyvevel.hideapp.entry is not installed; that is caught and
        // read as not installed.
        try {
            getPackageManager().getPackageInfo("com.cyvevel.hideapp.entry", 0);
            entryInstalled = true;
        } catch (Throwable e) {
            entryInstalled = false;
        }
        if (!entryInstalled) {
            getSharedPreferences("hide_settings", Context.MODE_PRIVATE);
            // The Launcher alias is enabled without stopping the app.
            getPackageManager().setComponentEnabledSetting(new ComponentName(this, "com.cyvevel.hideapp.Launcher"), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }

        ((SharedPreferences) prefsHolder.getValue())
                .registerOnSharedPreferenceChangeListener(prefsListener);

        final IntentFilter syncFilter = new IntentFilter("com.cyvevel.hideapp.SYNC_STATUS");
        // From API 33, RECEIVER_NOT_EXPORTED lets only this app deliver SYNC_STATUS.
        // Older levels lack that flag; instead the receiver requires an app-private permission
        // named after the package name, or else the op package name. A missing declaration throws
        // at startup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(syncReceiver, syncFilter, null, null, Context.RECEIVER_NOT_EXPORTED);
        } else {
            String legacyPerm =
                    getApplicationContext().getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
            if (AppUtils.checkPermission(this, legacyPerm) != PackageManager.PERMISSION_GRANTED) {
                legacyPerm =
                        getOpPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
                if (AppUtils.checkPermission(this, legacyPerm) != PackageManager.PERMISSION_GRANTED) {
                    throw new RuntimeException(
                            StringUtils.joinTriple("Permission ",
                                    legacyPerm,
                                    " is required by your application to receive broadcasts, please add it to your manifest"));
                }
            }
            registerReceiver(syncReceiver, syncFilter, legacyPerm, null);
        }

        HideSettings settingsHelper = settings;
        if (settingsHelper == null) {
            CommonUtils.throwUninitialized("settings");
        }
        // Consent decides the first screen; applyDisguise then chooses between the disguise and
        // home.
        if (settingsHelper.hasConsent()) {
            applyDisguise();
        } else {
            showConsent();
        }
    }

    /**
     * Releases what onCreate set up. The pending APK is kept while busy, since a queued or running
     * task may still use it. Then the listener and receiver are removed, the disguise is stopped,
     * queued main-thread work is dropped, the worker is interrupted, and auth and the update
     * checker are shut down, all before super.onDestroy.
     */
    @Override
    public final void onDestroy() {
        if (!busy) {
            deleteTempApk();
        }

        SharedPreferences prefs = (SharedPreferences) prefsHolder.getValue();
        prefs.unregisterOnSharedPreferenceChangeListener(prefsListener);

        unregisterReceiver(syncReceiver);

        DisguiseController controller = disguiseSession;
        if (controller != null) {
            controller.stopAll();
        }

        // A null token removes every pending callback and message, including a delayed branding
        // check.
        mainHandler.removeCallbacksAndMessages(null);
        worker.shutdownNow();

        AuthClient authClient = auth;
        if (authClient == null) {
            CommonUtils.throwUninitialized("auth");
        }
        authClient.shutdown();

        UpdateChecker updateChecker = updates;
        if (updateChecker == null) {
            CommonUtils.throwUninitialized("updates");
        }
        // The checker is stopped through its fields: active is set false, its handler is cleared
        // and its executor is interrupted.
        updateChecker.active = false;
        updateChecker.handler.removeCallbacksAndMessages(null);
        updateChecker.executor.shutdownNow();

        super.onDestroy();
    }

    /**
     * A relaunch of the existing activity stores the new intent and locks the app again:
     * disguiseDone is cleared so the disguise shows, and a session refresh starts. Without
     * consent, the consent screen is shown instead.
     */
    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        disguiseDone = false;
        HideSettings settingsHelper = settings;
        if (settingsHelper == null) {
            CommonUtils.throwUninitialized("settings");
        }
        if (settingsHelper.hasConsent()) {
            applyDisguise();
            startAuthSync();
        } else {
            showConsent();
        }
    }

    /**
     * Marks the activity as not resumed, which stops scheduleBrandingCheck from queueing, and
     * deactivates the update checker until onResume turns it back on.
     */
    @Override
    public final void onPause() {
        isResumed = false;
        UpdateChecker updateChecker = updates;
        if (updateChecker == null) {
            CommonUtils.throwUninitialized("updates");
        }
        updateChecker.active = false;
        super.onPause();
    }

    /**
     * Does nothing until consent is given. After that it reapplies recents protection, lets
     * LauncherEntryManager apply pending branding and reports the outcome, starts a session sync,
     * refreshes app state and runs the update checker.
     */
    @Override
    public final void onResume() {
        super.onResume();

        HideSettings settings = this.settings;
        if (settings != null && settings.hasConsent()) {
            isResumed = true;

            applyRecentsProtection();

            HideSettings settingsRef = this.settings;
            if (settingsRef == null) {
                CommonUtils.throwUninitialized("settings");
            }

            // The stored branding is read before applyDesired, so a change that call makes can be
            // detected by comparing with the value read afterwards.
            String desiredBranding = settingsRef.prefs.getString("branding", "");
            if (desiredBranding == null) {
                desiredBranding = "";
            }

            boolean applied = new LauncherEntryManager(this).applyDesired();

            // The entry counts as updated when a system install was awaited or the stored branding changed
            boolean brandingUpdated = false;
            // For example, branding A before applyDesired and B after, with no install awaited,
            // gives the toast and a redraw; A both times gives nothing unless an install was
            // awaited. When applyDesired returns false, nothing is reported on this path.
            if (applied) {
                if (awaitingInstallConfirm) {
                    brandingUpdated = true;
                } else {
                    HideSettings settingsForCheck = this.settings;
                    if (settingsForCheck == null) {
                        CommonUtils.throwUninitialized("settings");
                    }
                    String currentBranding = settingsForCheck.prefs.getString("branding", "");
                    brandingUpdated = !desiredBranding.equals(currentBranding != null ? currentBranding : "");
                }
            }

            if (brandingUpdated) {
                showToast("桌面名称和图标已更新");
                refreshCurrentScreen();
            } else if (awaitingInstallConfirm && new LauncherEntryManager(this).needsUpdate()) {
                HideSettings settingsForUpdate = new HideSettings(this);

                SharedPreferences entryPrefs =
                        this.getSharedPreferences("entry_install", Context.MODE_PRIVATE);
                String message = "尚未完成系统安装，请在桌面外观中重试";
                SharedPreferences.Editor editor = entryPrefs.edit()
                        .putString("status", "awaiting_confirmation")
                        .putString("message", StringUtils.truncate(message, 300))
                        .putString("status_for",
                                LauncherEntryManager.brandingKey(settingsForUpdate.getValues()));
                editor.apply();

                showToast("尚未完成系统安装，可在桌面外观中重试");
            }

            // Cleared on every resume, so the outcome above is reported at most once.
            awaitingInstallConfirm = false;

            startAuthSync();

            AppUtils.requestSync(this);

            UpdateChecker updateChecker = updates;
            if (updateChecker == null) {
                CommonUtils.throwUninitialized("updates");
            }

            AuthSessionStore authSessionStore = cloud;
            if (authSessionStore == null) {
                CommonUtils.throwUninitialized("cloud");
            }

            // The check gets true only with an active membership and a saved session. Otherwise
            // false is passed, but the checker is still activated.
            boolean includeUpdateCheck = false;
            if (authSessionStore.isMembershipActive()) {
                AuthClient authClient = auth;
                if (authClient == null) {
                    CommonUtils.throwUninitialized("auth");
                }
                if (authClient.sessionStore.loadSession() != null) {
                    includeUpdateCheck = true;
                }
            }

            updateChecker.active = true;
            updateChecker.check(includeUpdateCheck);
        }
    }

    /**
     * A network error only replaces the home status line, if one was drawn, and keeps the current
     * screen. Any other error gets a full page with the described error, a sign-in button when
     * membership is inactive, and buttons for the guide, picking another APK and going back.
     */
    public final void showError(Throwable error) {
        if (AppUtils.isNetworkError(error)) {
            TextView status = statusView;
            if (status != null) {
                status.setText("网络未连接，请检查连接");
            }
            return;
        }

        homeShown = false;
        currentScreen = "error";

        LayoutBuilder layout = ui;
        if (layout == null) {
            CommonUtils.throwUninitialized("ui");
        }
        LinearLayout content = layout.createHeader("操作未完成");

        layout.addCaption(content, CommonUtils.describe(error));

        AuthSessionStore authSessionStore = cloud;
        if (authSessionStore == null) {
            CommonUtils.throwUninitialized("cloud");
        }
        if (!authSessionStore.isMembershipActive()) {
            TextView loginButton = layout.createButton("登录统一账号", true,
                    new MainActivityAction(this, 13));
            content.addView(loginButton);
        }

        TextView permButton = layout.createButton("权限与首次指引", false,
                new MainActivityAction(this, 14));
        content.addView(permButton);

        TextView pickAgainButton = layout.createButton("重新选择 APK", false,
                new MainActivityAction(this, 15));
        content.addView(pickAgainButton);

        TextView backButton = layout.createButton("返回", false,
                new MainActivityAction(this, 16));
        content.addView(backButton);

        layout.setScreenContent(content, false);
    }

    /**
     * Setup guide. A live status card shows sign-in, public file access and entry-APK install
     * permission, followed by seven numbered steps and one button per permission. Its back button
     * uses the return key kept in guideReturnScreen.
     */
    public final void showGuide() {
        // Remember where we came from if we're not already in guide/working
        if (!CommonUtils.areEqual(currentScreen, "guide")
                && !CommonUtils.areEqual(currentScreen, "working")) {
            guideReturnScreen = currentScreenKey();
        }

        homeShown = false;
        currentScreen = "guide";

        LayoutBuilder layout = ui;
        if (layout == null) {
            CommonUtils.throwUninitialized("ui");
        }
        LinearLayout content = layout.createHeader("首次安装指引");

        // Status card at the top
        StringBuilder statusBuilder = new StringBuilder();

        AuthClient authClient = auth;
        if (authClient == null) {
            CommonUtils.throwUninitialized("auth");
        }
        AuthSession session = authClient.sessionStore.loadSession();
        statusBuilder.append(session != null ? "账号已登录" : "账号未登录");
        statusBuilder.append("\n");

        // && binds tighter than ||. Files count as readable with all-files access, or with legacy
        // storage when listing the storage root succeeds; legacy storage with a null listing reads
        // as not yet granted.
        boolean publicFilesReadable = Environment.isExternalStorageManager()
                || Environment.isExternalStorageLegacy()
                && Environment.getExternalStorageDirectory().listFiles() != null;
        statusBuilder.append(publicFilesReadable ? "公共文件可读取" : "公共文件访问待授权");
        statusBuilder.append("\n");

        statusBuilder.append(getPackageManager().canRequestPackageInstalls()
                ? "入口 APK 安装已允许"
                : "入口 APK 安装待允许");
        layout.addCard(content, "当前准备状态", statusBuilder.toString());

        for (Object line : CollectionUtils.listOf(new String[]{
                "1 · 登录 示例 统一账号。手机和手表使用同一个账号，即可同步设置与 PRO 权益。",
                "2 · 点击权限授权，允许适用的运行时权限；可随时到系统设置撤回。普通 APK 无法获得系统签名权限。",
                "3 · 点击添加隐藏应用，选择本机已安装应用、独立 APK 文件或手机上传。读取本机列表时，如系统询问请允许；列表为空可刷新。不支持分包、XAPK、APKS 或仅 64 位库的 APK 在 32 位手表运行。",
                "4 · 内部安装不复制原应用数据，不生成独立桌面图标，需要重新登录或设置。内部副本与原应用互不冲突；先确认可用并备份重要数据，再自行卸载原应用以隐藏原图标，内部副本仍保留。",
                "5 · 更换本应用桌面名称和图片时，安装本机生成的入口 APK，系统确认后生效。拒绝安装会保留默认入口。",
                "6 · 伪装可设计算器、时钟、秒表、便签；先记好激活方式。忘记时手机登录同账号，在设置把伪装改为关闭，再重新打开手表应用。",
                "7 · 手机上传时保持手表联网，接收服务会显示进度。后台被系统清理时可重新打开助手恢复同步。"})) {
            layout.addCaption(content, (String) line);
        }

        TextView grantButton = layout.createButton("授权适用权限", true,
                new MainActionCallable(this, 25));
        content.addView(grantButton);

        TextView specialButton = layout.createButton("系统应用权限", false,
                new MainActionCallable(this, 26));
        content.addView(specialButton);

        TextView publicFilesButton = layout.createButton("所有文件访问（系统支持时）", false,
                new MainActionCallable(this, 27));
        content.addView(publicFilesButton);

        TextView installerButton = layout.createButton("允许入口 APK 安装", false,
                new MainActionCallable(this, 28));
        content.addView(installerButton);

        TextView backgroundButton = layout.createButton("允许后台运行", false,
                new MainActionCallable(this, 29));
        content.addView(backgroundButton);

        TextView backButton = layout.createButton("返回", false,
                new MainActivityAction(this, 0));
        content.addView(backButton);

        layout.setScreenContent(content, false);
    }

    /**
     * Installs an APK into the container. It syncs settings, requires an active membership,
     * imports through engine with the pro flag, records success in SecureHistory, optionally
     * launches the app, and posts the result to the main looper. A failure is recorded with
     * CommonUtils.describe and rethrown to the caller. deleteAfter marks an APK extracted from
     * an installed app: it adds a source line to the history and deletes the pending APK in the
     * finally block, on success and on failure.
     */
    public final void installApkFile(File apkFile, String label, boolean deleteAfter) {
        try {
            AuthSessionStore authSessionStore = cloud;
            if (authSessionStore == null) {
                CommonUtils.throwUninitialized("cloud");
            }
            AuthClient authClient = auth;
            if (authClient == null) {
                CommonUtils.throwUninitialized("auth");
            }
            // Settings are synced before the check, so membership reflects the server. An inactive
            // membership stops the install with ACCOUNT_VALIDATION_REQUIRED, which the catch below
            // also writes to history.
            authSessionStore.syncSettings(authClient);

            AuthSessionStore authSessionStore1 = cloud;
            if (authSessionStore1 == null) {
                CommonUtils.throwUninitialized("cloud");
            }
            if (!authSessionStore1.isMembershipActive()) {
                throw new IllegalStateException("ACCOUNT_VALIDATION_REQUIRED: 请先完成账号云控验证");
            }

            HideAppManager hideAppManager = engine;
            if (hideAppManager == null) {
                CommonUtils.throwUninitialized("engine");
            }
            AuthSessionStore authSessionStore2 = cloud;
            if (authSessionStore2 == null) {
                CommonUtils.throwUninitialized("cloud");
            }
            AppInfo appInfo = hideAppManager.importApk(apkFile, authSessionStore2.hasProAccess());

            String packageName = appInfo.packageName;

            // For example, package com.example.x at version 2.1 extracted from the device records
            // the package, then 版本 2.1, then the source line, on separate lines.
            String historyMessage = packageName + "\n版本 " + appInfo.version
                    + (deleteAfter ? "\n来源：本机应用提取" : "");

            new SecureHistory(this).appendHistory(appInfo.label, historyMessage, true);

            HideSettings hideSettingsForLaunch = settings;
            if (hideSettingsForLaunch == null) {
                CommonUtils.throwUninitialized("settings");
            }

            // A launch failure does not fail the install; the error is captured and passed to
            // InstallResultRunnable with the AppInfo.
            Throwable launchError = null;
            if (hideSettingsForLaunch.getValues().optBoolean("launch_after_install")) {
                Object launchResult;
                try {
                    HideAppManager launcher = engine;
                    if (launcher == null) {
                        CommonUtils.throwUninitialized("engine");
                    }
                    launcher.launchApp(packageName);
                    launchResult = Unit.INSTANCE;
                } catch (Throwable e) {
                    launchResult = new Failure(e);
                }
                launchError = Success.exceptionOrNull(launchResult);
            }

            // Posted through mainHandler, so the result is handled on the main looper.
            mainHandler.post(new InstallResultRunnable(this, appInfo, launchError, deleteAfter));

        } catch (Throwable throwable) {
            SecureHistory secureHistory = new SecureHistory(this);
            String describeMessage = CommonUtils.describe(throwable);
            secureHistory.appendHistory(label, describeMessage, false);
            throw throwable;
        } finally {
            // deleteTempApk removes pendingApk, not the apkFile argument.
            if (deleteAfter) {
                deleteTempApk();
            }
        }
    }

    /**
     * Privacy and license page. The return key is saved only when arriving from another screen, so
     * reopening from legal or from the progress page keeps the earlier target.
     */
    public final void showLegal() {
        if (!CommonUtils.areEqual(currentScreen, "legal")
                && !CommonUtils.areEqual(currentScreen, "working")) {
            legalReturnScreen = currentScreenKey();
        }

        homeShown = false;
        currentScreen = "legal";

        LayoutBuilder layout = ui;
        if (layout == null) {
            CommonUtils.throwUninitialized("ui");
        }
        LinearLayout content = layout.createHeader("隐私与版权");

        layout.addCaption(content, "开发者：示例作者\nQQ群：100000000\nAPP隐藏助手 1.1.9");
        layout.addCaption(content,
                "账号、签名与版本用于云控验证；内部应用包名、名称、设置与传输结果用于同账号管理。APK 经服务器临时转送并在 24 小时后清理。内部应用私有数据保存在手表本机；卸载助手会删除。");
        layout.addCaption(content,
                "请使用合法授权软件。收到有效版权通知将依法处理。容器兼容性受系统与原软件限制，不承诺所有软件或系统特权可用。");
        layout.addCaption(content,
                "手机扫码临时登录一小时有效，成功重新扫码重新计时，仅限隐藏助手设置、传输与 PRO 购买。二维码一小时内有效且一次使用；请勿分享，可随时在手机结束临时登录。");

        String licenseText;
        // Reads the bundled third_party_notices.txt as UTF-8 with an 8192-character buffer. If the
        // asset is missing or unreadable, a short pointer to the licenses folder is shown instead.
        try {
            InputStream stream = getAssets().open("third_party_notices.txt");
            InputStreamReader reader = new InputStreamReader(stream, Charsets.UTF_8);
            licenseText = AppUtils.readText(new BufferedReader(reader, 8192));
        } catch (Throwable throwable) {
            licenseText = "开源许可详见随附源码 licenses/";
        }
        layout.addCaption(content, licenseText);

        TextView backButton = layout.createButton("返回", false,
                new ActionHandler(this, 5));
        content.addView(backButton);
        layout.setScreenContent(content, false);
    }

    /**
     * Queues one automatic branding check 500 ms later through MainActivityTask. Every gate must
     * pass: nothing pending or busy; a screen other than working, consent, edit, choose or
     * branding; the activity resumed; an active membership; a saved session; and
     * LauncherEntryManager.needsAutoRequest. autoScanPending then blocks further queueing until it
     * is cleared.
     */
    public final void scheduleBrandingCheck() {
        if (!autoScanPending && !brandingPending && !busy
                && !CollectionUtils.listOf(new String[]{"working", "consent", "edit", "choose", "branding"}).contains(currentScreen)
                && isResumed) {
            AuthSessionStore authSessionStore = cloud;
            if (authSessionStore == null) {
                CommonUtils.throwUninitialized("cloud");
            }
            if (authSessionStore.isMembershipActive()) {
                AuthClient authClient = auth;
                if (authClient == null) {
                    CommonUtils.throwUninitialized("auth");
                }
                if (authClient.sessionStore.loadSession() != null && new LauncherEntryManager(this).needsAutoRequest()) {
                    autoScanPending = true;
                    mainHandler.postDelayed(new MainActivityTask(this, 7), 500L);
                }
            }
        }
    }

    /**
     * Needs a saved session and opens AuthActivity otherwise. The return key is saved unless the
     * screen is already phone or working; then fetching the temporary scan entry runs as a work
     * task.
     */
    public final void showPhoneSetup() {
        AuthClient authClient = auth;
        if (authClient == null) {
            CommonUtils.throwUninitialized("auth");
        }
        if (authClient.sessionStore.loadSession() == null) {
            startActivity(new Intent(this, AuthActivity.class));
            return;
        }
        if (!CommonUtils.areEqual(currentScreen, "phone") && !CommonUtils.areEqual(currentScreen, "working")) {
            phoneReturnScreen = currentScreenKey();
        }
        runWorkTask("获取临时扫码入口", new MainActivityAction(this, 6));
    }

    /**
     * PRO purchase page. Arriving from another screen saves the return key and clears the stored
     * payment order. Free accounts get two payment buttons and, when payment_target is set, a QR
     * code for it. The order caption appears only when both order and target are set. With
     * scrollToQr, the page scrolls to the QR code after layout.
     */
    public final void showPro(boolean scrollToQr) {
        if (!CommonUtils.areEqual(currentScreen, "pro") && !CommonUtils.areEqual(currentScreen, "working")) {
            proReturnScreen = currentScreenKey();
            HideSettings hideSettings = settings;
            if (hideSettings == null) {
                CommonUtils.throwUninitialized("settings");
            }
            // An empty string replaces the previous order, so a stale order caption does not
            // reappear.
            hideSettings.setOrder("");
        }
        homeShown = false;
        currentScreen = "pro";
        LayoutBuilder layout = ui;
        if (layout == null) {
            CommonUtils.throwUninitialized("ui");
        }
        LinearLayout content = layout.createHeader("永久 PRO");
        layout.addCaption(content, "示例作者 · QQ群 100000000");
        HideAppManager hideAppManager = engine;
        if (hideAppManager == null) {
            CommonUtils.throwUninitialized("engine");
        }
        // For example, a free account with 1 app shows 免费版 · 1 / 2 款 and the price; a pro account
        // with 5 apps shows activated and 已内置 5 款.
        int size = hideAppManager.listInstalledApps().size();
        AuthSessionStore authSessionStore = cloud;
        if (authSessionStore == null) {
            CommonUtils.throwUninitialized("cloud");
        }
        boolean pro = authSessionStore.hasProAccess();
        String title = pro ? "永久 PRO 已激活"
                : StringUtils.appendIntAndString("免费版 · ", size, " / 2 款");
        layout.addCard(content, title,
                pro ? StringUtils.appendIntAndString("已内置 ", size, " 款 · 应用不限量")
                        : "升级后内置应用不限量 · ¥10 永久有效");
        layout.addSectionTitle(content,
                pro ? "已激活 · 应用数量不限"
                        : "¥10 · 一次购买，永久使用");
        layout.addCaption(content,
                "免费版允许两款内部应用。PRO 仅增加应用数量，全部伪装样式、自定义名称和图标免费开放。权益绑定统一账号，不自动续费。");
        if (!pro) {
            layout.addCaption(content, "每次点击支付都会重新申请订单并加载新的二维码。");
        }
        HideSettings hideSettings = settings;
        if (hideSettings == null) {
            CommonUtils.throwUninitialized("settings");
        }
        ImageView qrView = null;
        if (!pro) {
            content.addView(layout.createButton("支付宝 · ¥10", true, new MainActionCallable(this, 11)));
            content.addView(layout.createButton("微信支付 · ¥10", false, new MainActionCallable(this, 12)));
            // A null or blank payment_target means no QR code is drawn.
            String target = hideSettings.prefs.getString("payment_target", "");
            if (!StringUtils.isBlank(target == null ? "" : target)) {
                layout.addSectionTitle(content, "扫码支付 · ¥10");
                qrView = addQrCode(content, target == null ? "" : target);
            }
        }
        String order = hideSettings.prefs.getString("order", "");
        if (!StringUtils.isBlank(order == null ? "" : order)) {
            String target = hideSettings.prefs.getString("payment_target", "");
            if (!StringUtils.isBlank(target == null ? "" : target)) {
                layout.addCaption(content,
                        "订单 " + (order != null ? order : "")
                                + "\n服务器持续核对 24 小时，支付后刷新权益。");
            }
        }
        content.addView(layout.createButton("刷新账号权益", false, new MainActionCallable(this, 13)));
        content.addView(layout.createButton("手机网页购买", false, new MainActionCallable(this, 14)));
        content.addView(layout.createButton("返回", false, new MainActionCallable(this, 15)));
        layout.setScreenContent(content, false);
        // If the ScrollView is already laid out and no layout is pending, the scroll is posted at
        // once. Otherwise a layout-change listener does it after the next layout, once the QR view
        // has a position.
        if (scrollToQr && qrView != null) {
            ScrollView scroller = (ScrollView) layout.scroll;
            if (scroller != null) {
                // Scroll to the QR code once the new content has been laid out
                if (scroller.isLaidOut() && !scroller.isLayoutRequested()) {
                    scroller.post(new TaskRunnable(layout, qrView, scroller));
                    return;
                }
                scroller.addOnLayoutChangeListener(new PostLayoutScroller(layout, qrView, scroller));
            }
        }
    }

    /**
     * Renders text as a square QR code 138 dp wide and adds it centered, with 10 dp above and
     * below. It returns the view so showPro can scroll to it; an encoding error is rethrown
     * unchecked.
     */
    public final ImageView addQrCode(LinearLayout content, String text) {
        try {
            LayoutBuilder layout = ui;
            if (layout == null) {
                CommonUtils.throwUninitialized("ui");
            }
            int size = layout.dp(138);
            QRCodeWriter writer = new QRCodeWriter();
            // MARGIN 2 sets the quiet zone around the code to two modules.
            Map<EncodeHintType, Integer> hints = Collections.singletonMap(EncodeHintType.MARGIN, 2);
            BitMatrix matrix = writer.encode(text, BarcodeFormat.QR_CODE, size, size, hints);
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            int count = size * size;
            int[] pixels = new int[count];
            // Black modules on a white background
            for (int i = 0; i < count; i++) {
                // Pixels are stored row by row: i % size is x and i / size is y. For example, with
                // size 276, i = 277 maps to x 1, y 1.
                pixels[i] = matrix.get(i % size, i / size) ? Color.BLACK : Color.WHITE;
            }
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            ImageView view = new ImageView(this);
            view.setImageBitmap(bitmap);
            view.setContentDescription("手机扫码二维码");
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            params.topMargin = layout.dp(10);
            params.bottomMargin = layout.dp(10);
            content.addView(view, params);
            return view;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Redraws the current screen after an outside change, keeping the scroll offset. On home, a
     * stored disguise that differs from lastDisguise and is not none re-runs the disguise instead:
     * lastDisguise none with stored clock shows the clock disguise, while a change to none just
     * redraws home. Only settings, disguise and home are redrawn; any other screen is left as it
     * is, with no scroll restore.
     */
    public final void refreshCurrentScreen() {
        if (CommonUtils.areEqual(currentScreen, "home")) {
            HideSettings hideSettings = settings;
            if (hideSettings == null) {
                CommonUtils.throwUninitialized("settings");
            }
            if (!CommonUtils.areEqual(lastDisguise, hideSettings.getValues().optString("disguise"))) {
                HideSettings hideSettings2 = settings;
                if (hideSettings2 == null) {
                    CommonUtils.throwUninitialized("settings");
                }
                if (!CommonUtils.areEqual(hideSettings2.getValues().optString("disguise"), "none")) {
                    disguiseDone = false;
                    applyDisguise();
                    return;
                }
            }
        }
        LayoutBuilder layout = ui;
        if (layout == null) {
            CommonUtils.throwUninitialized("ui");
        }
        ScrollView holder = (ScrollView) layout.scroll;
        int scrollY = holder != null ? holder.getScrollY() : 0;
        String screen = currentScreen;
        switch (screen) {
            case "settings":
                showSettings(settingsSection);
                break;
            case "disguise":
                applyDisguise();
                break;
            case "home":
                showHome();
                break;
            default:
                return;
        }
        LayoutBuilder layout2 = ui;
        if (layout2 == null) {
            CommonUtils.throwUninitialized("ui");
        }
        layout2.scrollToPosition(scrollY);
    }

    /**
     * Starts one session refresh, and only after consent. syncing is set first, so repeated
     * resumes do not start more refreshes. The refresh gets an AuthSyncTask with cloud and a
     * MainActionHandler callback, plus an AuthErrorHandler. syncing is not cleared in this method.
     */
    public final void startAuthSync() {
        if (!syncing) {
            HideSettings hideSettings = settings;
            if (hideSettings == null) {
                CommonUtils.throwUninitialized("settings");
            }
            if (hideSettings.hasConsent()) {
                syncing = true;
                AuthSessionStore authSessionStore = cloud;
                if (authSessionStore == null) {
                    CommonUtils.throwUninitialized("cloud");
                }
                AuthClient authClient = auth;
                if (authClient == null) {
                    CommonUtils.throwUninitialized("auth");
                }
                MainActionHandler onSynced = new MainActionHandler(this, 5);
                authClient.refreshSession(new AuthSyncTask(authSessionStore, onSynced, authClient, 0), new AuthErrorHandler(authClient, 0));
            }
        }
    }

    /**
     * Collects this app's declared permissions that are dangerous and not yet granted, and
     * requests them together under request code 30. When none are missing, a toast says special
     * permissions need separate steps.
     */
    public final void requestRuntimePermissions() {
        try {
            // GET_PERMISSIONS fills requestedPermissions; the array is null when nothing is
            // declared.
            String[] requestedPermissions = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (requestedPermissions == null) {
                requestedPermissions = new String[0];
            }
            ArrayList<String> missing = new ArrayList<>();
            for (String permission : requestedPermissions) {
                boolean needsRequest;
                try {
                    int level = getPackageManager().getPermissionInfo(permission, 0).protectionLevel & 0xf;
                    // Masking with 0xf keeps only the base protection level. A permission that
                    // cannot be looked up is skipped.
                    needsRequest = level == PermissionInfo.PROTECTION_DANGEROUS && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED;
                } catch (Throwable e) {
                    needsRequest = false;
                }
                if (needsRequest) {
                    missing.add(permission);
                }
            }
            if (!missing.isEmpty()) {
                requestPermissions(missing.toArray(new String[0]), 30);
            } else {
                showToast("适用运行时权限已授权，特殊权限请逐项确认");
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Rethrows any Throwable without declaring it: the cast to T is erased at run time, so checked
     * exceptions pass through unchanged. It never returns; the throw at each call site only lets
     * those methods end without a return value.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
