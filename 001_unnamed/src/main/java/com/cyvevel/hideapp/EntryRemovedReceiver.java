/*
 * Watches package broadcasts, but only for the com.cyvevel.hideapp.entry package. A real removal
 * of that package re-enables this app's Launcher component. An install or replace is handed to a
 * background thread through goAsync.
 */
package com.cyvevel.hideapp;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import unnamed.CollectionUtils;
import unnamed.CommonUtils;
import unnamed.ArgumentRunnable;

public final class EntryRemovedReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        context.getClass();
        intent.getClass();
        // For package broadcasts, the data URI's scheme-specific part is the package name. Any
        // other package, or a null data URI, ends the handling here.
        if (!CommonUtils.areEqual(intent.getData() != null ? intent.getData().getSchemeSpecificPart() : null, "com.cyvevel.hideapp.entry")) {
            return;
        }
        // REPLACING is true when the removal is part of an update, so the launcher is re-enabled
        // only on a real uninstall.
        if (CollectionUtils.listOf(new String[]{"android.intent.action.PACKAGE_REMOVED", "android.intent.action.PACKAGE_FULLY_REMOVED"}).contains(intent.getAction()) && !intent.getBooleanExtra("android.intent.extra.REPLACING", false)) {
            context.getSharedPreferences("hide_settings", Context.MODE_PRIVATE);
            context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, "com.cyvevel.hideapp.Launcher"), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }
        if (CollectionUtils.listOf(new String[]{"android.intent.action.PACKAGE_ADDED", "android.intent.action.PACKAGE_REPLACED"}).contains(intent.getAction())) {
            BroadcastReceiver.PendingResult result = goAsync();
            Thread t = new Thread(new ArgumentRunnable(this, result, context));
            t.start();
        }
    }
}
