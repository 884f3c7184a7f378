/*
 * These tests cover the main app's start from its manifest, the consent screen, home, back
 * handling, the error page and the guide. Each test launches MainActivity from the manifest's
 * launch intent, storing consent first if asked, and drives the screens by clicking visible texts
 * through Screens. A temporary folder is registered as the device's external storage, and an
 * AccountServer started per test takes every request through the hideapp.server property. tearDown
 * stops the launched activities' threads before stopping the server.
 */
package com.cyvevel.hideapp;

import static com.cyvevel.hideapp.Screens.click;
import static com.cyvevel.hideapp.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PermissionInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cyvevel.hideapp.picker.FilePickerActivity;

import java.io.File;
import java.net.UnknownHostException;
import java.util.Arrays;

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

import stubs.server.AccountServer;
import unnamed.HideSettings;

/** Issue 3: the main app's start from its manifest, consent, home, back, the error page and the guide. */
@RunWith(RobolectricTestRunner.class)
public class MainStartJobsTest {
    /**
     * The folder is made again for each test and removed after it. It holds the external storage
     * directory, built APKs and the path of a file that does not exist.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private Application app;
    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The device's shared storage, which the guide's status card lists.
        ShadowEnvironment.addExternalDir(temp.newFolder("sdcard").getPath());
        // Every request of the run (session refresh, update check) goes to the local stand-in.
        server = AccountServer.start(0);
        // The property is set before any activity launches, so the first request already goes to
        // this server.
        System.setProperty("hideapp.server", server.baseUrl());
    }

    /**
     * The activity threads are stopped first, so no late result reaches the next test's main
     * looper. Then the server stops and the property is cleared.
     */
    @After
    public void tearDown() throws Exception {
        Screens.stopWork();
        server.stop();
        System.clearProperty("hideapp.server");
    }

    /**
     * With consent false the preferences are left as they are, so the consent screen shows unless
     * consent was stored earlier in the same test.
     */
    private MainActivity launch(boolean consent) {
        if (consent) {
            app.getSharedPreferences("hide_settings", 0).edit().putBoolean("consent", true).commit();
        }
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = Screens.track(Robolectric.buildActivity(MainActivity.class, launcher).setup()).get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void consentAgreesDeclinesAndShowsTheLegalPage() {
        MainActivity first = launch(false);
        assertEquals("consent", first.currentScreen);
        click(first, "隐私政策与开源许可");
        assertEquals("legal", first.currentScreen);
        // The legal page lists the open-source licences, including ZXing Core.
        assertTrue(String.join("\n", texts(first)).contains("ZXing Core"));
        first.onBackPressed();
        assertEquals("consent", first.currentScreen);
        // Declining finishes the activity and stores no consent, so the next launch in this test
        // shows the consent screen again.
        click(first, "不同意并退出");
        assertTrue(first.isFinishing());
        assertFalse(new HideSettings(app).hasConsent());

        MainActivity second = launch(false);
        click(second, "同意并继续");
        assertTrue(new HideSettings(app).hasConsent());
        // No disguise is set, so the app goes on past home to the first-run guide.
        assertEquals("guide", second.currentScreen);
    }

    @Test
    public void homeShowsNameCountAndTheEngineApps() throws Exception {
        MainActivity activity = launch(true);
        assertEquals("home", activity.currentScreen);
        assertTrue(texts(activity).contains("APP隐藏助手"));
        // The count shows imported apps against a free-tier limit of 2, and the status asks the
        // user to log in.
        assertTrue(texts(activity).contains("免费版 · 0/2 款 · 请登录"));
        assertTrue(texts(activity).contains("添加第一款 APK，内部副本不会生成独立桌面图标。"));
        assertTrue(texts(activity).contains("＋ 添加隐藏应用"));

        // The APK is imported straight through the engine and the name stored directly, with no
        // clicks. After idle() the home screen must show both the new name and the app's label and
        // version name.
        activity.engine.importApk(Screens.buildApk(temp.getRoot(), "com.example.one", "1.3", 3, "示例一"), false);
        new HideSettings(app).store("小工具", "name");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(activity).contains("小工具"));
        assertTrue(texts(activity).contains("免费版 · 1/2 款 · 请登录"));
        assertTrue(texts(activity).contains("示例一"));
        assertTrue(texts(activity).contains("1.3"));
    }

    @Test
    public void backSwipeAndBackKeyFollowOnBackPressed() {
        MainActivity activity = launch(true);
        click(activity, "设置");
        click(activity, "运行与隐私");
        // Opening a settings section sets settingsSection. A right swipe goes back one level to
        // the settings list and clears the section to an empty string.
        assertEquals("running", activity.settingsSection);
        swipeRight(activity);
        assertEquals("settings", activity.currentScreen);
        assertEquals("", activity.settingsSection);
        activity.onBackPressed();
        assertEquals("home", activity.currentScreen);
        // Home refuses the swipe; the back key leaves the app.
        swipeRight(activity);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void errorsShowThePageOrOnlyTheHomeStatusLine() {
        MainActivity activity = launch(true);
        activity.showError(new UnknownHostException("offline"));
        // A network error on home keeps the home screen and shows only a status line.
        assertEquals("home", activity.currentScreen);
        assertTrue(texts(activity).contains("网络未连接，请检查连接"));

        click(activity, "＋ 添加隐藏应用");
        click(activity, "从 APK 文件添加");
        // The picker is started for a result, and the test answers it with a path to a file that
        // was never created.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FilePickerActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("selected_path", new File(temp.getRoot(), "gone.apk").getPath()));
        // The import fails on the missing file, so the full error page opens with its message, a
        // login action and a retry action.
        assertEquals("error", activity.currentScreen);
        assertTrue(texts(activity).contains("文件已删除或无法读取，请重新选择并检查存储权限"));
        assertTrue(texts(activity).contains("登录统一账号"));
        assertTrue(texts(activity).contains("重新选择 APK"));
        click(activity, "权限与首次指引");
        assertEquals("guide", activity.currentScreen);
        // An error raised while on the guide opens the error page again, and here its back button
        // leads home.
        activity.showError(new IllegalStateException("x"));
        click(activity, "返回");
        assertEquals("home", activity.currentScreen);
    }

    @Test
    public void guideRequestsPermissionsAndOpensSettingsPages() {
        MainActivity activity = launch(true);
        click(activity, "设置");
        click(activity, "账号与帮助");
        click(activity, "权限与首次指引");
        assertEquals("guide", activity.currentScreen);
        // The host's framework declares storage access as a dangerous (runtime) permission.
        PermissionInfo storage = new PermissionInfo();
        storage.name = Manifest.permission.READ_EXTERNAL_STORAGE;
        storage.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
        shadowOf(app.getPackageManager()).addPermissionInfo(storage);
        click(activity, "授权适用权限");
        // The permission request uses request code 30 and includes storage access, declared above
        // as a runtime permission.
        assertEquals(30, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_EXTERNAL_STORAGE));

        click(activity, "系统应用权限");
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The app details settings page is opened for this package through a package: URI.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", started.getAction());
        assertEquals("package:com.cyvevel.hideapp", started.getDataString());

        // When no settings page answers, the page says so instead of crashing.
        shadowOf(app).checkActivities(true);
        click(activity, "允许后台运行");
        assertEquals("error", activity.currentScreen);
        assertTrue(String.join("\n", texts(activity)).contains("系统没有开放此设置页面，请在手表系统设置中授权。"));
        // This time the error page's back button returns to the guide it came from.
        click(activity, "返回");
        assertEquals("guide", activity.currentScreen);
    }

    /**
     * Simulates a right swipe at mid height, starting at x = 2. Five moves 16 ms apart each step
     * 18% of the width, and the up event at 100 ms is at 2 + 0.9 × width. For a width of 320 the
     * moves land at 59.6, 117.2, 174.8, 232.4 and 290, and the up at 290.
     */
    private static void swipeRight(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        float y = decor.getHeight() / 2f;
        float width = decor.getWidth();
        long start = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 2, y, 0));
        for (int step = 1; step <= 5; step++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 16, MotionEvent.ACTION_MOVE, 2 + width * 0.18f * step, y, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(start, start + 100, MotionEvent.ACTION_UP, 2 + width * 0.9f, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
