package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import top.drararen.blackbox.BlackBoxCore;
import top.drararen.blackbox.entity.pm.InstallResult;

/**
 * The app's hand to outside services, by kind: 0 is MainActivity's engine, the app container that
 * holds the hidden apps (all in its user 0); 1 is AuthClient's API client; 2 loads the custom
 * launcher icon that the settings name.
 */
public final class HideAppManager {
    /** The engine's user that every hidden app lives in. */
    public static final int USER_ID = 0;
    /** Apps the free plan may hold; PRO lifts the limit. */
    public static final int FREE_APP_LIMIT = 2;

    public final Context context;
    public final int kind;

    public HideAppManager(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    /**
     * The apps inside the engine, in the engine's order. Label and icon are read from each app's
     * own APK inside the engine; an app whose label cannot be read shows its package name.
     */
    public final List<AppInfo> listInstalledApps() {
        PackageManager pm = context.getPackageManager();
        ArrayList<AppInfo> apps = new ArrayList<>();
        for (PackageInfo info : BlackBoxCore.get().getInstalledPackages(0, USER_ID)) {
            ApplicationInfo app = info.applicationInfo;
            String label;
            Drawable icon;
            try {
                label = app.loadLabel(pm).toString();
            } catch (Throwable e) {
                label = info.packageName;
            }
            try {
                icon = app.loadIcon(pm);
            } catch (Throwable e) {
                icon = null;
            }
            apps.add(new AppInfo(info.packageName, label, info.versionName == null ? "" : info.versionName, icon));
        }
        return apps;
    }

    /**
     * Puts the APK into the engine, as a new app or as an update of the app with its package, whose
     * data the engine keeps. Without PRO a new app beyond the free limit is refused before
     * anything is installed; an update never counts against it.
     */
    public final AppInfo importApk(File apk, boolean pro) {
        PackageInfo archive = context.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0);
        if (archive == null) {
            throw new IllegalArgumentException("APK_INVALID: 无法解析此 APK，请确认文件完整且为独立 APK");
        }
        if (!pro && !BlackBoxCore.get().isInstalled(archive.packageName, USER_ID)
                && listInstalledApps().size() >= FREE_APP_LIMIT) {
            throw new IllegalStateException("APP_LIMIT_REACHED: 免费版最多 " + FREE_APP_LIMIT + " 款内部应用，请激活 PRO 或先卸载一个");
        }
        InstallResult result = BlackBoxCore.get().installPackageAsUser(apk, USER_ID);
        if (!result.success) {
            throw new IllegalStateException("INSTALL_FAILED: " + result.msg);
        }
        for (AppInfo app : listInstalledApps()) {
            if (app.packageName.equals(result.packageName)) {
                return app;
            }
        }
        throw new IllegalStateException("INSTALL_FAILED: 安装后未找到 " + result.packageName);
    }

    /**
     * Starts the app inside the engine; a refusal of the engine is an error. In compatibility mode
     * (settings key engine) the app's old process is stopped first.
     */
    public final void launchApp(String packageName) {
        if ("compatibility".equals(new HideSettings(context).getValues().optString("engine"))) {
            BlackBoxCore.get().stopPackage(packageName, USER_ID);
        }
        if (!BlackBoxCore.get().launchApk(packageName, USER_ID)) {
            throw new IllegalStateException("LAUNCH_FAILED: 无法启动 " + packageName + "，请尝试停止进程后重试");
        }
    }

    /**
     * The custom icon's PNG. iconPath is the server's address of the icon (…?id=<sha256>); the copy
     * kept in files/custom-icon.png is used when its hash is that id, otherwise the icon is fetched
     * with the stored session and kept.
     */
    public final byte[] loadIcon(String iconPath) {
        try {
            String id = iconPath.substring(iconPath.lastIndexOf('=') + 1);
            File file = new File(context.getFilesDir(), "custom-icon.png");
            if (file.isFile()) {
                byte[] bytes = AppUtils.readBytes(file);
                if (sha256Hex(bytes).equals(id)) {
                    return bytes;
                }
            }
            File part = new File(context.getFilesDir(), "custom-icon.png.part");
            new AuthClient(context).download(iconPath, part, new DownloadIgnored());
            byte[] bytes = AppUtils.readBytes(part);
            if (!sha256Hex(bytes).equals(id)) {
                part.delete();
                throw new IllegalStateException("ICON_INVALID: 图标校验失败");
            }
            if (!part.renameTo(file)) {
                throw new IllegalStateException("ICON_SAVE_FAILED: 无法保存图标");
            }
            return bytes;
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * A request to the account server without a session: defaults bit 4 leaves out the access
     * token, as the sign-in, registration and device-code requests need.
     */
    public static JSONObject callApi(HideAppManager client, int api, JSONObject body, int defaults) {
        return AuthClient.post(api, body, null);
    }

    public static String sha256Hex(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /** The icon is small, so its download progress is not shown. */
    public static final class DownloadIgnored implements BiMapper {
        @Override
        public Object reportDownloadProgress(Object first, Object second) {
            return Unit.INSTANCE;
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
