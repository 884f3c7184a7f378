package unnamed;

import java.io.File;
import java.util.Comparator;

/**
 * Comparators chosen by kind: 0 puts folders before files (FileEntry), 1 puts newer files first
 * (File, by modification time; ScanCache keeps the newest cache files).
 */
public final class SortComparator implements Comparator {
    public final int kind;

    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object a, Object b) {
        switch (this.kind) {
            case 0:
                return Boolean.compare(((FileEntry) b).isDirectory, ((FileEntry) a).isDirectory);
            default:
                return Long.compare(((File) b).lastModified(), ((File) a).lastModified());
        }
    }
}
