package unnamed;

import java.util.Comparator;

/**
 * Orders FileEntry rows: first by base (folders first), then by the chosen sort. Newer and larger
 * files come first; ties and NAME fall back to the lowercased name.
 */
public final class FileComparator implements Comparator {
    public final Comparator base;
    public final SortOrder sort;

    public FileComparator(Comparator base, SortOrder sort) {
        this.base = base;
        this.sort = sort;
    }

    @Override
    public final int compare(Object a, Object b) {
        int result = this.base.compare(a, b);
        if (result != 0) {
            return result;
        }
        FileEntry first = (FileEntry) a;
        FileEntry second = (FileEntry) b;
        switch (this.sort.ordinal()) {
            case 0:
                break;
            case 1:
                result = Long.compare(second.modified, first.modified);
                break;
            case 2:
                result = Long.compare(second.size, first.size);
                break;
            default:
                throw new UnreachableException();
        }
        return result != 0 ? result : first.name.compareTo(second.name);
    }
}
