package unnamed;

import com.cyvevel.hideapp.MainActivity;

import java.io.File;

/**
 * Installing an APK file into the engine. Kind 1 is the confirm button: it queues kind 0 as a work
 * task; kind 0 runs on the worker and installs. The file is the user's own, so it is not deleted.
 */
public final class InstallTask implements ValueProvider {
    public final MainActivity activity;
    public final File file;
    public final String label;
    public final int kind;

    public InstallTask(MainActivity activity, File file, String label, int kind) {
        this.activity = activity;
        this.file = file;
        this.label = label;
        this.kind = kind;
    }

    @Override
    public final Object provide() {
        switch (kind) {
            case 0:
                activity.installApkFile(file, label, false);
                return Unit.INSTANCE;
            default:
                activity.runWorkTask("正在安装到内部…", new InstallTask(activity, file, label, 0));
                return Unit.INSTANCE;
        }
    }
}
