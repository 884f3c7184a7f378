/*
 * These tests cover the launcher entry: its name and icon, restoring the default entry, and the
 * colour scheme. Each test gets a fresh AccountServer whose URL goes in the hideapp.server
 * property, and consent is stored first so the app starts past the consent screen. One test builds
 * the entry APK directly through LauncherEntryManager and checks its v2 signature, signer,
 * manifest and reuse. The others drive MainActivity by clicking visible texts through Screens, and
 * stand in for the system installer with the package manager shadow. Screens.track in launch and
 * Screens.stopWork in tearDown go together.
 */
package com.cyvevel.hideapp;

import static com.cyvevel.hideapp.Screens.awaitWork;
import static com.cyvevel.hideapp.Screens.click;
import static com.cyvevel.hideapp.Screens.find;
import static com.cyvevel.hideapp.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.content.res.ApkAssets;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.android.apksig.ApkVerifier;

import java.io.File;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.zip.ZipFile;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import stubs.server.AccountServer;
import unnamed.AuthClient;
import unnamed.AuthSessionStore;
import unnamed.HideSettings;
import unnamed.LauncherEntryManager;

/** Issue 6: the launcher entry's name and icon, the default entry, and the colour scheme. */
@RunWith(RobolectricTestRunner.class)
public class LauncherEntryTest {
    /**
     * The main app's launcher alias. The tests read its enabled state, which taking the installed
     * entry into use sets to disabled and restoring the default entry sets to enabled.
     */
    private static final ComponentName ALIAS = new ComponentName("com.cyvevel.hideapp", "com.cyvevel.hideapp.Launcher");

    private Application app;
    private AccountServer server;

    /**
     * Consent is written with commit(), which writes at once, so the value is in the preferences
     * before any activity reads it at launch.
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = AccountServer.start(0);
        System.setProperty("hideapp.server", server.baseUrl());
        app.getSharedPreferences("hide_settings", 0).edit().putBoolean("consent", true).commit();
    }

    /**
     * The activity threads are stopped before the server, so no queued request or late result runs
     * after the server is gone. Clearing the property keeps this test's URL from reaching other
     * test classes in the same JVM.
     */
    @After
    public void tearDown() throws Exception {
        Screens.stopWork();
        server.stop();
        System.clearProperty("hideapp.server");
    }

    /**
     * Creates an account on the server, logs in through AuthClient and saves the returned session,
     * so the screens launched afterwards show the signed-in state.
     */
    private void signIn() throws Exception {
        server.createAccount("watch_user", "secret123", "watch@example.org");
        JSONObject session = AuthClient.post(1, new JSONObject().put("identifier", "watch_user").put("password", "secret123"), null);
        new AuthSessionStore(app, 0).saveSession(AuthSessionStore.readSession(session, ""));
    }

    /**
     * Launches through the package's own launch intent, so the activity the manifest marks as
     * launcher is the one under test. setup() runs create, start and resume, and idle() runs what
     * those steps posted to the main looper.
     */
    private ActivityController<MainActivity> launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MainActivity> controller = Screens.track(Robolectric.buildActivity(MainActivity.class, launcher).setup());
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void entryApkIsBuiltFromTheTemplateSignedAndVerified() throws Exception {
        // The name is stored before the manager is made, so getEntryApk builds the APK with this
        // label.
        new HideSettings(app).store("计算器", "name");
        LauncherEntryManager manager = new LauncherEntryManager(app);
        File apk = manager.getEntryApk();

        // Signed (v2) with the key kept under hide_entry_v1.
        ApkVerifier.Result result = new ApkVerifier.Builder(apk).setMinCheckedPlatformVersion(30).build().verify();
        assertTrue(result.isVerifiedUsingV2Scheme());
        // load(null) opens the Android key store without a file. The APK's first signer must be
        // the very certificate stored under that alias.
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        assertEquals(keyStore.getCertificate("hide_entry_v1"), result.getSignerCertificates().get(0));
        // The entry app's own manifest and classes, renamed and one version up.
        PackageInfo info = app.getPackageManager().getPackageArchiveInfo(apk.getPath(), PackageManager.GET_ACTIVITIES);
        assertEquals(LauncherEntryManager.ENTRY_PACKAGE, info.packageName);
        assertEquals(1L, info.getLongVersionCode());
        assertEquals("计算器", info.applicationInfo.nonLocalizedLabel.toString());
        assertEquals(LauncherEntryManager.ENTRY_ACTIVITY, info.activities[0].name);
        assertEquals("计算器", info.activities[0].nonLocalizedLabel.toString());
        try (ZipFile zip = new ZipFile(apk)) {
            assertNotNull(zip.getEntry("classes.dex"));
        }
        // Once the APK is built, the manager reports the ready status.
        assertEquals("ready", manager.getStatusJson().getString("status"));
        // Built for the current settings, so asking again gives the same file without a rebuild.
        assertEquals(apk.lastModified(), manager.getEntryApk().lastModified());
        // The preferences record version 1 for the built entry, which matches the version code
        // checked above.
        assertEquals(1, manager.getPreferences().getInt("version", 0));
    }

    @Test
    public void appearanceIsAppliedThroughTheSystemInstallerAndReportedOnResume() throws Exception {
        signIn();
        // Without this permission the app could not hand the APK to the system installer.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        click(activity, "设置");
        click(activity, "桌面外观");
        // The row shows the current name after a fixed prefix, so until a save the default name
        // appears here.
        click(activity, "桌面名称 · " + LauncherEntryManager.DEFAULT_NAME);
        editText(activity).setText("计算器");
        click(activity, "保存");
        // Saving runs on the worker thread, and awaitWork polls until the activity's busy flag
        // clears, for up to 20 seconds.
        awaitWork(activity);
        assertTrue(texts(activity).contains("有待应用的桌面修改，需系统确认入口 APK 安装。"));

        // Later: the branding screen goes back to the appearance screen.
        click(activity, "应用桌面名称和图标");
        assertEquals("branding", activity.currentScreen);
        click(activity, "稍后应用");
        assertTrue(texts(activity).contains("桌面名称 · 计算器"));

        click(activity, "应用桌面名称和图标");
        click(activity, "继续系统安装");
        awaitWork(activity);
        // The install step starts an activity whose intent carries the APK MIME type. The built
        // file lies under files/updates/entry.apk and carries the new label.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(app.getFilesDir(), "updates/entry.apk");
        assertEquals("计算器", app.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0).applicationInfo.nonLocalizedLabel.toString());
        // A fresh manager reads the stored status, so "installing" is persisted and not only held
        // in memory.
        assertEquals("installing", new LauncherEntryManager(app).getStatusJson().getString("status"));

        // Back from the installer without installing: onResume says so and records it.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("尚未完成系统安装，可在桌面外观中重试", ShadowToast.getTextOfLatestToast());
        assertEquals("awaiting_confirmation", new LauncherEntryManager(app).getStatusJson().getString("status"));

        // The system installs the APK the app built; back in the app, onResume takes it into use.
        installAsTheSystemWould(apk);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("桌面名称和图标已更新", ShadowToast.getTextOfLatestToast());
        // Once the entry package is installed and taken into use, the app disables its own
        // launcher alias, so only the entry shows on the launcher.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(ALIAS));
        click(activity, "返回");
        // Back on the settings list, the appearance row shows the new name with its applied state.
        assertTrue(texts(activity).contains("计算器 · 已应用"));
    }

    // What the package manager holds once the system has installed apk: the package parsed from
    // it, with its signer, and its own resources.
    private void installAsTheSystemWould(File apk) throws Exception {
        // GET_ACTIVITIES is asked for so the installed package also lists the entry activity.
        PackageInfo info = app.getPackageManager().getPackageArchiveInfo(apk.getPath(), PackageManager.GET_ACTIVITIES);
        // The source paths point at the APK, so anything reading the installed package's files
        // finds the built file.
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        // Robolectric's archive parser gives no signers, so the verified signer is set as the system's.
        info.signingInfo = new SigningInfo();
        X509Certificate signer = new ApkVerifier.Builder(apk).build().verify().getSignerCertificates().get(0);
        shadowOf(info.signingInfo).setSignatures(new Signature[] {new Signature(signer.getEncoded())});
        // The package's resources are registered as built from the APK's own assets, so its label
        // and icon resolve as they would after a real install.
        shadowOf(app.getPackageManager()).installPackage(info);
        AssetManager assets = new AssetManager.Builder().addApkAssets(ApkAssets.loadFromPath(apk.getPath())).build();
        ShadowPackageManager.resources.put(info.packageName, new Resources(assets, app.getResources().getDisplayMetrics(), app.getResources().getConfiguration()));
    }

    @Test
    public void restoringTheDefaultEntryEnablesTheLauncherAlias() {
        // With the entry app installed, the start leaves the alias as it is.
        PackageInfo entry = new PackageInfo();
        entry.packageName = LauncherEntryManager.ENTRY_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(entry);
        // The alias starts out disabled, as after an earlier entry install. DONT_KILL_APP leaves
        // the running app alone.
        app.getPackageManager().setComponentEnabledSetting(ALIAS, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        MainActivity activity = launch().get();
        // Since the entry package is present, starting the app does not turn the alias back on.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(ALIAS));

        click(activity, "设置");
        click(activity, "账号与帮助");
        click(activity, "恢复默认桌面入口");
        // The restore action enables the alias at once and confirms it with a toast.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(ALIAS));
        assertEquals("默认入口已恢复", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void colourSchemeRepaintsTheScreens() throws Exception {
        signIn();
        MainActivity activity = launch().get();
        click(activity, "设置");
        click(activity, "桌面外观");
        // This button's fill colour is read under the starting scheme, the one named by the row
        // label clicked next.
        int dark = fill(find(activity, "应用桌面名称和图标"));
        click(activity, "配色 · 柔和青色");
        click(activity, "柔和蓝色");
        awaitWork(activity);
        // Picking the other scheme stores "light" as the theme. The screen is redrawn, so the same
        // button now has a different fill.
        assertEquals("light", new HideSettings(app).getValues().optString("theme"));
        assertTrue(texts(activity).contains("配色 · 柔和蓝色"));
        int light = fill(find(activity, "应用桌面名称和图标"));
        assertNotEquals(dark, light);
    }

    /**
     * Returns the first EditText in the window's view tree, the name field on the dialog opened by
     * the name row. It returns null if there is none.
     */
    private static EditText editText(MainActivity activity) {
        return (EditText) firstOf(activity.getWindow().getDecorView(), EditText.class);
    }

    /**
     * Searches depth first, parent before children and children in order, and returns the first
     * view that is an instance of type, or null.
     */
    private static View firstOf(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = firstOf(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // The fill colour of a button's background.
    private static int fill(View button) {
        RippleDrawable ripple = (RippleDrawable) button.getBackground();
        return ((GradientDrawable) ripple.getDrawable(0)).getColor().getDefaultColor();
    }
}
