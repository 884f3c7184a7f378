package unnamed;

import android.content.ComponentName;
import android.content.Intent;

import com.cyvevel.hideapp.MainActivity;
import com.cyvevel.hideapp.auth.AuthActivity;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * One handler per menu action. The index chosen at construction selects which branch provide runs,
 * and every branch returns Unit.INSTANCE.
 */
public final class ActionHandler implements ValueProvider {
    public final int index;
    public final MainActivity activity;

    public ActionHandler(MainActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final Object provide() {
        LinkedHashMap mapOf;
        switch (this.index) {
            case 0:
                // The settings must be loaded first. throwMissing is expected to throw, and the
                // throw null guarantees the code never continues with a null settings.
                if (activity.settings == null) {
                    CornerTreatment.throwUninitialized("settings");
                    throw null;
                }
                String name = activity.settings.getValues().optString("name");
                name.getClass();
                activity.showEditor("\u684c\u9762\u540d\u79f0", name, new MainActionHandler(activity, 6));
                return Unit.INSTANCE;
            case 1:
                int i = MainActivity.ZERO_VALUE;
                activity.showHome();
                return Unit.INSTANCE;
            case 2:
                int i2 = MainActivity.ZERO_VALUE;
                activity.showSettings("cover");
                return Unit.INSTANCE;
            case 3:
                int i3 = MainActivity.ZERO_VALUE;
                activity.showTransfers(false);
                return Unit.INSTANCE;
            case 4:
                int i4 = MainActivity.ZERO_VALUE;
                activity.showGuide();
                return Unit.INSTANCE;
            case 5:
                int i5 = MainActivity.ZERO_VALUE;
                activity.onBackPressed();
                return Unit.INSTANCE;
            case 6:
                activity.showSettings(activity.settingsSection);
                return Unit.INSTANCE;
            case 7:
                AuthClient authClient = activity.auth;
                if (authClient == null) {
                    CornerTreatment.throwUninitialized("auth");
                    throw null;
                }
                // Without a session the user is sent to sign in first. Only a signed-in user
                // reaches the file picker.
                if (authClient.sessionStore.loadSession() == null) {
                    activity.startActivity(new Intent(activity, AuthActivity.class));
                } else {
                    activity.openFilePicker(true);
                }
                return Unit.INSTANCE;
            case 8:
                int i6 = MainActivity.ZERO_VALUE;
                activity.getSharedPreferences("hide_settings", 0);
                // State 1 is COMPONENT_ENABLED_STATE_ENABLED and flag 1 is DONT_KILL_APP. This
                // re-enables the Launcher alias without killing the running app.
                activity.getPackageManager().setComponentEnabledSetting(new ComponentName(activity, "com.cyvevel.hideapp.Launcher"), 1, 1);
                activity.showToast("\u9ed8\u8ba4\u5165\u53e3\u5df2\u6062\u590d");
                return Unit.INSTANCE;
            case 9:
                activity.showSettings(activity.settingsSection);
                return Unit.INSTANCE;
            case 10:
                int i7 = MainActivity.ZERO_VALUE;
                activity.showTransfers(false);
                return Unit.INSTANCE;
            case 11:
                int i8 = MainActivity.ZERO_VALUE;
                activity.showPhoneSetup();
                return Unit.INSTANCE;
            case 12:
                int i9 = MainActivity.ZERO_VALUE;
                activity.startAuthSync();
                return Unit.INSTANCE;
            case 13:
                int i10 = MainActivity.ZERO_VALUE;
                activity.onBackPressed();
                return Unit.INSTANCE;
            case 14:
                int i11 = MainActivity.ZERO_VALUE;
                activity.showGuide();
                return Unit.INSTANCE;
            case 15:
                int i12 = MainActivity.ZERO_VALUE;
                activity.showAddApp();
                return Unit.INSTANCE;
            case 16:
                int i13 = MainActivity.ZERO_VALUE;
                activity.showSettings("appearance");
                return Unit.INSTANCE;
            case 17:
                int i14 = MainActivity.ZERO_VALUE;
                activity.showHome();
                return Unit.INSTANCE;
            case 18:
                int i15 = MainActivity.ZERO_VALUE;
                activity.showSettings("cover");
                return Unit.INSTANCE;
            case 19:
                int i16 = MainActivity.ZERO_VALUE;
                activity.showSettings("running");
                return Unit.INSTANCE;
            case 20:
                int i17 = MainActivity.ZERO_VALUE;
                activity.showSettings("about");
                return Unit.INSTANCE;
            case 21:
                int i18 = MainActivity.ZERO_VALUE;
                activity.showPro(false);
                return Unit.INSTANCE;
            case 22:
                if (activity.settings == null) {
                    CornerTreatment.throwUninitialized("settings");
                    throw null;
                }
                // The calculator disguise offers extra long-press positions. Every other disguise
                // offers only the title.
                if (CornerTreatment.areEqual(activity.settings.getValues().optString("disguise"), "calculator")) {
                    mapOf = MapUtils.toLinkedMap(new Pair2("=", "\u7b49\u53f7"), new Pair2("0", "\u6570\u5b57 0"), new Pair2("C", "\u6e05\u9664\u952e"), new Pair2("title", "\u6807\u9898"));
                } else {
                    mapOf = MapUtils.toLinkedMap(new Pair2("title", "\u6807\u9898"));
                }
                activity.showChoice("\u957f\u6309\u4f4d\u7f6e", mapOf, new MainActionHandler(activity, 7));
                return Unit.INSTANCE;
            case 23:
                int i19 = MainActivity.ZERO_VALUE;
                activity.saveAndSyncSettings(new DispatchFunction(22));
                return Unit.INSTANCE;
            case 24:
                int i20 = MainActivity.ZERO_VALUE;
                activity.ensureBrandingInstall(false);
                return Unit.INSTANCE;
            case 25:
                int i21 = MainActivity.ZERO_VALUE;
                activity.showChoice("\u754c\u9762\u914d\u8272", MapUtils.toLinkedMap(new Pair2("dark", "\u67d4\u548c\u9752\u8272"), new Pair2("light", "\u67d4\u548c\u84dd\u8272")), new MainActionHandler(activity, 2));
                return Unit.INSTANCE;
            case 26:
                if (activity.settings == null) {
                    CornerTreatment.throwUninitialized("settings");
                    throw null;
                }
                String secret = activity.settings.getValues().optString("secret");
                secret.getClass();
                activity.showEditor("4\u201312 \u4f4d\u6fc0\u6d3b\u6570\u5b57", secret, new MainActionHandler(activity, 0));
                return Unit.INSTANCE;
            case 27:
                int i22 = MainActivity.ZERO_VALUE;
                // Keys are the decimal strings of each value the range yields, starting at 3.
                // Labels append the count suffix, so 5 becomes "5 次".
                IntProgression range = new IntProgression(3, 10, 1);
                int capacity = MapUtils.capacityFor(CollectionUtils3.sizeOrDefault(range));
                // Capacity is never below 16, the HashMap default. LinkedHashMap keeps the choices
                // in ascending order.
                LinkedHashMap linkedHashMap = new LinkedHashMap(capacity >= 16 ? capacity : 16);
                Iterator it = range.iterator();
                while (((RangeIterator) it).hasNext()) {
                    int nextInt = ((RangeIterator) it).nextInt();
                    linkedHashMap.put(String.valueOf(nextInt), nextInt + " 次");
                }
                activity.showChoice("\u8fde\u7eed\u70b9\u51fb\u6b21\u6570", linkedHashMap, new MainActionHandler(activity, 1));
                return Unit.INSTANCE;
            case 28:
                int i23 = MainActivity.ZERO_VALUE;
                // Same construction as above, with values starting at 2 and a seconds suffix.
                IntProgression range2 = new IntProgression(2, 10, 1);
                int capacity2 = MapUtils.capacityFor(CollectionUtils3.sizeOrDefault(range2));
                LinkedHashMap linkedHashMap2 = new LinkedHashMap(capacity2 >= 16 ? capacity2 : 16);
                Iterator it2 = range2.iterator();
                while (((RangeIterator) it2).hasNext()) {
                    int nextInt2 = ((RangeIterator) it2).nextInt();
                    linkedHashMap2.put(String.valueOf(nextInt2), nextInt2 + " 秒");
                }
                activity.showChoice("\u957f\u6309\u79d2\u6570", linkedHashMap2, new MainActionHandler(activity, 3));
                return Unit.INSTANCE;
            // Any index above 28 falls back to the Pro screen.
            default:
                int i24 = MainActivity.ZERO_VALUE;
                activity.showPro(false);
                return Unit.INSTANCE;
        }
    }
}
