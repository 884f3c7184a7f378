package unnamed;

import com.cyvevel.hideapp.MainActivity;

/**
 * "返回本机应用" on the confirm screen of an installed app: reopens the installed-app picker. An
 * update goes back with the package it updates as the target, as ActionTask kind 11 opened it.
 */
public final class HostAppReturnAction implements ValueProvider {
    public final MainActivity activity;
    public final boolean update;
    public final String packageName;

    public HostAppReturnAction(MainActivity activity, boolean update, String packageName) {
        this.activity = activity;
        this.update = update;
        this.packageName = packageName;
    }

    @Override
    public final Object provide() {
        activity.openInstalledAppPicker(update ? packageName : null);
        return Unit.INSTANCE;
    }
}
