/*
 * Drives MainActivity under Robolectric through its disguise screens (calculator, clock, notes,
 * stopwatch) and through the cover and running settings pages, asserting which screen it lands on.
 * Each test seeds the hide_settings preferences with consent and a JSON values string, launches
 * from the package's launch intent, then clicks views found by their visible text. Every click and
 * launch ends in settle, which idles the main looper until the activity's busy and syncing flags
 * clear, because saves and account sync finish on other threads. Timed gestures use idleFor to
 * move the looper clock forward instead of sleeping. Tests that change settings call signIn before
 * launching.
 */
package com.cyvevel.hideapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.server.AccountServer;
import unnamed.AuthClient;
import unnamed.AuthSessionStore;

/** Issue 5: disguise, activation and privacy settings, driven through the launched MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class DisguiseTest {
    /**
     * Passed through Screens.track and kept so a test can send a new intent to the same running
     * activity, as the relaunch check does.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Null unless the test called signIn, which is why teardown checks it before stopping.
     */
    private AccountServer server;

    @After
    public void stopServer() throws Exception {
        // Teardown runs for every test, whether or not it signed in; the work is stopped before
        // the server goes away.
        Screens.stopWork();
        if (server != null) {
            server.stop();
        }
        // Cleared so the next test does not inherit this test's server address, which only signIn
        // sets.
        System.clearProperty("hideapp.server");
    }

    /** Settings are saved only with a session: sign in on the loopback stand-in server. */
    private void signIn() throws Exception {
        server = AccountServer.start(0);
        // Set before the login call and the launch that follow, so both use this server's address.
        System.setProperty("hideapp.server", server.baseUrl());
        server.createAccount("tester", "secret123", "tester@example.com");
        JSONObject session = AuthClient.post(1, new JSONObject().put("identifier", "tester").put("password", "secret123"), null);
        // The session JSON from the login is read with an empty second argument and saved, so the
        // activity launched afterwards starts signed in.
        new AuthSessionStore(RuntimeEnvironment.getApplication(), 0).saveSession(AuthSessionStore.readSession(session, ""));
    }

    /**
     * Seeds the preferences, launches through the package's launch intent as a home-screen tap
     * would, and waits for startup work.
     */
    private MainActivity launch(String values) {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("hide_settings", 0).edit()
                .putBoolean("consent", true).putString("values", values).commit();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup drives the activity through create, start and resume, so its first screen is drawn
        // when this returns.
        controller = Screens.track(Robolectric.buildActivity(MainActivity.class, intent).setup());
        activity = controller.get();
        // Startup can begin the account sync, so the test waits for it before checking any screen.
        settle();
        return activity;
    }

    /**
     * The first text view whose text starts with prefix; a one-char prefix is a calculator key, so
     * it must be the whole text of a clickable view (not the display).
     */
    private static View find(View view, String prefix) {
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : null;
        // Example: prefix "1" matches only a clickable view whose whole text is "1", so a display
        // reading "1234" is skipped; a longer prefix such as "设置" matches any text that starts
        // with it.
        if (text != null && (prefix.length() == 1 ? text.equals(prefix) && view.hasOnClickListeners() : text.startsWith(prefix))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are searched depth-first in order, so the first match in layout order wins.
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private View view(String prefix) {
        // Asserts the match so a missing label fails naming its prefix instead of with a
        // NullPointerException later.
        View view = find(activity.getWindow().getDecorView(), prefix);
        assertNotNull("no view " + prefix, view);
        return view;
    }

    private boolean shows(String prefix) {
        // Same search without the assertion, for checking that something is absent.
        return find(activity.getWindow().getDecorView(), prefix) != null;
    }

    /** Clicks the view showing the text, or the row holding it, then lets queued work finish. */
    private void click(String prefix) {
        View view = view(prefix);
        // Climbs from the label to the nearest ancestor with a click listener, such as a settings
        // row whose text sits in a child view.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    /**
     * Runs the main looper until the work task (a settings save) and the account sync, which both
     * finish on other threads, are over.
     */
    private void settle() {
        // At most 1000 rounds of 10 ms, about ten seconds; when time runs out it returns quietly,
        // so a stuck task surfaces as a later assertion failure.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The looper is idled first so callbacks posted by finished background work get the
            // chance to clear these flags.
            if (!activity.busy && !activity.syncing) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt during the wait fails the test rather than being ignored.
                throw new AssertionError(e);
            }
        }
    }

    private void keys(String... labels) {
        for (String label : labels) {
            // Each label is clicked and settled in turn, so keys("1", "2") enters 1 and then 2.
            click(label);
        }
    }

    private JSONObject values() {
        // Reads the live settings values, so assertions see exactly what a save stored.
        return activity.settings.getValues();
    }

    private static void touch(View view, int action, long downTime) {
        // A single-pointer event at (5, 5) in the view's coordinates; the UP must carry the DOWN's
        // downTime so both belong to one gesture, as the hold tests pass it.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 5f, 5f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void idleFor(long ms) {
        // Moves the main looper's clock forward by ms and runs everything that falls due, so
        // delayed callbacks such as hold timers fire with no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void calculatorOpensOnlyOnSecretDigitsAndLocksAgainOnRelaunch() {
        launch("{\"disguise\":\"calculator\",\"activation_methods\":[\"digits\"],\"secret\":\"2468\"}");
        assertEquals("disguise", activity.currentScreen);
        assertTrue(shows("计算器"));

        // 1234= is an ordinary calculation: the display shows the digits and the disguise stays
        // up.
        keys("1", "2", "3", "4", "=");
        assertEquals("disguise", activity.currentScreen);
        assertTrue(shows("1234"));

        // C is pressed first so the entry holds only 2468.
        keys("C", "2", "4", "6", "8");
        assertEquals("disguise", activity.currentScreen);
        // With the "digits" method the secret opens home only on =; before it the screen is still
        // the disguise.
        click("=");
        assertEquals("home", activity.currentScreen);
        assertTrue(activity.disguiseDone);

        // A new intent to the running activity counts as a relaunch: the test expects the disguise
        // back and disguiseDone reset.
        controller.newIntent(new Intent(activity, MainActivity.class));
        settle();
        assertEquals("disguise", activity.currentScreen);
        assertFalse(activity.disguiseDone);
    }

    @Test
    public void calculatorDigitsAutoOpensOnLastDigitWithoutEquals() {
        launch("{\"disguise\":\"calculator\",\"activation_methods\":[\"digits_auto\"],\"secret\":\"2468\"}");
        keys("2", "4", "6");
        assertEquals("disguise", activity.currentScreen);
        // With "digits_auto" the last digit of 2468 opens home with no = pressed.
        click("8");
        assertEquals("home", activity.currentScreen);
    }

    @Test
    public void clockOpensAfterSetNumberOfQuickTitleTaps() {
        launch("{\"disguise\":\"clock\",\"activation_methods\":[\"taps\"],\"tap_count\":4}");
        assertTrue(shows("时钟"));
        View title = view("时钟");
        // Three taps 100 ms apart, one short of the tap_count of 4.
        for (int i = 0; i < 3; i++) {
            title.performClick();
            idleFor(100);
        }
        // A pause longer than the tap window starts the count again.
        idleFor(1000);
        // This would be the fourth tap, but the pause has reset the count, so it is the first and
        // the disguise stays.
        title.performClick();
        idleFor(100);
        assertEquals("disguise", activity.currentScreen);
        // Three more quick taps make four in a row, which opens home.
        for (int i = 0; i < 3; i++) {
            title.performClick();
            idleFor(100);
        }
        assertEquals("home", activity.currentScreen);
    }

    @Test
    public void notesOpenOnlyWhenTitleHeldForSetSeconds() {
        launch("{\"disguise\":\"notes\",\"activation_methods\":[\"hold\"],\"hold_seconds\":2}");
        View title = view("便签");
        long down = SystemClock.uptimeMillis();
        // Held 1500 ms, under the two seconds set, then released; the further 3000 ms shows that
        // no timer left from that press opens home later.
        touch(title, MotionEvent.ACTION_DOWN, down);
        idleFor(1500);
        touch(title, MotionEvent.ACTION_UP, down);
        idleFor(3000);
        assertEquals("disguise", activity.currentScreen);

        down = SystemClock.uptimeMillis();
        // Held without release: the timer fires after 2000 ms while the finger is still down.
        touch(title, MotionEvent.ACTION_DOWN, down);
        idleFor(2000);
        assertEquals("home", activity.currentScreen);
    }

    @Test
    public void calculatorHoldWorksOnlyOnChosenKey() {
        launch("{\"disguise\":\"calculator\",\"activation_methods\":[\"hold\"],\"hold_key\":\"=\",\"hold_seconds\":3}");
        long down = SystemClock.uptimeMillis();
        View title = view("计算器");
        // Holding the title for 4000 ms, longer than needed, does nothing because hold_key names
        // the = key.
        touch(title, MotionEvent.ACTION_DOWN, down);
        idleFor(4000);
        touch(title, MotionEvent.ACTION_UP, down);
        assertEquals("disguise", activity.currentScreen);

        // Matches the clickable key whose whole text is =, by find's one-character rule.
        View equals = view("=");
        down = SystemClock.uptimeMillis();
        touch(equals, MotionEvent.ACTION_DOWN, down);
        idleFor(3000);
        assertEquals("home", activity.currentScreen);
    }

    @Test
    public void stopwatchCountsWhileRunning() {
        // Hold is the only method and no hold is made, so the stopwatch must keep running as a
        // plain disguise.
        launch("{\"disguise\":\"stopwatch\",\"activation_methods\":[\"hold\"]}");
        TextView display = (TextView) view("00:00.0");
        click("开始 / 暂停");
        idleFor(2500);
        // Paused after 2500 ms of looper time, which the display shows with tenths as 00:02.5.
        click("开始 / 暂停");
        assertEquals("00:02.5", display.getText().toString());
        // Paused: the tick keeps drawing the same time.
        idleFor(2000);
        assertEquals("00:02.5", display.getText().toString());
        click("开始 / 暂停");
        idleFor(1000);
        // Resumed for 1000 ms more: 2.5 + 1.0 = 3.5 seconds, but only the 00:03. prefix is
        // checked, allowing for where the tick falls.
        assertTrue(display.getText().toString().startsWith("00:03."));
        click("复位");
        // Reset returns to zero, and none of the stopwatch buttons leaves the disguise.
        assertEquals("00:00.0", display.getText().toString());
        assertEquals("disguise", activity.currentScreen);
    }

    @Test
    public void coverSettingsChooseStyleAndActivationMethods() throws Exception {
        signIn();
        launch("{}");
        click("设置");
        click("伪装与激活");
        // With no disguise chosen, the activation-method row is not offered yet.
        assertFalse(shows("激活方式"));
        click("伪装 · 关闭伪装");
        click("计算器");
        // Choosing calculator stores its key at once and renames the row.
        assertEquals("calculator", values().optString("disguise"));
        assertTrue(shows("伪装 · 计算器"));

        click("激活方式 · 可组合");
        // An empty selection is refused.
        click("✓ 长按指定位置");
        click("保存激活方式");
        assertEquals("请至少选择一种激活方式", ShadowToast.getTextOfLatestToast());
        // ○ marks an unselected method; clicking flips it to ✓ in the draft.
        click("○ 输入数字后按等号");
        assertTrue(shows("✓ 输入数字后按等号"));
        click("取消并返回");
        // Cancelling discards the draft, so the stored list is still only hold.
        assertEquals("[\"hold\"]", values().optJSONArray("activation_methods").toString());

        click("激活方式 · 可组合");
        click("○ 输入数字后按等号");
        click("○ 连续点击标题");
        click("保存激活方式");
        // Hold stays first, followed by the methods in the order they were clicked.
        assertEquals("[\"hold\",\"digits\",\"taps\"]", values().optJSONArray("activation_methods").toString());
        assertEquals("settings", activity.currentScreen);
        // Each selected method now has its own row: the digits row ends after the separator
        // because no secret is set, and taps and hold place show 5 and title.
        assertTrue(shows("自定义激活数字 · "));
        assertTrue(shows("点击标题 · 5 次"));
        assertTrue(shows("长按位置 · title"));
    }

    @Test
    public void coverSettingsSecretDigitsThenPreviewAcceptsThem() throws Exception {
        signIn();
        launch("{}");
        click("设置");
        // Set while on the settings hub, which a change of the values only redraws.
        activity.settings.store("calculator", "disguise");
        activity.settings.store(new JSONArray().put("digits"), "activation_methods");
        click("伪装与激活");
        // The secret row opens the text editor screen.
        click("自定义激活数字 · ");
        assertEquals("edit", activity.currentScreen);
        ((EditText) findEdit(activity.getWindow().getDecorView())).setText("2468");
        click("保存");
        assertEquals("2468", values().optString("secret"));
        assertTrue(shows("自定义激活数字 · 2468"));

        click("预览伪装");
        assertEquals("preview", activity.currentScreen);
        assertTrue(shows("返回伪装设置"));
        keys("1", "=");
        assertEquals("preview", activity.currentScreen);
        // In preview a wrong entry keeps the preview; the right one shows the toast and returns to
        // the cover section of settings, not home.
        keys("C", "2", "4", "6", "8", "=");
        assertEquals("激活成功，伪装设置有效", ShadowToast.getTextOfLatestToast());
        assertEquals("settings", activity.currentScreen);
        assertEquals("cover", activity.settingsSection);

        // An empty value is refused with the error page and the stored digits stay.
        click("自定义激活数字 · ");
        ((EditText) findEdit(activity.getWindow().getDecorView())).setText("");
        // An empty string fails the 4–12 digit rule shown on the error page.
        click("保存");
        assertEquals("error", activity.currentScreen);
        assertTrue(shows("须为 4–12 位数字"));
        assertEquals("2468", values().optString("secret"));
    }

    @Test
    public void coverSettingsTapCountHoldPlaceAndSeconds() throws Exception {
        signIn();
        launch("{}");
        click("设置");
        activity.settings.store("clock", "disguise");
        activity.settings.store(new JSONArray().put("hold").put("taps"), "activation_methods");
        click("伪装与激活");
        click("点击标题 · 5 次");
        // The tap-count row opens a chooser; the choice is stored as an int.
        click("7 次");
        assertEquals(7, values().optInt("tap_count"));
        click("长按位置 · title");
        // Only the calculator has keys to hold; the clock offers the title alone.
        assertFalse(shows("等号"));
        // Choosing the title stores the key "title".
        click("标题");
        assertEquals("title", values().optString("hold_key"));
        // 3 is the hold time shown before any choice.
        click("长按秒数 · 3");
        click("5 秒");
        assertEquals(5, values().optInt("hold_seconds"));
        assertTrue(shows("长按秒数 · 5"));

        click("预览伪装");
        click("返回伪装设置");
        assertEquals("settings", activity.currentScreen);
        // Leaving the preview ends it, so no disguise session remains.
        assertNull(activity.disguiseSession);
    }

    @Test
    public void runningSettingsSwitchesRunModeAndRecentsProtection() throws Exception {
        signIn();
        launch("{}");
        int secure = WindowManager.LayoutParams.FLAG_SECURE;
        // FLAG_SECURE is set on the window right after launch, which keeps the screen out of
        // screenshots and the recents thumbnail.
        assertTrue((activity.getWindow().getAttributes().flags & secure) != 0);
        click("设置");
        click("运行与隐私");
        click("保护任务预览与截图 · 开");
        assertFalse(values().optBoolean("protect_recents"));
        assertTrue(shows("保护任务预览与截图 · 关"));
        // Turning protection off clears the flag on the live window at once, not only in the
        // stored values.
        assertEquals(0, activity.getWindow().getAttributes().flags & secure);

        click("自动接收手机 APK · 关");
        // Auto receive starts off; one click turns it on.
        assertTrue(values().optBoolean("auto_receive"));

        click("运行模式 · balanced");
        click("兼容模式");
        // Picking the compatibility entry stores "compatibility" as the engine.
        assertEquals("compatibility", values().optString("engine"));
        assertTrue(shows("运行模式 · compatibility"));
    }

    private static View findEdit(View view) {
        // Depth-first search for the first EditText, with no visibility check.
        if (view instanceof EditText) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findEdit(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
