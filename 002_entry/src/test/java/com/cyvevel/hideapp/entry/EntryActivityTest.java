package com.cyvevel.hideapp.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EntryActivityTest {
    private static final ComponentName MAIN =
            new ComponentName("com.cyvevel.hideapp", "com.cyvevel.hideapp.MainActivity");

    private Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(EntryActivity.class, launcher).setup().get();
    }

    @Test
    public void startsMainAppAndFinishes() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityInfo info = new ActivityInfo();
        info.packageName = MAIN.getPackageName();
        info.name = MAIN.getClassName();
        shadowOf(app.getPackageManager()).addOrUpdateActivity(info);
        shadowOf(app).checkActivities(true);

        Activity entry = launch();
        Intent started = shadowOf(entry).getNextStartedActivity();
        assertEquals(MAIN, started.getComponent());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP,
                started.getFlags());
        assertTrue(entry.isFinishing());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void toastsWhenMainAppMissing() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity entry = launch();
        assertEquals("请先安装 APP隐藏助手", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
    }
}
