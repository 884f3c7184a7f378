/*
 * Checks MainActivity's membership card and PRO purchase screen against an AccountServer on a
 * local port. setUp creates an account and signs in through AuthTask, marks consent in
 * hide_settings, launches MainActivity with the launcher intent and waits until the resume's
 * account sync and any busy work end. One test orders payments by two methods and reads the orders
 * back from the server and the stored payment target; the other shows that a pro flag written
 * locally is reverted by the next sync, since the server reports the account as free.
 */
package com.cyvevel.hideapp.auth;

import static com.cyvevel.hideapp.auth.AuthScreens.await;
import static com.cyvevel.hideapp.auth.AuthScreens.click;
import static com.cyvevel.hideapp.auth.AuthScreens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.cyvevel.hideapp.MainActivity;
import com.cyvevel.hideapp.Screens;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.AccountServer;
import unnamed.AuthClient;
import unnamed.AuthSessionStore;
import unnamed.AuthTask;

/** Issue 9, job 2: the PRO screen's orders and the membership, which the stand-in never makes paid. */
@RunWith(RobolectricTestRunner.class)
public class MembershipTest {
    private Application app;
    private AccountServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = AccountServer.start(0);
        System.setProperty("hideapp.server", server.baseUrl());
        server.createAccount("alice", "secret1", "alice@example.com");
        // provide signs in directly, without the auth screen, so MainActivity starts with a
        // session.
        new AuthTask(new AuthClient(app), "alice", "secret1", 0).provide();
        // commit writes synchronously, so the flag is in place before MainActivity is built.
        app.getSharedPreferences("hide_settings", 0).edit().putBoolean("consent", true).commit();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        activity = Screens.track(Robolectric.buildActivity(MainActivity.class, launcher).setup()).get();
        // The resume's account sync verifies the membership.
        await(() -> !activity.syncing && !activity.busy);
    }

    @After
    public void tearDown() throws Exception {
        // Ends the tracked activity's work before the server stops, so nothing carries into the
        // next test.
        Screens.stopWork();
        server.stop();
        System.clearProperty("hideapp.server");
    }

    @Test
    public void proScreenOrdersAPaymentAndTheAccountStaysUnpaid() throws Exception {
        // The home card reads free version with 0 of 2 apps and the membership verified.
        assertTrue(shows(activity, "免费版 · 0/2 款 · 已验证"));
        click(activity, "永久 PRO · ¥10");
        // The price button switches MainActivity to the pro screen, tracked in currentScreen.
        assertEquals("pro", activity.currentScreen);
        click(activity, "支付宝 · ¥10");
        // The order is created over the network, so both the end of busy work and the QR payment
        // view are awaited.
        await(() -> !activity.busy && shows(activity, "扫码支付 · ¥10"));
        List<AccountServer.Order> orders = server.orders("alice");
        assertEquals("alipay", orders.get(0).method);
        assertTrue(shows(activity, "订单 " + orders.get(0).orderNo));
        SharedPreferences settings = app.getSharedPreferences("hide_settings", 0);
        // The target the server gave the order must also be kept locally under payment_target.
        assertEquals(orders.get(0).target, settings.getString("payment_target", ""));
        click(activity, "微信支付 · ¥10");
        // Choosing the second method makes a second order; the size check waits for it to reach
        // the server.
        await(() -> !activity.busy && server.orders("alice").size() == 2 && shows(activity, "扫码支付 · ¥10"));
        assertEquals("wxpay", server.orders("alice").get(1).method);
        click(activity, "刷新账号权益");
        await(() -> !activity.syncing);
        // The server never marks these orders paid, so a refresh leaves the account without pro
        // access.
        assertFalse(new AuthSessionStore(app, 1).hasProAccess());
        // Spaced as "0 / 2", this is a different text from the home card's "0/2", since shows
        // matches by containment.
        assertTrue(shows(activity, "免费版 · 0 / 2 款"));
        click(activity, "手机网页购买");
        // Phone web purchase opens the phone settings and transfer view, after its network work
        // ends.
        await(() -> !activity.busy && shows(activity, "手机设置与传输"));
    }

    @Test
    public void onlyATestMakesTheAccountPaidAndTheNextSyncUndoesIt() throws Exception {
        // Written by the test alone: no key, setting or stand-in answer makes the account paid.
        app.getSharedPreferences("oww_cloud", 0).edit().putBoolean("pro", true).commit();
        // Redraws home so the card reads the flag just written.
        activity.showHome();
        assertTrue(shows(activity, "永久 PRO · 0 款 · 已验证"));
        // While pro is shown, the purchase button is absent.
        assertFalse(shows(activity, "永久 PRO · ¥10"));
        // The sync asks the server, which reports the account free, so the card returns to the
        // free version.
        activity.startAuthSync();
        await(() -> !activity.syncing);
        assertTrue(shows(activity, "免费版 · 0/2 款 · 已验证"));
    }
}
