/*
 * Runs InstalledAppPickerActivity on its own, with apps registered in the shadow package manager,
 * and checks its list, paging, system-app toggle, refresh, search and returned result. The picker
 * reads apps on its own thread, so lookups go through await, which idles the main looper and
 * sleeps until the text appears. find matches the whole text of visible views only, which lets the
 * tests tell the shown page from hidden ones. With a target_package extra the picker lists only
 * that app, or a message when the app is not installed.
 */
package com.cyvevel.hideapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 8, job 9: the installed-app picker, launched as MainActivity.openInstalledAppPicker launches it (request 44). */
@RunWith(RobolectricTestRunner.class)
public class InstalledAppPickerActivityTest {
    private Application app;
    private InstalledAppPickerActivity activity;

    private void install(String packageName, String label, boolean system) {
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = packageName;
        info.nonLocalizedLabel = label;
        // FLAG_SYSTEM marks the apps that the picker's default user-app list leaves out.
        info.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.versionName = "1.0";
        packageInfo.applicationInfo = info;
        shadowOf(app.getPackageManager()).installPackage(packageInfo);
    }

    private static View find(View view, String text) {
        // An invisible view hides its whole subtree, so neither it nor its children can match.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private boolean shows(String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    /** Runs the UI thread until text shows; the apps are read on the picker's own thread. */
    private View await(String text) throws InterruptedException {
        // 500 rounds of 10 ms, about five seconds, before the test fails.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            View view = find(activity.getWindow().getDecorView(), text);
            if (view != null) {
                return view;
            }
            Thread.sleep(10);
        }
        fail("never showed " + text);
        // fail throws, so this return is never reached; Java still requires it.
        return null;
    }

    private void click(String text) throws InterruptedException {
        View view = await(text);
        // Climbs to the nearest clickable ancestor, such as the list row that holds an app's
        // label.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        // performClick returns true only when a click listener ran.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void listsPagesSearchesRefreshesAndReturnsThePickedApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Sixteen user apps, one more than a page of 15, so App 16 falls on page two; %02d padding
        // makes label order match number order.
        for (int i = 1; i <= 16; i++) {
            install(String.format("com.example.app%02d", i), String.format("App %02d", i), false);
        }
        // "App 00 System" would sort first but is a system app, hidden by default.
        install("com.example.system", "App 00 System", true);
        Intent intent = new Intent().setComponent(new ComponentName(app, InstalledAppPickerActivity.class));
        activity = Robolectric.buildActivity(InstalledAppPickerActivity.class, intent).setup().get();

        // User apps only, 15 a page, sorted by label.
        await("App 01");
        assertFalse(shows("App 00 System"));
        assertFalse(shows("App 16"));
        click("下一页");
        await("App 16");
        click("上一页");
        // The toggle shows system apps and changes its own label.
        click("系统应用 · 已隐藏");
        await("系统应用 · 已显示");
        await("App 00 System");

        // Installed after the picker loaded its list, so the app shows up only after a refresh.
        install("com.example.fresh", "App 00 Fresh", false);
        click("刷新应用列表");
        await("App 00 Fresh");

        click("搜索应用");
        // The query leaves a single result, so App 08 is gone from the list.
        findEditText(activity.getWindow().getDecorView()).setText("app07");
        click("搜索");
        await("共 1 款 · 第 1 页");
        assertFalse(shows("App 08"));
        click("App 07");
        assertTrue(activity.isFinishing());
        // -1 is Activity.RESULT_OK; the picked package comes back under installed_package.
        assertEquals(-1, shadowOf(activity).getResultCode());
        assertEquals("com.example.app07", shadowOf(activity).getResultIntent().getStringExtra("installed_package"));
    }

    @Test
    public void anUpdateListsOnlyItsTargetOrSaysItIsMissing() throws Exception {
        app = RuntimeEnvironment.getApplication();
        install("com.example.app01", "App 01", false);
        // The target is a system app, yet update mode lists it although system apps start hidden.
        install("com.example.target", "App 02 Target", true);
        Intent intent = new Intent().setComponent(new ComponentName(app, InstalledAppPickerActivity.class));
        activity = Robolectric.buildActivity(InstalledAppPickerActivity.class,
                new Intent(intent).putExtra("target_package", "com.example.target")).setup().get();
        await("从本机更新");
        await("共 1 款 · 第 1 页");
        assertFalse(shows("App 01"));
        click("App 02 Target");
        assertEquals("com.example.target", shadowOf(activity).getResultIntent().getStringExtra("installed_package"));

        // A target that is not installed gives a message and no list of other apps.
        activity = Robolectric.buildActivity(InstalledAppPickerActivity.class,
                new Intent(intent).putExtra("target_package", "com.example.absent")).setup().get();
        await("系统中没有此应用，或固件尚未允许读取应用列表。允许后刷新，也可改用独立 APK 文件更新。");
        assertFalse(shows("App 01"));
    }
}
