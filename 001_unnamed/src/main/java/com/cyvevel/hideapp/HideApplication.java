/*
 * Starts the BlackBox core inside this app. doAttachBaseContext runs with a
 * HideAppClientConfiguration once the base context is attached, and doCreate runs after the
 * framework's onCreate.
 */
package com.cyvevel.hideapp;

import android.app.Application;
import android.content.Context;

import top.drararen.blackbox.BlackBoxCore;

import unnamed.HideAppClientConfiguration;

public final class HideApplication extends Application {
    @Override
    public void attachBaseContext(Context base) {
        base.getClass();
        super.attachBaseContext(base);
        BlackBoxCore.get().doAttachBaseContext(base, new HideAppClientConfiguration());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BlackBoxCore.get().doCreate();
    }
}
