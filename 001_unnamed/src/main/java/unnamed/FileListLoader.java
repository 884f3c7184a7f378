package unnamed;

import com.cyvevel.hideapp.picker.FilePickerActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Loads a category for FilePickerActivity.openCategory on the scan thread: "recent" reads the
 * selection history, any other category scans every storage root for files of the picker's type.
 * Arguments as for every browse loader: known descriptors by path, the cancel check and the
 * progress callback. Returns a Snapshot.
 */
public final class FileListLoader implements TripleArgFunction {
    public final String category;
    public final FilePickerActivity activity;
    public final ArrayList roots;

    public FileListLoader(String category, FilePickerActivity activity, ArrayList roots) {
        this.category = category;
        this.activity = activity;
        this.roots = roots;
    }

    @Override // unnamed.TripleArgFunction
    public final Object invoke(Serializable first, Object second, Object third) {
        Map known = (Map) first;
        ValueProvider cancelCheck = (ValueProvider) second;
        TripleArgFunction progress = (TripleArgFunction) third;
        ArrayList found = new ArrayList();
        if (this.category.equals("recent")) {
            // The history is kept in selection order, so the list is never truncated.
            for (File file : (List<File>) this.activity.loadRecentFiles()) {
                found.add(FilePickerActivity.refreshDescriptor(file, (FileDescriptorInfo) known.get(file.getPath())));
            }
            return new Snapshot(found, false, 6);
        }
        boolean truncated = false;
        for (Object root : this.roots) {
            // Same caps as a search: 500 kept files, 50000 entries seen per root.
            WalkResult result = AppUtils.walkFiles((File) root, cancelCheck, 500, 50000, progress,
                    new SearchVisitor(null, this.activity, known, found, 0));
            truncated = truncated || result.truncated;
        }
        return new Snapshot(found, truncated, 4);
    }
}
