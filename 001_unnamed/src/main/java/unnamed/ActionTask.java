/*
 * Runs one of twelve actions on a single app entry when provide() is called; any kind outside 0 to
 * 11 builds the uninstall confirmation screen. Kinds 2, 5, 7 and 9 do no work themselves: each
 * hands a labelled ActionTask of kind 4, 6, 0 or 3 to activity.runWorkTask. The other kinds act at
 * once on the engine, on BlackBoxCore or on the activity's screens. The confirmation screen's
 * buttons carry kinds 1 and 2, so confirming leads through kind 2 to the kind 4 uninstall.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import com.cyvevel.hideapp.MainActivity;

import top.drararen.blackbox.BlackBoxCore;

// Deferred actions on an app entry in MainActivity; the action is selected by `kind`.
public final class ActionTask implements ValueProvider {
    public final AppInfo target;
    public final MainActivity activity;
    /**
     * Chosen once at construction; provide() switches on it on every call.
     */
    public final int kind;
    public ActionTask(MainActivity activity, AppInfo app, int kind) { this.kind = kind; this.activity = activity; this.target = app; }
    // Stops the app's process (kind 10).
    public ActionTask(AppInfo app, MainActivity activity) { this.kind = 10; this.target = app; this.activity = activity; }
    @Override
    public final Object provide() {
            switch (this.kind) {
            case 0: {
                HideAppManager engine = activity.engine;
                // A null engine is reported through CommonUtils.throwUninitialized before any
                // launch. Kinds 0, 3 and 6 launch the same way and differ only in whether kind 7,
                // 9 or 5 queued them.
                if (engine == null) { CommonUtils.throwUninitialized("engine"); throw null; }
                engine.launchApp(target.packageName);
                return Unit.INSTANCE;
            }
            case 1: {
                activity.showAppDetail(target);
                return Unit.INSTANCE;
            }
            case 2: {
                // The label is "卸载 " joined to the app label by concatPair, and the queued task is
                // the kind 4 uninstall.
                activity.runWorkTask(StringUtils.concatPair("卸载 ", target.label), new ActionTask(activity, target, 4));
                return Unit.INSTANCE;
            }
            case 3: {
                HideAppManager engine = activity.engine;
                if (engine == null) { CommonUtils.throwUninitialized("engine"); throw null; }
                engine.launchApp(target.packageName);
                return Unit.INSTANCE;
            }
            case 4: {
                // The engine must be initialized even here, though the uninstall itself goes
                // straight through BlackBoxCore.
                if (activity.engine == null) { CommonUtils.throwUninitialized("engine"); throw null; }
                String packageName = target.packageName;
                // Removes the package for user id 0 only.
                BlackBoxCore.get().uninstallPackageAsUser(packageName, 0);
                AuthSessionStore cloud = activity.cloud;
                if (cloud == null) { CommonUtils.throwUninitialized("cloud"); throw null; }
                AuthClient auth = activity.auth;
                if (auth == null) { CommonUtils.throwUninitialized("auth"); throw null; }
                // Settings are synced only after the uninstall call returns, using the auth
                // client.
                cloud.syncSettings(auth);
                // The follow-up MainActivityTask of kind 6 is posted to mainHandler, so it runs on
                // that handler's thread after the sync.
                activity.mainHandler.post(new MainActivityTask(activity, 6));
                return Unit.INSTANCE;
            }
            case 5: {
                activity.runWorkTask(StringUtils.concatPair("启动 ", target.label), new ActionTask(activity, target, 6));
                return Unit.INSTANCE;
            }
            case 6: {
                HideAppManager engine = activity.engine;
                if (engine == null) { CommonUtils.throwUninitialized("engine"); throw null; }
                engine.launchApp(target.packageName);
                return Unit.INSTANCE;
            }
            case 7: {
                activity.runWorkTask(StringUtils.concatPair("启动 ", target.label), new ActionTask(activity, target, 0));
                return Unit.INSTANCE;
            }
            case 8: {
                activity.showAppDetail(target);
                return Unit.INSTANCE;
            }
            case 9: {
                activity.runWorkTask(StringUtils.concatPair("启动 ", target.label), new ActionTask(activity, target, 3));
                return Unit.INSTANCE;
            }
            case 10: {
                String packageName = target.packageName;
                BlackBoxCore.get().stopPackage(packageName, 0);
                activity.showToast("进程已停止");
                return Unit.INSTANCE;
            }
            case 11: {
                activity.openInstalledAppPicker(target.packageName);
                return Unit.INSTANCE;
            }
            default: {
                // The screen state is switched before the UI is built, so homeShown and
                // currentScreen already read as "delete" while the buttons are created.
                activity.homeShown = false;
                activity.currentScreen = "delete";
                LayoutBuilder ui = activity.ui;
                // activity.ui is re-read and re-checked before each use.
                if (ui == null) { CommonUtils.throwUninitialized("ui"); throw null; }
                LinearLayout root = ui.createHeader("卸载内部副本");
                LayoutBuilder ui1 = activity.ui;
                if (ui1 == null) { CommonUtils.throwUninitialized("ui"); throw null; }
                ui1.addCaption(root, "删除 " + target.label + " 的内部副本及全部本机数据？此操作无法撤回，系统安装的原应用不受影响。");
                LayoutBuilder ui2 = activity.ui;
                if (ui2 == null) { CommonUtils.throwUninitialized("ui"); throw null; }
                // Cancel runs kind 1, which reopens the app's detail view.
                View cancel = ui2.createButton("取消", true, new ActionTask(activity, target, 1));
                root.addView(cancel);
                LayoutBuilder ui3 = activity.ui;
                if (ui3 == null) { CommonUtils.throwUninitialized("ui"); throw null; }
                // Confirm runs kind 2, which queues the kind 4 uninstall as a work task.
                View del = ui3.createButton("确认卸载", false, new ActionTask(activity, target, 2));
                root.addView(del);
                LayoutBuilder ui4 = activity.ui;
                if (ui4 == null) { CommonUtils.throwUninitialized("ui"); throw null; }
                // Nothing is shown until setScreenContent receives the finished root with caption
                // and both buttons.
                ui4.setScreenContent(root, false);
                return Unit.INSTANCE;
            }
        }
    }
}
