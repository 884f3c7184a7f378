/*
 * Tests settings sync between the app and an AccountServer on a local port, and the home screen's
 * two status lines. setUp signs in through AuthTask, marks consent and stores a local name setting
 * through HideSettings before MainActivity launches, so the resume's sync has something to upload.
 * One test pushes a setting on the server, pulls it through the settings screen and then drives
 * the sync status card with a broadcast; the other stops the server and expects a network error on
 * the home status line.
 */
package com.cyvevel.hideapp.auth;

import static com.cyvevel.hideapp.auth.AuthScreens.await;
import static com.cyvevel.hideapp.auth.AuthScreens.click;
import static com.cyvevel.hideapp.auth.AuthScreens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cyvevel.hideapp.MainActivity;
import com.cyvevel.hideapp.Screens;
import com.cyvevel.hideapp.SyncService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.AccountServer;
import unnamed.AuthClient;
import unnamed.AuthTask;
import unnamed.HideSettings;

/** Issue 9, job 3: the account and settings sync, its status card and a network error. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    private Application app;
    private AccountServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = AccountServer.start(0);
        System.setProperty("hideapp.server", server.baseUrl());
        server.createAccount("alice", "secret1", "alice@example.com");
        new AuthTask(new AuthClient(app), "alice", "secret1", 0).provide();
        app.getSharedPreferences("hide_settings", 0).edit().putBoolean("consent", true).commit();
        // Stored before launch so the first sync has a local value to send.
        new HideSettings(app).store("手表助手", "name");
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The controller is kept so a test can pause and resume the activity.
        controller = Screens.track(Robolectric.buildActivity(MainActivity.class, launcher).setup());
        activity = controller.get();
        await(() -> !activity.syncing);
    }

    @After
    public void tearDown() throws Exception {
        Screens.stopWork();
        server.stop();
        System.clearProperty("hideapp.server");
    }

    @Test
    public void settingsAreSentAndReceivedAndTheStatusCardFollowsTheService() throws Exception {
        // The name changed here went up with the resume's sync.
        assertEquals("手表助手", server.account("alice").settings.get("name"));
        // A change made on the phone comes down with "同步最新账号与设置".
        server.putSetting("alice", "theme", "light");
        // Each click idles the main looper, so the settings, then account and help, then the sync
        // button are present in turn.
        click(activity, "设置");
        click(activity, "账号与帮助");
        click(activity, "同步最新账号与设置");
        await(() -> !activity.syncing);
        assertEquals("light", new HideSettings(app).getValues().optString("theme"));
        // The pull merges: the local name stays beside the downloaded theme.
        assertEquals("手表助手", new HideSettings(app).getValues().optString("name"));

        activity.showHome();
        // statusText is a static field on SyncService; after the SYNC_STATUS broadcast the
        // activity shows its value.
        SyncService.statusText = "已连接 · 暂无新的手机传输";
        // setPackage limits the broadcast to this app's receivers.
        app.sendBroadcast(new Intent("com.cyvevel.hideapp.SYNC_STATUS").setPackage(app.getPackageName()));
        // The receiver runs on the main looper, so it is idled before the view is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已连接 · 暂无新的手机传输", activity.syncStatusView.getText().toString());
    }

    @Test
    public void aNetworkErrorShowsOnTheHomeStatusLine() throws Exception {
        assertTrue(shows(activity, "免费版 · 0/2 款 · 已验证"));
        // With the server stopped, the resume's sync meets a connection error.
        server.stop();
        // Pausing and resuming runs the resume-time sync again.
        controller.pause().resume();
        await(() -> !activity.syncing);
        // The error leaves the activity on home and only changes statusView.
        assertEquals("home", activity.currentScreen);
        assertEquals("网络未连接，请检查连接", activity.statusView.getText().toString());
    }
}
