package unnamed;

import com.cyvevel.hideapp.picker.FilePickerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

/**
 * Visitor of a storage walk (AppUtils.walkFiles) that collects descriptors into found and answers
 * whether it kept the entry. Kind 0 keeps the files of the picker's type (a category scan); kind 1
 * keeps folders and files of the picker's type whose name contains query (already lowercased).
 * Known descriptors, keyed by path, are reused while the file is unchanged.
 */
public final class SearchVisitor implements Mapper {
    public final String query;
    public final FilePickerActivity activity;
    public final Map known;
    public final ArrayList found;
    public final int kind;

    public SearchVisitor(String query, FilePickerActivity activity, Map known, ArrayList found, int kind) {
        this.query = query;
        this.activity = activity;
        this.known = known;
        this.found = found;
        this.kind = kind;
    }

    @Override // unnamed.Mapper
    public final Object apply(Object visited) {
        File file = (File) visited;
        switch (this.kind) {
            case 0: {
                if (file.isDirectory()) {
                    return Boolean.FALSE;
                }
                FileDescriptorInfo entry = FilePickerActivity.refreshDescriptor(file, (FileDescriptorInfo) this.known.get(file.getPath()));
                if (!this.activity.matchesFileType(entry.info)) {
                    return Boolean.FALSE;
                }
                this.found.add(entry);
                return Boolean.TRUE;
            }
            default: {
                // The name is tested first, so only matching files have their header read.
                if (!file.getName().toLowerCase(Locale.ROOT).contains(this.query)) {
                    return Boolean.FALSE;
                }
                FileDescriptorInfo entry = FilePickerActivity.refreshDescriptor(file, (FileDescriptorInfo) this.known.get(file.getPath()));
                if (!entry.isDirectory && !this.activity.matchesFileType(entry.info)) {
                    return Boolean.FALSE;
                }
                this.found.add(entry);
                return Boolean.TRUE;
            }
        }
    }
}
