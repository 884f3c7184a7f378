package com.cyvevel.hideapp.entry;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The entry app's start command (see README): launches the launcher activity from the manifest under
 * Robolectric and prints what it did. Not a test of its own; run with -Dtest=EntryStart.
 */
@RunWith(RobolectricTestRunner.class)
public class EntryStart {
    @Test
    public void start() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.cyvevel.hideapp.entry");
        System.out.println("launcher activity: " + launcher.getComponent().getClassName());
        Activity entry = Robolectric.buildActivity(EntryActivity.class, launcher).setup().get();
        Intent started = shadowOf(entry).getNextStartedActivity();
        System.out.println("started: " + (started == null ? "nothing" : started.getComponent().flattenToShortString()));
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("finishing: " + entry.isFinishing());
    }
}
