package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import com.cyvevel.hideapp.MainActivity;

import top.drararen.blackbox.BlackBoxCore;

// Deferred actions on an app entry in MainActivity; the action is selected by `kind`.
public final class ActionTask implements ValueProvider {
    /**
     * Kinds 4 and 10 are also created inside this class, as follow-up and stop actions.
     */
    public final AppInfo target;
    public final MainActivity activity;
    public final int kind;
    public ActionTask(MainActivity a, AppInfo app, int kind) { this.kind = kind; this.activity = a; this.target = app; }
    // Stops the app's process (kind 10).
    public ActionTask(AppInfo app, MainActivity a) { this.kind = 10; this.target = app; this.activity = a; }
    @Override
    public final Object provide() {
            // Kinds 0, 3 and 6 launch the app. Kinds 2, 5, 7 and 9 queue a work task that runs
            // kind 4, 6, 0 or 3. Kinds 1 and 8 show details, 11 opens the picker, 10 stops the
            // process, and any other kind shows the uninstall confirmation.
            switch (this.kind) {
            case 0: {
                AppInfo target = this.target;
                MainActivity a = this.activity;
                HideAppManager engine = a.engine;
                // A null engine is reported, then throw null raises a NullPointerException.
                if (engine == null) { CornerTreatment.throwUninitialized("engine"); throw null; }
                engine.launchApp(target.packageName);
                return Unit.INSTANCE;
            }
            case 1: {
                AppInfo target = this.target;
                MainActivity a = this.activity;
                a.showAppDetail(target);
                return Unit.INSTANCE;
            }
            case 2: {
                AppInfo target = this.target;
                MainActivity a = this.activity;
                a.runWorkTask(StringUtils2.concatPair("卸载 ", target.label), new ActionTask(a, target, 4));
                return Unit.INSTANCE;
            }
            case 3: {
                AppInfo target = this.target;
                MainActivity a = this.activity;
                HideAppManager engine = a.engine;
                if (engine == null) { CornerTreatment.throwUninitialized("engine"); throw null; }
                engine.launchApp(target.packageName);
                return Unit.INSTANCE;
            }
            case 4: {
                AppInfo target = this.target;
                MainActivity a = this.activity;
                // The engine is required here, although the uninstall itself goes through
                // BlackBoxCore.
                if (a.engine == null) { CornerTreatment.throwUninitialized("engine"); throw null; }
                String packageName = target.packageName;
                // Removes the package for user 0 only.
                BlackBoxCore.get().uninstallPackageAsUser(packageName, 0);
                AuthSessionStore cloud = a.cloud;
                if (cloud == null) { CornerTreatment.throwUninitialized("cloud"); throw null; }
                AuthClient auth = a.auth;
                if (auth == null) { CornerTreatment.throwUninitialized("auth"); throw null; }
                // Settings are synced only after the uninstall call returns. The follow-up task is
                // then posted to mainHandler instead of running inline.
                cloud.syncSettings(auth);
                a.mainHandler.post(new MainActivityTask(a, 6));
                return Unit.INSTANCE;
            }
            case 5: {
                AppInfo target = this.target;
                MainActivity a = this.activity;
                a.runWorkTask(StringUtils2.concatPair("启动 ", target.label), new ActionTask(a, target, 6));
                return Unit.INSTANCE;
            }
            case 6: {
                AppInfo target = this.target;
                MainActivity a = this.activity;
                HideAppManager engine = a.engine;
                if (engine == null) { CornerTreatment.throwUninitialized("engine"); throw null; }
                engine.launchApp(target.packageName);
                return Unit.INSTANCE;
            }
            case 7: {
                AppInfo target = this.target;
                MainActivity a = this.activity;
                a.runWorkTask(StringUtils2.concatPair("启动 ", target.label), new ActionTask(a, target, 0));
                return Unit.INSTANCE;
            }
            case 8: {
                AppInfo target = this.target;
                MainActivity a = this.activity;
                a.showAppDetail(target);
                return Unit.INSTANCE;
            }
            case 9: {
                AppInfo target = this.target;
                MainActivity a = this.activity;
                a.runWorkTask(StringUtils2.concatPair("启动 ", target.label), new ActionTask(a, target, 3));
                return Unit.INSTANCE;
            }
            case 10: {
                AppInfo target = this.target;
                MainActivity a = this.activity;
                String packageName = target.packageName;
                // Stops the package for user 0 only.
                BlackBoxCore.get().stopPackage(packageName, 0);
                a.showToast("进程已停止");
                return Unit.INSTANCE;
            }
            case 11: {
                AppInfo target = this.target;
                MainActivity a = this.activity;
                a.openInstalledAppPicker(target.packageName);
                return Unit.INSTANCE;
            }
            default: {
                AppInfo target = this.target;
                MainActivity a = this.activity;
                // Marks the screen as no longer home, so state stays consistent with the
                // confirmation page shown below.
                a.homeShown = false;
                a.currentScreen = "delete";
                LayoutBuilder ui = a.ui;
                // a.ui is re-read and re-checked before each use.
                if (ui == null) { CornerTreatment.throwUninitialized("ui"); throw null; }
                LinearLayout root = ui.createHeader("卸载内部副本");
                LayoutBuilder ui1 = a.ui;
                if (ui1 == null) { CornerTreatment.throwUninitialized("ui"); throw null; }
                ui1.addCaption(root, "删除 " + target.label + " 的内部副本及全部本机数据？此操作无法撤回，系统安装的原应用不受影响。");
                LayoutBuilder ui2 = a.ui;
                if (ui2 == null) { CornerTreatment.throwUninitialized("ui"); throw null; }
                // Cancel returns to details (kind 1). Confirm queues the uninstall (kind 2, then
                // 4).
                View cancel = ui2.createButton("取消", true, new ActionTask(a, target, 1));
                root.addView(cancel);
                LayoutBuilder ui3 = a.ui;
                if (ui3 == null) { CornerTreatment.throwUninitialized("ui"); throw null; }
                View del = ui3.createButton("确认卸载", false, new ActionTask(a, target, 2));
                root.addView(del);
                LayoutBuilder ui4 = a.ui;
                if (ui4 == null) { CornerTreatment.throwUninitialized("ui"); throw null; }
                ui4.setScreenContent(root, false);
                return Unit.INSTANCE;
            }
        }
    }
}
