/*
 * Runs deferred UI work on MainActivity. Besides plain navigation, it refreshes the screen after
 * recents protection is applied, opens the pro screen and asks for a sync, starts an auth sync
 * once consent exists, and decides whether to request a launcher branding install.
 */
package unnamed;

import com.cyvevel.hideapp.MainActivity;

/**
 * One Runnable whose kind picks the action. Cases 0 and 5 both reopen settings, 4 and 6 both go
 * home, and any other value runs the automatic launcher request.
 */
public final class MainActivityTask implements Runnable {

    public final MainActivity activity;
    public final int kind;

    public MainActivityTask(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {

        MainActivity activity = this.activity;
        switch (this.kind) {
            case 0: {
                activity.showSettings(activity.settingsSection);
                return;
            }
            case 1: {
                // A destroyed activity is skipped entirely; the refresh and branding check run
                // only while the activity is resumed and not busy.
                if (activity.isDestroyed()) return;
                activity.applyRecentsProtection();
                if (activity.isResumed) {
                    if (!activity.busy) {
                        activity.refreshCurrentScreen();
                        activity.scheduleBrandingCheck();
                    }
                }
                return;
            }
            case 2: {
                boolean allowFree = true;
                activity.showPro(allowFree);
                AppUtils.requestSync(activity);
                return;
            }
            case 3: {
                if (activity.isResumed) {
                    HideSettings settings = activity.settings;
                    if (settings == null) {
                        CommonUtils.throwUninitialized("settings");
                        // The throw ensures this branch ends here even if the helper returns.
                        throw null;
                    } else {
                        // Without consent, neither the auth sync nor the sync request is made.
                        if (!settings.hasConsent()) return;
                        activity.startAuthSync();
                        AppUtils.requestSync(activity);
                        return;
                    }
                }
                return;
            }
            case 4: {
                activity.showHome();
                return;
            }
            case 5: {
                activity.showSettings(activity.settingsSection);
                return;
            }
            case 6: {
                activity.showHome();
                return;
            }
            default: {
                // The flag is cleared before the early returns, so it is reset whichever check
                // stops the request.
                activity.autoScanPending = false;
                if (activity.isDestroyed()) {
                    return;
                }
                if (activity.brandingPending) {
                    return;
                }
                if (activity.busy) {
                    return;
                }
                // No automatic request is made while the current screen is one of these names.
                String[] blockingScreens = {"working", "consent", "edit", "choose", "branding"};
                if (CollectionUtils.listOf(blockingScreens).contains(activity.currentScreen)) {
                    return;
                }
                if (activity.isResumed) {
                    LauncherEntryManager entryManager = new LauncherEntryManager(activity);
                    if (entryManager.needsAutoRequest()) {
                        // The desired branding is saved under auto_requested, asynchronously
                        // through apply(), before the install is started with true.
                        entryManager.getPreferences().edit()
                                .putString("auto_requested", entryManager.desiredBranding()).apply();
                        activity.ensureBrandingInstall(true);
                        return;
                    }
                }
                return;
            }
        }
    }


}
