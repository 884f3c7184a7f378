/*
 * Runnable that fills the given MainActivity with the screen shown after an app is installed into
 * the internal list. It marks the activity as off the home screen and builds a header with a card
 * for the app's label, package and version. It then adds captions that depend on whether the
 * package was copied and whether the automatic launch failed, followed by three buttons. The
 * finished layout is handed to setScreenContent.
 */
package unnamed;

import android.widget.LinearLayout;

import com.cyvevel.hideapp.MainActivity;

public final class InstallResultRunnable implements Runnable {
    public final MainActivity activity;
    public final AppInfo info;
    /**
     * Non-null means the app was installed but launching it automatically failed, and its
     * description is added as a caption.
     */
    public final Throwable error;
    /**
     * When true, an extra caption explains that the package was copied on its own and the system's
     * original app and its data are unchanged.
     */
    public final boolean copied;

    public InstallResultRunnable(MainActivity activity, AppInfo info, Throwable error, boolean copied) {
        this.activity = activity;
        this.info = info;
        this.error = error;
        this.copied = copied;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        // A destroyed activity gets no screen at all, so nothing below runs.
        if (!activity.isDestroyed()) {
            activity.homeShown = false;
            activity.currentScreen = "result";
            // activity.ui is read again before every use. A null read goes to
            // CommonUtils.throwUninitialized and then throw null, so no later step runs.
            LayoutBuilder ui = activity.ui;
            if (ui == null) {
                CommonUtils.throwUninitialized("ui");
                throw null;
            }

            LinearLayout layout = ui.createHeader("内部安装成功");
            ui = activity.ui;
            if (ui == null) {
                CommonUtils.throwUninitialized("ui");
                throw null;
            }

            AppInfo info = this.info;
            // The card body is the package name, a newline, the word for version and then the
            // version, joined by concatTriple.
            ui.addCard(layout, info.label, StringUtils.concatTriple(info.packageName, "\n版本 ", info.version));
            ui = activity.ui;
            if (ui == null) {
                CommonUtils.throwUninitialized("ui");
                throw null;
            }

            ui.addCaption(layout, "已保存到内部应用列表。可从助手打开，或长按列表项进行管理。");
            if (this.copied) {
                ui = activity.ui;
                if (ui == null) {
                    CommonUtils.throwUninitialized("ui");
                    throw null;
                }

                ui.addCaption(layout, "安装包已独立复制，系统原应用及其数据未改变。先测试内部应用并备份原数据；如需隐藏原图标，可自行卸载原应用，内部副本仍保留。");
            }

            Throwable error = this.error;
            if (error != null) {
                ui = activity.ui;
                if (ui == null) {
                    CommonUtils.throwUninitialized("ui");
                    throw null;
                }

                ui.addCaption(layout, "已安装，但自动启动失败。\n".concat(CommonUtils.describe(error)));
            }

            ui = activity.ui;
            if (ui == null) {
                CommonUtils.throwUninitialized("ui");
                throw null;
            }

            // The primary button opens the installed app through ActionTask with code 5. The two
            // secondary buttons use ActionHandler codes 15 and 17, labelled to add more apps and
            // to return to the app list.
            layout.addView(ui.createButton("打开应用", true, new ActionTask(activity, info, 5)));
            ui = activity.ui;
            if (ui == null) {
                CommonUtils.throwUninitialized("ui");
                throw null;
            }

            layout.addView(ui.createButton("继续添加应用", false, new ActionHandler(activity, 15)));
            ui = activity.ui;
            if (ui == null) {
                CommonUtils.throwUninitialized("ui");
                throw null;
            }

            layout.addView(ui.createButton("返回应用列表", false, new ActionHandler(activity, 17)));
            ui = activity.ui;
            if (ui == null) {
                CommonUtils.throwUninitialized("ui");
                throw null;
            }

            // The layout is handed over only here, after every child has been added.
            ui.setScreenContent(layout, false);
        }
    }
}
