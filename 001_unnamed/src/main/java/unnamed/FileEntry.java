package unnamed;

import java.io.File;

/**
 * A file with the keys it is sorted by (FilePickerActivity.sortFiles); name is lowercased.
 */
public final class FileEntry {
    public final File file;
    public final boolean isDirectory;
    public final String name;
    public final long modified;
    public final long size;

    public FileEntry(File file, boolean isDirectory, String name, long modified, long size) {
        this.file = file;
        this.isDirectory = isDirectory;
        this.name = name;
        this.modified = modified;
        this.size = size;
    }
}
