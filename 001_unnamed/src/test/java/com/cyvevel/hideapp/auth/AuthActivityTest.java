/*
 * Drives AuthActivity through each sign-in path in Robolectric against an AccountServer on a local
 * port, whose base URL reaches the app through the hideapp.server system property. Each test
 * creates accounts on the server, launches the activity, then clicks and types by visible text or
 * hint through AuthScreens. Network replies are waited for with await, or with awaitPolling where
 * the screen depends on polls scheduled for later. Success is judged by the activity finishing, by
 * the username in the session AuthSessionStore loads, and by server-side state such as session
 * counts or device status.
 */
package com.cyvevel.hideapp.auth;

import static com.cyvevel.hideapp.auth.AuthScreens.advance;
import static com.cyvevel.hideapp.auth.AuthScreens.await;
import static com.cyvevel.hideapp.auth.AuthScreens.awaitPolling;
import static com.cyvevel.hideapp.auth.AuthScreens.click;
import static com.cyvevel.hideapp.auth.AuthScreens.find;
import static com.cyvevel.hideapp.auth.AuthScreens.shows;
import static com.cyvevel.hideapp.auth.AuthScreens.texts;
import static com.cyvevel.hideapp.auth.AuthScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.CheckBox;

import java.util.ArrayList;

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

/** Issue 9, job 1: signing in to the unified account, against the account stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public class AuthActivityTest {
    private Application app;
    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the server take any free port, so its address is only known from baseUrl
        // afterwards; that is why the property is set per test rather than fixed.
        server = AccountServer.start(0);
        System.setProperty("hideapp.server", server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        // Clearing the property keeps a stopped server's address from reaching a later test in the
        // same JVM.
        System.clearProperty("hideapp.server");
    }

    private AuthActivity launch() {
        // setup() runs create, start and resume, so the returned activity already shows its first
        // screen.
        return Robolectric.buildActivity(AuthActivity.class, new Intent(app, AuthActivity.class)).setup().get();
    }

    private String signedIn() {
        // loadSession returns null when nothing is saved, so this throws unless a sign-in has
        // completed first.
        return new AuthSessionStore(app, 0).loadSession().user.username;
    }

    /** The text after prefix in the first view that starts with it. */
    private static String after(Activity activity, String prefix) {
        for (String text : texts(activity)) {
            // indexOf rather than startsWith, so the prefix may sit inside a longer text: "校验码
            // AB12" with prefix "校验码 " gives "AB12" after trim.
            int at = text.indexOf(prefix);
            if (at >= 0) {
                return text.substring(at + prefix.length()).trim();
            }
        }
        // Listing every shown text in the message shows which screen was up when the prefix was
        // missing.
        throw new AssertionError("no \"" + prefix + "\" in " + texts(activity));
    }

    @Test
    public void passwordSignInRefusesAWrongPasswordAndSignsOut() throws Exception {
        server.createAccount("alice", "secret1", "alice@example.com");
        AuthActivity activity = launch();
        click(activity, "账号密码登录");
        type(activity, "用户名或邮箱", "alice");
        type(activity, "密码", "wrong1");
        click(activity, "登录");
        await(() -> shows(activity, "账号或密码错误"));
        // A refused password must leave the screen open for another try.
        assertFalse(activity.isFinishing());
        type(activity, "密码", "secret1");
        click(activity, "登录");
        await(activity::isFinishing);
        assertEquals("alice", signedIn());

        // With a saved session, a second launch opens on account management rather than the
        // sign-in choices.
        AuthActivity account = launch();
        assertTrue(shows(account, "账号管理"));
        click(account, "退出登录");
        await(() -> shows(account, "已安全退出账号。"));
        assertNull(new AuthSessionStore(app, 0).loadSession());
        // Sign-out must also end the session on the server, not only remove it locally.
        assertEquals(0, server.sessionCount("alice"));
        assertTrue(shows(account, "登录统一账号"));
    }

    @Test
    public void qrSignInShowsTheCodeAndPollsUntilThePhoneConfirms() throws Exception {
        server.createAccount("bob", "secret1", "bob@example.com");
        AuthActivity activity = launch();
        click(activity, "手机扫码登录");
        // The verification code text appears only once the device code request has answered.
        await(() -> shows(activity, "校验码 "));
        ArrayList<View> qr = new ArrayList<>();
        // The QR image is found by its content description, since an ImageView carries no text.
        activity.getWindow().getDecorView().findViewsWithText(qr, "手机扫码登录二维码", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertTrue(qr.get(0) instanceof ImageView);
        // A code that ran out is shown as such, and "刷新" brings a new one.
        String first = after(activity, "校验码 ");
        // An expiry on the server only shows after the next poll, which awaitPolling brings due by
        // moving the looper clock one second per round.
        server.expireDevices();
        awaitPolling(() -> shows(activity, "二维码已失效，请刷新。"));
        click(activity, "刷新");
        // Requiring a different code keeps the wait going until the refresh reply has replaced the
        // first code, rather than passing on the old screen.
        await(() -> shows(activity, "校验码 ") && !after(activity, "校验码 ").equals(first));
        String second = after(activity, "校验码 ");
        // Approves the code for this account on the server, as a signed-in phone would; the next
        // poll then yields a session.
        assertTrue(server.confirmDevice(second, "bob"));
        awaitPolling(activity::isFinishing);
        assertEquals("bob", signedIn());
    }

    @Test
    public void oneTapSignInWaitsForThePhone() throws Exception {
        server.createAccount("carol", "secret1", "carol@example.com");
        AuthActivity activity = launch();
        click(activity, "一键登录");
        await(() -> shows(activity, "请在已登录同一账号的手机上确认登录"));
        // One-tap shows the same kind of verification code as the QR path, so the server confirms
        // it by that code.
        String code = after(activity, "校验码 ");
        assertTrue(server.confirmDevice(code, "carol"));
        awaitPolling(activity::isFinishing);
        assertEquals("carol", signedIn());
    }

    @Test
    public void registrationNeedsTheMailedCode() throws Exception {
        AuthActivity activity = launch();
        click(activity, "注册新账号");
        type(activity, "用户名", "dave");
        type(activity, "邮箱", "dave@example.com");
        click(activity, "发送验证码");
        // The mailed address is shown masked, keeping only the first letter of the local part.
        await(() -> shows(activity, "验证码已发送至 d***@example.com"));
        assertTrue(shows(activity, "60 秒"));
        // The send button becomes a 60-second countdown and stays disabled while it runs.
        assertFalse(find(activity, "60 秒").isEnabled());
        String code = server.emailCode("dave@example.com");
        // Picks a code certain to differ from the mailed one: 111111 if the mailed code is 000000,
        // otherwise 000000.
        type(activity, "邮箱验证码", code.equals("000000") ? "111111" : "000000");
        type(activity, "密码（至少 6 位）", "secret1");
        type(activity, "再次输入密码", "secret1");
        ((CheckBox) find(activity, "我已阅读并同意用户协议与隐私政策")).setChecked(true);
        click(activity, "注册并登录");
        await(() -> shows(activity, "邮箱验证码错误或已过期"));
        // A refused code must not save any session.
        assertNull(new AuthSessionStore(app, 0).loadSession());
        // Moving the looper clock 60 s runs every countdown tick, which re-enables the button
        // under the label 重新发送.
        advance(60);
        assertTrue(find(activity, "重新发送").isEnabled());
        type(activity, "邮箱验证码", code);
        type(activity, "密码（至少 6 位）", "secret1");
        type(activity, "再次输入密码", "secret1");
        click(activity, "注册并登录");
        await(activity::isFinishing);
        assertEquals("dave", signedIn());
    }

    @Test
    public void accountLinkApprovesAnotherDevice() throws Exception {
        server.createAccount("erin", "secret1", "erin@example.com");
        // Signs in without the UI, so the launched activity shows account management, where
        // another device's code can be entered.
        new AuthTask(new AuthClient(app), "erin", "secret1", 0).provide();
        // The issued device's userCode is what that other device would display.
        AccountServer.Device other = server.issueDeviceCode();
        AuthActivity activity = launch();
        type(activity, "其他设备显示的校验码", other.userCode);
        click(activity, "授权其他设备登录");
        // The approve click starts AccountLinkActivity instead of finishing the approval itself;
        // the test builds that activity from the captured intent.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccountLinkActivity.class.getName(), next.getComponent().getClassName());
        AccountLinkActivity link = Robolectric.buildActivity(AccountLinkActivity.class, next).setup().get();
        assertTrue(shows(link, other.userCode));
        click(link, "确认授权");
        await(link::isFinishing);
        // Approval reports RESULT_OK and the server marks the other device's code authenticated.
        assertEquals(Activity.RESULT_OK, shadowOf(link).getResultCode());
        assertEquals("authenticated", server.device(other.userCode).status);
    }
}
