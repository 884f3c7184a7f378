/*
 * Checks the manifest-declared EntryRemovedReceiver against package broadcasts for
 * com.cyvevel.hideapp.entry. withDeclaredReceiver confirms through the package manager that the
 * manifest routes each of four package actions to that receiver, then registers a fresh instance
 * with those actions and the package data scheme. One test expects the Launcher alias re-enabled
 * on a plain removal of the entry but not on a replacing removal or another package's removal. The
 * other sends ordered broadcasts and waits for their final receiver, which runs only after the
 * receiver finishes its async result, then checks whether SyncService was started.
 */
package com.cyvevel.hideapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.HideSettings;

/** Issue 6, job 3: the manifest receiver for the entry app's package broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class EntryRemovedReceiverTest {
    /**
     * The launcher component whose enabled state the removal test reads back.
     */
    private static final ComponentName ALIAS = new ComponentName("com.cyvevel.hideapp", "com.cyvevel.hideapp.Launcher");

    private static Intent entry(String action) {
        // Package broadcasts carry the package as a package: URI, which is how the receiver can
        // tell the entry's events from other apps'.
        return new Intent(action, Uri.parse("package:com.cyvevel.hideapp.entry"));
    }

    // The receiver the manifest declares for the entry's package broadcasts, registered with that
    // declaration's filter (Robolectric registers manifest receivers without their data scheme).
    private static Application withDeclaredReceiver() {
        Application app = RuntimeEnvironment.getApplication();
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{Intent.ACTION_PACKAGE_ADDED, Intent.ACTION_PACKAGE_REPLACED,
                Intent.ACTION_PACKAGE_REMOVED, Intent.ACTION_PACKAGE_FULLY_REMOVED}) {
            // Reads the manifest declarations; the first receiver matched must be
            // EntryRemovedReceiver, so a missing declaration fails here before any broadcast is
            // sent.
            List<ResolveInfo> declared = app.getPackageManager().queryBroadcastReceivers(entry(action), 0);
            assertEquals(EntryRemovedReceiver.class.getName(), declared.get(0).activityInfo.name);
            filter.addAction(action);
        }
        // Without the package scheme the filter would not match intents whose data is a package:
        // URI.
        filter.addDataScheme("package");
        app.registerReceiver(new EntryRemovedReceiver(), filter);
        return app;
    }

    @Test
    public void realRemovalOfTheEntryBringsTheLauncherAliasBack() {
        Application app = withDeclaredReceiver();
        PackageManager pm = app.getPackageManager();
        // Starts from the disabled state; DONT_KILL_APP keeps the change from stopping the app's
        // process.
        pm.setComponentEnabledSetting(ALIAS, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

        // An update of the entry removes the old one with REPLACING set; another app's removal is
        // not the entry's. Neither brings the alias back.
        app.sendBroadcast(entry(Intent.ACTION_PACKAGE_REMOVED).putExtra(Intent.EXTRA_REPLACING, true));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_FULLY_REMOVED, Uri.parse("package:com.example.other")));
        // Broadcasts are delivered on the main looper, so it is idled before the state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(ALIAS));

        // A removal without EXTRA_REPLACING is the entry really going away.
        app.sendBroadcast(entry(Intent.ACTION_PACKAGE_REMOVED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(ALIAS));
    }

    @Test
    public void installedEntryRequestsSyncInTheBackgroundAndFinishesTheBroadcast() throws Exception {
        Application app = withDeclaredReceiver();
        // Sync is on: auto_receive set and a session stored.
        new HideSettings(app).store(true, "auto_receive");
        // A stored session with both tokens, written directly to the auth preferences so no login
        // is needed.
        app.getSharedPreferences("oww_auth", 0).edit()
                .putString("session", "{\"access_token\":\"a\",\"refresh_token\":\"r\"}").commit();

        // The final receiver of an ordered broadcast runs only once the receiver's goAsync result
        // is finished.
        AtomicBoolean finished = new AtomicBoolean();
        // The last receiver of an ordered broadcast runs only after every earlier receiver, this
        // one included, has finished.
        app.sendOrderedBroadcast(entry(Intent.ACTION_PACKAGE_ADDED), null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finished.set(true);
            }
        }, null, 0, null, null);
        // Up to 250 rounds of 20 ms, about five seconds, sleeping so background work can finish
        // and idling so the final receiver is delivered.
        for (int i = 0; i < 250 && !finished.get(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(finished.get());
        Intent started = shadowOf(app).getNextStartedService();
        // The first service the application recorded as started must be SyncService.
        assertEquals(SyncService.class.getName(), started.getComponent().getClassName());

        // A replacement without sync enabled still finishes, and starts nothing.
        new HideSettings(app).store(false, "auto_receive");
        // Reset so the second broadcast must set the flag again on its own.
        finished.set(false);
        app.sendOrderedBroadcast(entry(Intent.ACTION_PACKAGE_REPLACED), null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finished.set(true);
            }
        }, null, 0, null, null);
        for (int i = 0; i < 250 && !finished.get(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(finished.get());
        // Null means no service start was recorded after the first one was taken.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
