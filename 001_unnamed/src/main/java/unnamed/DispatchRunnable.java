package unnamed;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import com.cyvevel.hideapp.InstalledAppPickerActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Runnable chosen by kind: 1 and 4 run a ValueProvider (a poll repost, the debounced note save),
 * 5 runs the picker scan at background priority, 6 loads the installed apps for the app picker.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public DispatchRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 5:
                // Scans walk whole storage trees; background priority keeps the UI thread smooth.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                ((Runnable) this.target).run();
                return;
            case 6: {
                InstalledAppPickerActivity activity = (InstalledAppPickerActivity) this.target;
                Object result;
                try {
                    PackageManager packageManager = activity.getPackageManager();
                    List<PackageInfo> packages = packageManager.getInstalledPackages(0);
                    ArrayList apps = new ArrayList();
                    String targetPackage = activity.getIntent().getStringExtra("target_package");
                    for (PackageInfo info : packages) {
                        ApplicationInfo appInfo = info.applicationInfo;
                        // The list reads the APK paths from applicationInfo, so entries without
                        // one are left out; an update lists only the app it updates.
                        if (appInfo == null || targetPackage != null && !targetPackage.equals(info.packageName)) {
                            continue;
                        }
                        String label = appInfo.loadLabel(packageManager).toString();
                        apps.add(new AppEntry(info, label, (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0));
                    }
                    Collections.sort(apps, new ComparatorAdapter(new Comparison(0, null)));
                    result = apps;
                } catch (Throwable e) {
                    result = new Failure(e);
                }
                // The list or the failure goes back to the UI thread (ArgumentRunnable case 10).
                activity.runOnUiThread(new ArgumentRunnable(activity, result, 10));
                return;
            }
            default:
                ((ValueProvider) this.target).provide();
        }
    }
}
