/*
 * Turns an integer index, fixed at construction, into one MainActivity action that runs each time
 * provide() is called; every return gives Unit.INSTANCE. Many cases only open a screen or a
 * settings section. Others build a current value or a set of choices and pass it to showEditor or
 * showChoice, together with a MainActionHandler whose own index decides what is done with the
 * user's answer. Cases that read activity.settings or activity.auth need those fields set
 * beforehand, or they end by throwing. Several indices repeat the same action, and any index
 * outside 0 to 28 falls to the default.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.cyvevel.hideapp.MainActivity;
import com.cyvevel.hideapp.auth.AuthActivity;

import java.util.Iterator;
import java.util.LinkedHashMap;

public final class ActionHandler implements ValueProvider {
    /**
     * Set by the creator and never changed; each call to provide() branches on this value alone.
     */
    public final int index;
    public final MainActivity activity;

    public ActionHandler(MainActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final Object provide() {
        LinkedHashMap positions;
        switch (this.index) {
            case 0:
                // The settings must be loaded first. throwUninitialized is expected to throw, and the
                // throw null guarantees the code never continues with a null settings.
                if (activity.settings == null) {
                    CommonUtils.throwUninitialized("settings");
                    throw null;
                }
                String name = activity.settings.getValues().optString("name");
                // The editor is prefilled with the stored name, and the edited result is handed to
                // MainActionHandler index 6.
                activity.showEditor("\u684c\u9762\u540d\u79f0", name, new MainActionHandler(activity, 6));
                return Unit.INSTANCE;
            case 1:
                activity.showHome();
                return Unit.INSTANCE;
            case 2:
                activity.showSettings("cover");
                return Unit.INSTANCE;
            case 3:
                activity.showTransfers(false);
                return Unit.INSTANCE;
            case 4:
                activity.showGuide();
                return Unit.INSTANCE;
            case 5:
                activity.onBackPressed();
                return Unit.INSTANCE;
            case 6:
                // The section is read from activity.settingsSection when this case runs, not when
                // the handler is built, so the target follows whatever that field holds at that
                // moment.
                activity.showSettings(activity.settingsSection);
                return Unit.INSTANCE;
            case 7:
                AuthClient authClient = activity.auth;
                if (authClient == null) {
                    CommonUtils.throwUninitialized("auth");
                    throw null;
                }
                // With no stored session the user is sent to AuthActivity instead; the file picker
                // opens only once a session exists.
                if (authClient.sessionStore.loadSession() == null) {
                    activity.startActivity(new Intent(activity, AuthActivity.class));
                } else {
                    activity.openFilePicker(true);
                }
                return Unit.INSTANCE;
            case 8:
                activity.getSharedPreferences("hide_settings", Context.MODE_PRIVATE);
                // Re-enables the Launcher alias without killing the running app.
                activity.getPackageManager().setComponentEnabledSetting(new ComponentName(activity, "com.cyvevel.hideapp.Launcher"), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                activity.showToast("\u9ed8\u8ba4\u5165\u53e3\u5df2\u6062\u590d");
                return Unit.INSTANCE;
            case 9:
                activity.showSettings(activity.settingsSection);
                return Unit.INSTANCE;
            case 10:
                activity.showTransfers(false);
                return Unit.INSTANCE;
            case 11:
                activity.showPhoneSetup();
                return Unit.INSTANCE;
            case 12:
                activity.startAuthSync();
                return Unit.INSTANCE;
            case 13:
                activity.onBackPressed();
                return Unit.INSTANCE;
            case 14:
                activity.showGuide();
                return Unit.INSTANCE;
            case 15:
                activity.showAddApp();
                return Unit.INSTANCE;
            case 16:
                activity.showSettings("appearance");
                return Unit.INSTANCE;
            case 17:
                activity.showHome();
                return Unit.INSTANCE;
            case 18:
                activity.showSettings("cover");
                return Unit.INSTANCE;
            case 19:
                activity.showSettings("running");
                return Unit.INSTANCE;
            case 20:
                activity.showSettings("about");
                return Unit.INSTANCE;
            case 21:
                activity.showPro(false);
                return Unit.INSTANCE;
            case 22:
                if (activity.settings == null) {
                    CommonUtils.throwUninitialized("settings");
                    throw null;
                }
                // The calculator disguise offers four positions, the three keys plus the title,
                // while any other disguise value offers only the title. The map is a
                // LinkedHashMap, so the choices keep their insertion order, and the picked key
                // goes to MainActionHandler index 7.
                if (CommonUtils.areEqual(activity.settings.getValues().optString("disguise"), "calculator")) {
                    positions = MapUtils.toLinkedMap(new Pair("=", "\u7b49\u53f7"), new Pair("0", "\u6570\u5b57 0"), new Pair("C", "\u6e05\u9664\u952e"), new Pair("title", "\u6807\u9898"));
                } else {
                    positions = MapUtils.toLinkedMap(new Pair("title", "\u6807\u9898"));
                }
                activity.showChoice("\u957f\u6309\u4f4d\u7f6e", positions, new MainActionHandler(activity, 7));
                return Unit.INSTANCE;
            case 23:
                activity.saveAndSyncSettings(new DispatchFunction(22));
                return Unit.INSTANCE;
            case 24:
                activity.ensureBrandingInstall(false);
                return Unit.INSTANCE;
            case 25:
                activity.showChoice("\u754c\u9762\u914d\u8272", MapUtils.toLinkedMap(new Pair("dark", "\u67d4\u548c\u9752\u8272"), new Pair("light", "\u67d4\u548c\u84dd\u8272")), new MainActionHandler(activity, 2));
                return Unit.INSTANCE;
            case 26:
                if (activity.settings == null) {
                    CommonUtils.throwUninitialized("settings");
                    throw null;
                }
                String secret = activity.settings.getValues().optString("secret");
                // The current secret is prefilled, and the edited value is handed to
                // MainActionHandler index 0.
                activity.showEditor("4\u201312 \u4f4d\u6fc0\u6d3b\u6570\u5b57", secret, new MainActionHandler(activity, 0));
                return Unit.INSTANCE;
            case 27:
                // Each value of the progression becomes one choice, keyed by its decimal string.
                // For example, 5 gives the key "5" with the label "5 次", and entries keep the
                // progression's iteration order.
                IntProgression counts = new IntProgression(3, 10, 1);
                int countCapacity = MapUtils.capacityFor(CollectionUtils.sizeOrDefault(counts));
                // The computed capacity is never allowed below 16, which is the usual HashMap
                // default, so a small range never gets a smaller table.
                LinkedHashMap countChoices = new LinkedHashMap(countCapacity >= 16 ? countCapacity : 16);
                Iterator countIt = counts.iterator();
                // The loop adds one entry per value until the range iterator reports no more.
                while (((RangeIterator) countIt).hasNext()) {
                    int count = ((RangeIterator) countIt).nextInt();
                    countChoices.put(String.valueOf(count), count + " 次");
                }
                activity.showChoice("\u8fde\u7eed\u70b9\u51fb\u6b21\u6570", countChoices, new MainActionHandler(activity, 1));
                return Unit.INSTANCE;
            case 28:
                // Follows the same pattern as case 27, but the durations start at 2, the label
                // shows seconds, and the pick goes to MainActionHandler index 3.
                IntProgression durations = new IntProgression(2, 10, 1);
                int durationCapacity = MapUtils.capacityFor(CollectionUtils.sizeOrDefault(durations));
                LinkedHashMap durationChoices = new LinkedHashMap(durationCapacity >= 16 ? durationCapacity : 16);
                Iterator durationIt = durations.iterator();
                while (((RangeIterator) durationIt).hasNext()) {
                    int seconds = ((RangeIterator) durationIt).nextInt();
                    durationChoices.put(String.valueOf(seconds), seconds + " 秒");
                }
                activity.showChoice("\u957f\u6309\u79d2\u6570", durationChoices, new MainActionHandler(activity, 3));
                return Unit.INSTANCE;
            // An unmatched index shows the Pro screen exactly as case 21 does.
            default:
                activity.showPro(false);
                return Unit.INSTANCE;
        }
    }
}
