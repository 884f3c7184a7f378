package unnamed;

import java.io.File;

/**
 * One described file of a picker list. size and lastModified are the values seen when it was
 * described, so a changed file can be told apart (FilePickerActivity.refreshDescriptor).
 */
public final class FileDescriptorInfo {
    public final File file;
    public final FileInfo info;
    public final boolean isDirectory;
    public final long size;
    public final long lastModified;

    public FileDescriptorInfo(File file, FileInfo info, boolean isDirectory, long size, long lastModified) {
        this.file = file;
        this.info = info;
        this.isDirectory = isDirectory;
        this.size = size;
        this.lastModified = lastModified;
    }
}
