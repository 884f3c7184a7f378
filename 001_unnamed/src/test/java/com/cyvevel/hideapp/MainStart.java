package com.cyvevel.hideapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextClock;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.AccountServer;

/**
 * The main app's start command (see README): launches MainActivity from the manifest's launcher
 * intent under Robolectric and prints the texts of the first screen's views, one per line. A fresh
 * start shows the consent screen; with -Dconsent=true consent is stored first, as after "同意并继续",
 * and home shows. The app's server setting points at the account stand-in on loopback. Not a test
 * of its own; run with -Dtest=MainStart.
 */
@RunWith(RobolectricTestRunner.class)
public class MainStart {
    @Test
    public void start() throws Exception {
        // Every run points the app's server setting at the loopback stand-in.
        AccountServer server = AccountServer.start(0);
        System.setProperty("hideapp.server", server.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        if (Boolean.getBoolean("consent")) {
            app.getSharedPreferences("hide_settings", 0).edit().putBoolean("consent", true).commit();
        }
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("launcher: " + launcher.getComponent().getClassName());
        MainActivity activity = Screens.track(Robolectric.buildActivity(MainActivity.class, launcher).setup()).get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("screen: " + activity.currentScreen);
        print(activity.findViewById(android.R.id.content));
        Screens.stopWork();
        server.stop();
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // The clock strip shows the time of the run, not the screen's content.
        if (view instanceof TextView && !(view instanceof TextClock)) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
