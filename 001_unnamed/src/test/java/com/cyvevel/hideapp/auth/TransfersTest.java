/*
 * Tests that an APK queued on the server as sent from the phone ends up installed as a hidden app.
 * The account is signed in and the transfer queued before MainActivity starts; the transfers
 * screen then syncs, the test picks the SyncService start request out of the started services and
 * runs the service by hand, and waits until both the service status and the screen report the
 * install done. It then checks the server's transfer status, HideAppManager's list, and the
 * record, clear and phone settings views.
 */
package com.cyvevel.hideapp.auth;

import static com.cyvevel.hideapp.auth.AuthScreens.apk;
import static com.cyvevel.hideapp.auth.AuthScreens.await;
import static com.cyvevel.hideapp.auth.AuthScreens.click;
import static com.cyvevel.hideapp.auth.AuthScreens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.cyvevel.hideapp.MainActivity;
import com.cyvevel.hideapp.Screens;
import com.cyvevel.hideapp.SyncService;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stubs.server.AccountServer;
import unnamed.AppInfo;
import unnamed.AuthClient;
import unnamed.AuthTask;
import unnamed.HideAppManager;

/** Issue 9, job 4: APKs sent from the phone are received by SyncService and installed as hidden apps. */
@RunWith(RobolectricTestRunner.class)
public class TransfersTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private Application app;
    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = AccountServer.start(0);
        System.setProperty("hideapp.server", server.baseUrl());
    }

    @After
    public void tearDown() throws Exception {
        Screens.stopWork();
        server.stop();
        System.clearProperty("hideapp.server");
    }

    @Test
    public void phoneTransfersAreReceivedInstalledAndListed() throws Exception {
        server.createAccount("alice", "secret1", "alice@example.com");
        new AuthTask(new AuthClient(app), "alice", "secret1", 0).provide();
        // apk builds a package with aapt in the temp folder, so the install step receives a
        // parseable file.
        server.sendFromPhone("alice", "demo.apk", "com.example.demo", apk(temp.getRoot(), "com.example.demo", "演示应用"));
        app.getSharedPreferences("hide_settings", 0).edit().putBoolean("consent", true).commit();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = Screens.track(Robolectric.buildActivity(MainActivity.class, launcher).setup()).get();
        await(() -> !activity.syncing);

        click(activity, "安装与传输记录");
        // Before a sync the list is empty even though the server already holds a transfer.
        assertTrue(shows(activity, "暂无手机传输，可扫描二维码上传 APK。"));
        click(activity, "立即同步");
        await(() -> !activity.syncing);
        // "立即同步" asked for the receiving service; it runs here as the system would start it.
        Intent started;
        // Robolectric records started services without running them; other services may be
        // recorded too, so the loop skips until the SyncService intent.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (started != null && !SyncService.class.getName().equals(started.getComponent().getClassName()));
        // create then startCommand with start id 1 runs the service as the system would start it.
        ServiceController<SyncService> service = Robolectric.buildService(SyncService.class, started).create().startCommand(0, 1);
        // 1/1 counts one transfer received out of one; the screen shows the internal install at
        // 100%.
        await(() -> "已接收 1/1 个手机传输".equals(SyncService.statusText) && shows(activity, "内部安装成功 · 100%"));
        assertEquals("installed", server.transfers("alice").get(0).status);
        List<String> installed = new ArrayList<>();
        for (AppInfo info : new HideAppManager(app, 0).listInstalledApps()) {
            installed.add(info.packageName);
        }
        assertTrue(installed.contains("com.example.demo"));
        // Destroying the service ends its work before the screen checks go on.
        service.destroy();

        // Tapping the file name opens its record, with currentScreen set to record.
        click(activity, "demo.apk");
        assertEquals("record", activity.currentScreen);
        assertTrue(shows(activity, "com.example.demo"));
        click(activity, "返回记录");
        assertEquals("transfers", activity.currentScreen);
        // Clearing local records brings back the empty list's hint.
        click(activity, "清空本机记录");
        assertTrue(shows(activity, "本机安装后会在此保存结果，方便查看失败原因。"));
        click(activity, "手机设置与传输");
        // This view fetches a sign-in QR over the network, hence the wait on busy.
        await(() -> !activity.busy && shows(activity, "刷新登录二维码"));
        assertTrue(shows(activity, "扫码后使用手表账号临时登录"));
    }
}
