package unnamed;

import android.content.SharedPreferences;

import com.cyvevel.hideapp.MainActivity;
import com.cyvevel.hideapp.SyncService;

import org.json.JSONArray;

/**
 * One Runnable whose selectorValue picks the action. Cases 0 and 5 both reopen settings, 4 and 6
 * both go home, and any other value runs the automatic launcher request.
 */
public final class MainActivityTask implements Runnable {

    public final MainActivity argument;
    public final int selectorValue;

    public MainActivityTask(MainActivity mainActivity, int i) {
        this.selectorValue = i;
        this.argument = mainActivity;
    }

    @Override
    public final void run() {

        int r5 = selectorValue;
        MainActivity mainActivity = argument;
        switch (r5) {
            case 0: {
                mainActivity.showSettings(mainActivity.settingsSection);
                return;
            }
            case 1: {
                int i2 = MainActivity.ZERO_VALUE;
                // A posted task may run after the activity is gone, so a destroyed activity does
                // nothing.
                boolean gotActivity = mainActivity.isDestroyed();
                if (gotActivity) return;
                mainActivity.applyRecentsProtection();
                boolean isResumed = mainActivity.isResumed;
                // Refresh and auto sync run only while resumed and not busy.
                if (isResumed) {
                    boolean isBusy = mainActivity.busy;
                    if (!isBusy) {
                        mainActivity.refreshCurrentScreen();
                        mainActivity.scheduleBrandingCheck();
                    }
                }
                return;
            }
            case 2: {
                int i3 = MainActivity.ZERO_VALUE;
                boolean allowFree = true;
                mainActivity.showPro(allowFree);
                JSONArray transfers = SyncService.transfers;
                AppUtils.requestSync(mainActivity);
                return;
            }
            case 3: {
                boolean argResumed = mainActivity.isResumed;
                if (argResumed) {
                    HideSettings settings = mainActivity.settings;
                    if (settings == null) {
                        CornerTreatment.throwUninitialized("settings");
                        // Ends this path even if the helper returns.
                        throw null;
                    } else {
                        boolean hasConsent = settings.hasConsent();
                        // Sync starts only once consent has been given.
                        if (!hasConsent) return;
                        mainActivity.startAuthSync();
                        JSONArray transfers = SyncService.transfers;
                        AppUtils.requestSync(mainActivity);
                        return;
                    }
                }
                return;
            }
            case 4: {
                int i4 = MainActivity.ZERO_VALUE;
                mainActivity.showHome();
                return;
            }
            case 5: {
                mainActivity.showSettings(mainActivity.settingsSection);
                return;
            }
            case 6: {
                int i5 = MainActivity.ZERO_VALUE;
                mainActivity.showHome();
                return;
            }
            default: {
                // Cleared first, so the flag resets even when a check below returns early.
                mainActivity.autoScanPending = false;
                boolean destroyed = mainActivity.isDestroyed();
                if (destroyed) {
                    return;
                }
                boolean branded = mainActivity.brandingPending;
                if (branded) {
                    return;
                }
                boolean active = mainActivity.busy;
                if (active) {
                    return;
                }
                // No automatic request while any of these screens is current.
                String[] arrayOfNames = {"working", "consent", "edit", "choose", "branding"};
                boolean isBlocked = CollectionUtils2.listOf(arrayOfNames).contains(mainActivity.currentScreen);
                if (isBlocked) {
                    return;
                }
                boolean gotResumed = mainActivity.isResumed;
                if (gotResumed) {
                    LauncherEntryManager launcherRequest = new LauncherEntryManager(mainActivity);
                    boolean marked = launcherRequest.needsAutoRequest();
                    if (marked) {
                        // Records the desired branding under auto_requested before starting the
                        // install.
                        SharedPreferences prefs = launcherRequest.getPreferences();
                        SharedPreferences.Editor editor = prefs.edit();
                        String desiredBranding = launcherRequest.desiredBranding();
                        SharedPreferences.Editor savedEditor = editor.putString("auto_requested", desiredBranding);
                        savedEditor.apply();
                        mainActivity.ensureBrandingInstall(true);
                        return;
                    }
                }
                return;
            }
        }
    }


}
