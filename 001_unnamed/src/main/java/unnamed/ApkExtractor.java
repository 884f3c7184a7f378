/*
 * Copies an installed app's base APK into the activity's cache directory, checks it, and passes it
 * to the activity's installer. Mode 0 does the work: it rejects apps with split APKs, unreadable
 * sources and sizes out of range, copies through a ".part" file while watching for size changes,
 * renames the copy to its staged name, and confirms the package name before calling
 * installApkFile. Any other mode only schedules a mode-0 extractor through runWorkTask with a
 * progress message. Checked exceptions leave provide() unwrapped through sneakyThrow.
 */
package unnamed;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.cyvevel.hideapp.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.UUID;

public final class ApkExtractor implements ValueProvider {
    /**
     * 0 runs the extraction in this call, and any other value only schedules a mode-0 copy of this
     * object.
     */
    public final int mode;
    public final MainActivity activity;
    public final String packageName;
    public final String appLabel;
    public ApkExtractor(final MainActivity activity, final String packageName, final String appLabel, final int mode) {
        this.mode = mode; this.activity = activity; this.packageName = packageName; this.appLabel = appLabel;
    }

    @Override public final Object provide() {
        try {
            switch (mode) {
                case 0: {
                    // Runs before a new copy is staged and before pendingApk is overwritten
                    // further down.
                    activity.deleteTempApk();
                    ApplicationInfo app = activity.getPackageManager().getPackageInfo(packageName, 0).applicationInfo;
                    if (app == null) {
                        DispatchFunction.throwIllegalState("SOURCE_APK_UNREADABLE: 应用已不可用");
                        return null;
                    }

                    // A random UUID in the name keeps repeated extractions from picking the same
                    // cache file.
                    final File staged = new File(activity.getCacheDir(), "installed-" + UUID.randomUUID() + ".apk");
                    final File source = new File(app.sourceDir);
                    // A null splitSourceDirs becomes an empty list, so only apps with at least one
                    // split are rejected below.
                    final List<String> splits = CollectionUtils.listOf(app.splitSourceDirs != null ? app.splitSourceDirs : new String[0]);

                    if (!splits.isEmpty()) {
                        DispatchFunction.throwArgumentMessage("SPLIT_APK_UNSUPPORTED: 此应用包含 " + splits.size() + " 个分包，当前不能直接提取为独立 APK；请选择开发者提供的完整通用 APK");
                        return null;
                    }
                    if (!source.isFile() || !source.canRead()) {
                        DispatchFunction.throwIllegalArgument("SOURCE_APK_UNREADABLE: 系统安装包无法读取，应用可能已卸载或固件禁止访问");
                        return null;
                    }

                    // The size is read once and the copy loop compares against it. The accepted
                    // range is 128 bytes up to 536,870,912 bytes (512 MiB), both inclusive.
                    final long initialSize = source.length();
                    if (initialSize < 128 || initialSize > 512 * 1024 * 1024) {
                        DispatchFunction.throwIllegalArgument("APK_SIZE_INVALID: 仅支持 512 MB 以内的独立 APK");
                        return null;
                    }

                    // Canonical paths are compared so the staging target can never resolve to the
                    // source file itself.
                    final File candidate = source.getCanonicalFile();
                    final File target = staged.getCanonicalFile();
                    if (CommonUtils.areEqual(candidate, target)) {
                        DispatchFunction.throwIllegalArgument("SOURCE_APK_INVALID: 不能覆盖系统原安装包");
                        return null;
                    }

                    // Bytes go to a ".part" sibling, so the staged name only appears after a full,
                    // size-checked copy is renamed into place.
                    final File part = new File(staged.getParentFile(), staged.getName() + ".part");
                    try {
                        try (final FileInputStream input = new FileInputStream(source);
                             final FileOutputStream output = new FileOutputStream(part)) {
                            final byte[] buffer = new byte[65536];
                            long copied = 0;
                            int read;
                            while ((read = input.read(buffer)) >= 0) {
                                copied += read;
                                // Stops as soon as more bytes arrive than were recorded. For
                                // example, if 1000 bytes were recorded and the file grows to 1500,
                                // the read that pushes copied past 1000 throws.
                                if (copied > 512L * 1024 * 1024 || copied > initialSize)
                                    throw new IllegalStateException("SOURCE_APK_CHANGED: 提取期间原应用更新，请重新选择");
                                output.write(buffer, 0, read);
                            }
                            // Catches a file that shrank, where fewer bytes were copied, or one
                            // whose length changed after the loop.
                            if (copied != initialSize || source.length() != initialSize) {
                                throw new IllegalStateException("SOURCE_APK_CHANGED: 提取期间安装包发生变化，请重新选择");
                            }
                        }
                        if (!part.renameTo(staged)) {
                            throw new IllegalStateException("SOURCE_APK_COPY_FAILED: 无法保存内部安装包，请检查可用空间");
                        }
                    } catch (final Throwable e) {
                        part.delete();
                        throw e;
                    }
                    // After a successful rename the ".part" file no longer exists, so this delete
                    // just returns false.
                    part.delete();

                    // pendingApk is set before the package-name check, so the activity holds the
                    // staged file even if that check fails.
                    activity.pendingApk = staged;
                    final PackageInfo archive = activity.getPackageManager().getPackageArchiveInfo(staged.getPath(), 0);
                    // An archive that cannot be parsed gives null, which never equals packageName
                    // and ends in the error.
                    if (!CommonUtils.areEqual(archive != null ? archive.packageName : null, packageName)) {
                        DispatchFunction.throwIllegalState("SOURCE_APK_CHANGED: 提取包名校验失败，请重新选择");
                        return null;
                    }
                    activity.installApkFile(staged, appLabel, true);
                    return Unit.INSTANCE;
                }
                default: {
                    // A fresh extractor in mode 0 is handed over, so the copy runs inside
                    // runWorkTask and not in this call.
                    activity.runWorkTask("正在提取并安装…", new ApkExtractor(activity, packageName, appLabel, 0));
                    return Unit.INSTANCE;
                }
            }
        } catch (final Throwable thrown) {
            // The original exception leaves unchanged, without a wrapping RuntimeException.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The cast to T is erased, so the compiler accepts a checked throwable here. The
        // RuntimeException return type lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}
