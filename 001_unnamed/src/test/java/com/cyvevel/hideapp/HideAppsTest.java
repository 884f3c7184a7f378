/*
 * Covers adding hidden apps in MainActivity, from an APK file or from an app installed on the
 * device, plus the per-app detail screen, the free plan's two-app limit and removal of the
 * temporary APK. setUp registers a shared-storage folder, starts a local AccountServer, seeds
 * consent, launches the activity and signs in through HideAppManager.callApi, so installs are
 * allowed. No real picker runs: pickFile and pickInstalled take the activity-for-result the app
 * started, check its target and request code, and hand back a result intent. APKs are built with
 * Screens.buildApk, and the engine's installed list is checked alongside the screens.
 */
package com.cyvevel.hideapp;

import static com.cyvevel.hideapp.Screens.awaitWork;
import static com.cyvevel.hideapp.Screens.buildApk;
import static com.cyvevel.hideapp.Screens.click;
import static com.cyvevel.hideapp.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.cyvevel.hideapp.picker.FilePickerActivity;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import stubs.server.AccountServer;
import top.drararen.blackbox.BlackBoxCore;
import unnamed.HideAppManager;

/** Issue 4: adding apps from an APK file or an installed app, the app detail, the free limit, the temp APK. */
@RunWith(RobolectricTestRunner.class)
public class HideAppsTest {
    /**
     * A fresh folder per test, deleted afterwards, holding the built APKs and the shared-storage
     * directory.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private Application app;
    private AccountServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The device's shared storage, which the guide's status card lists.
        ShadowEnvironment.addExternalDir(temp.newFolder("sdcard").getPath());
        server = AccountServer.start(0);
        System.setProperty("hideapp.server", server.baseUrl());
        server.createAccount("tester", "secret1", "tester@example.com");
        app.getSharedPreferences("hide_settings", 0).edit().putBoolean("consent", true).commit();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Launched from the package's launch intent and tracked, so Screens.stopWork can end its
        // work in teardown.
        controller = Screens.track(Robolectric.buildActivity(MainActivity.class, launcher).setup());
        activity = controller.get();
        // Installs need a signed-in account that the server has verified; the free plan stays free.
        activity.auth.parseSession(HideAppManager.callApi(activity.auth.apiClient, 1,
                new JSONObject().put("identifier", "tester").put("password", "secret1"), 4), "");
        // Runs whatever the sign-in posted to the main thread before the test starts clicking.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() throws Exception {
        Screens.stopWork();
        server.stop();
        System.clearProperty("hideapp.server");
    }

    private void pickFile(File apk) {
        // Takes the oldest recorded start-for-result, so each pick answers the picker opened by
        // the click before it.
        IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FilePickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        // 41 is the file picker's request code; pickInstalled expects 44 for the installed-app
        // picker.
        assertEquals(41, picker.requestCode);
        // The picked path goes back under selected_path, the extra the activity reads from the
        // file picker.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("selected_path", apk.getPath()));
    }

    private void pickInstalled(String packageName) {
        IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(InstalledAppPickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(44, picker.requestCode);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("installed_package", packageName));
    }

    /** An app installed on the device itself, with its APK where the system would keep it. */
    private void installOnDevice(File apk, String packageName, String label) {
        // sourceDir and publicSourceDir point at the built APK, so extracting the installed app
        // copies a real file; versionName 2.0 is what the list shows later.
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = packageName;
        info.sourceDir = apk.getPath();
        info.publicSourceDir = apk.getPath();
        info.nonLocalizedLabel = label;
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = packageName;
        pkg.versionName = "2.0";
        pkg.applicationInfo = info;
        shadowOf(app.getPackageManager()).installPackage(pkg);
    }

    @Test
    public void addFromApkFileInstallsIntoHomeAndRejectsABadFile() throws Exception {
        File apk = buildApk(temp.getRoot(), "com.example.one", "1.3", 3, "示例一");
        click(activity, "＋ 添加隐藏应用");
        click(activity, "从 APK 文件添加");
        pickFile(apk);
        assertEquals("install", activity.currentScreen);
        assertTrue(texts(activity).contains("安装到内部"));
        click(activity, "安装");
        // awaitWork waits for the install, which runs off the main thread.
        awaitWork(activity);
        assertEquals("result", activity.currentScreen);
        click(activity, "返回应用列表");
        assertTrue(texts(activity).contains("示例一"));
        // One of the free plan's two apps is used and the account shows as verified.
        assertTrue(texts(activity).contains("免费版 · 1/2 款 · 已验证"));
        // The file the user picked is left in place by the install.
        assertTrue(apk.isFile());

        File bad = temp.newFile("bad.apk");
        // Text bytes with an .apk name, so only reading the file can reject it.
        Files.write(bad.toPath(), "not an apk".getBytes());
        click(activity, "＋ 添加隐藏应用");
        click(activity, "从 APK 文件添加");
        pickFile(bad);
        click(activity, "安装");
        awaitWork(activity);
        assertEquals("error", activity.currentScreen);
        assertTrue(texts(activity).contains("操作未完成"));
        // The failed install adds nothing: only the first app is installed.
        assertEquals(1, activity.engine.listInstalledApps().size());
    }

    @Test
    public void addFromInstalledAppExtractsItsApk() throws Exception {
        installOnDevice(buildApk(temp.getRoot(), "com.example.two", "2.0", 20, "示例二"), "com.example.two", "示例二");
        click(activity, "＋ 添加隐藏应用");
        click(activity, "从本机应用添加");
        pickInstalled("com.example.two");
        assertEquals("local-confirm", activity.currentScreen);
        // Going back from the confirm screen reopens the installed-app picker, so the next pick
        // answers a new request.
        click(activity, "返回本机应用");
        pickInstalled("com.example.two");
        click(activity, "提取并安装到内部");
        awaitWork(activity);
        assertEquals("result", activity.currentScreen);
        click(activity, "返回应用列表");
        assertTrue(texts(activity).contains("示例二"));
        assertTrue(texts(activity).contains("2.0"));
        // The extracted copy was temporary.
        assertNull(activity.pendingApk);
        assertEquals(0, activity.getCacheDir().listFiles((dir, name) -> name.startsWith("installed-")).length);
    }

    @Test
    public void appDetailOpensStopsUpdatesAndUninstalls() throws Exception {
        // Imported straight into the engine without PRO access, then home is redrawn to list it.
        activity.engine.importApk(buildApk(temp.getRoot(), "com.example.one", "1.3", 3, "示例一"), false);
        activity.showHome();
        // A long press on the app's row opens its detail screen.
        Screens.find(activity, "示例一").performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("app", activity.currentScreen);
        assertTrue(texts(activity).contains("com.example.one\n版本 1.3"));

        click(activity, "打开应用");
        awaitWork(activity);
        // The app runs inside the engine as user 0.
        assertTrue(BlackBoxCore.get().isRunning("com.example.one", 0));
        // The detail screen is reopened directly before stopping the process.
        activity.showAppDetail(activity.engine.listInstalledApps().get(0));
        click(activity, "停止进程");
        assertEquals("进程已停止", ShadowToast.getTextOfLatestToast());
        assertFalse(BlackBoxCore.get().isRunning("com.example.one", 0));

        click(activity, "更新 APK · 保留数据");
        // Same package with a newer version, so the count below stays at one rather than growing.
        pickFile(buildApk(temp.getRoot(), "com.example.one", "2.0", 20, "示例一"));
        assertTrue(texts(activity).contains("更新内部应用"));
        click(activity, "更新");
        awaitWork(activity);
        click(activity, "返回应用列表");
        assertTrue(texts(activity).contains("2.0"));
        assertEquals(1, activity.engine.listInstalledApps().size());

        Screens.find(activity, "示例一").performLongClick();
        click(activity, "从本机应用更新");
        // Updating from a device app passes the package to the picker as target_package, which
        // limits the list to that app.
        assertEquals("com.example.one", shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("target_package"));
        click(activity, "应用权限说明");
        assertEquals("guide", activity.currentScreen);
        activity.showAppDetail(activity.engine.listInstalledApps().get(0));
        click(activity, "返回");
        assertEquals("home", activity.currentScreen);

        Screens.find(activity, "示例一").performLongClick();
        click(activity, "卸载内部副本");
        // Uninstall takes a second confirming click.
        click(activity, "确认卸载");
        awaitWork(activity);
        assertEquals("home", activity.currentScreen);
        assertFalse(texts(activity).contains("示例一"));
        assertTrue(activity.engine.listInstalledApps().isEmpty());
    }

    @Test
    public void aThirdAppIsRefusedOnTheFreePlan() throws Exception {
        activity.engine.importApk(buildApk(temp.getRoot(), "com.example.one", "1.3", 3, "示例一"), false);
        activity.showHome();

        // The installed-app route is held to the limit too: a second app gets in while the picker is open.
        File third = buildApk(temp.getRoot(), "com.example.three", "1.0", 1, "示例三");
        installOnDevice(third, "com.example.three", "示例三");
        click(activity, "＋ 添加隐藏应用");
        click(activity, "从本机应用添加");
        // A second app arrives while the picker is open, so the pick lands at the limit of two.
        activity.engine.importApk(buildApk(temp.getRoot(), "com.example.two", "2.0", 20, "示例二"), false);
        pickInstalled("com.example.three");
        assertEquals("limit", activity.currentScreen);

        click(activity, "管理 / 更新已有应用");
        assertEquals("home", activity.currentScreen);
        click(activity, "＋ 添加隐藏应用");
        assertEquals("limit", activity.currentScreen);
        // The limit screen's PRO button leads to the pro screen.
        click(activity, "激活永久 PRO · ¥10");
        assertEquals("pro", activity.currentScreen);

        // And so is the engine itself.
        try {
            // The engine enforces the limit on its own, with an IllegalStateException whose
            // message starts with APP_LIMIT_REACHED.
            activity.engine.importApk(third, activity.cloud.hasProAccess());
            throw new AssertionError("a third app was installed");
        } catch (IllegalStateException expected) {
            assertTrue(expected.getMessage().startsWith("APP_LIMIT_REACHED"));
        }
        assertEquals(2, activity.engine.listInstalledApps().size());
    }

    @Test
    public void theTemporaryApkGoesOnDestroy() throws Exception {
        // Named like an extracted copy, installed- prefix included, and set as the pending APK by
        // hand.
        File staged = new File(activity.getCacheDir(), "installed-left.apk");
        Files.write(staged.toPath(), new byte[]{1, 2, 3});
        activity.pendingApk = staged;
        // Destroying the activity must delete the pending APK.
        controller.pause().stop().destroy();
        assertFalse(staged.exists());
    }
}
