package com.cyvevel.hideapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** What the tests do on MainActivity's screens: read their texts, click a view by its text. */
public final class Screens {
    private Screens() {
    }

    private static final List<MainActivity> started = new ArrayList<>();

    /** Keeps the launched activity, so stopWork can end what it still has under way. */
    public static ActivityController<MainActivity> track(ActivityController<MainActivity> controller) {
        started.add(controller.get());
        return controller;
    }

    /**
     * Stops the work and network threads of the activities a test launched, as onDestroy does, so
     * that no late result reaches the next test's main looper.
     */
    public static void stopWork() throws ReflectiveOperationException {
        for (MainActivity activity : started) {
            activity.worker.shutdownNow();
            if (activity.auth != null) {
                activity.auth.shutdown();
            }
        }
        started.clear();
        // FileProvider keeps its roots in a static cache, but each test has its own data directory.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    public static List<String> texts(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The clickable view (a button, or the row around a title) showing text. */
    static View find(Activity activity, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no view \"" + text + "\" in " + texts(activity));
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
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

    static void click(Activity activity, String text) {
        find(activity, text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the worker thread finish the queued work task and its results reach the screen. */
    static void awaitWork(MainActivity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        } while (activity.busy && System.currentTimeMillis() < end);
        if (activity.busy) {
            throw new AssertionError("work task did not finish");
        }
    }

    /** A small APK made by aapt from a manifest only: package, version and label. */
    public static File buildApk(File dir, String packageName, String versionName, int versionCode, String label) throws Exception {
        File work = Files.createTempDirectory(dir.toPath(), "apk").toFile();
        File manifest = new File(work, "AndroidManifest.xml");
        Files.write(manifest.toPath(), ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"" + packageName + "\""
                + " android:versionCode=\"" + versionCode + "\" android:versionName=\"" + versionName + "\">\n"
                + "  <uses-sdk android:minSdkVersion=\"21\" android:targetSdkVersion=\"30\"/>\n"
                + "  <application android:label=\"" + label + "\">\n"
                + "    <activity android:name=\".Main\" android:exported=\"true\">\n"
                + "      <intent-filter><action android:name=\"android.intent.action.MAIN\"/>"
                + "<category android:name=\"android.intent.category.LAUNCHER\"/></intent-filter>\n"
                + "    </activity>\n"
                + "  </application>\n"
                + "</manifest>\n").getBytes(StandardCharsets.UTF_8));
        File apk = new File(work, packageName + "-" + versionName + ".apk");
        Process process = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-F", apk.getPath(),
                "-I", "/usr/share/android-framework-res/framework-res.apk").redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new AssertionError("aapt failed: " + output);
        }
        return apk;
    }
}
