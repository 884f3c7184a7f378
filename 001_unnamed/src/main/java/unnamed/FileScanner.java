/*
 * Runs one of two background file scans for the file picker and returns a Snapshot of matching
 * descriptors. Mode 0 lists one directory, refreshes each child against a map of known descriptors
 * keyed by path, and drops files whose type the picker rejects. Any other mode walks the storage
 * root and collects matches for a query through a visitor. Both modes poll a cancel check supplied
 * by the caller.
 */
package unnamed;

import com.cyvevel.hideapp.picker.FilePickerActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public final class FileScanner implements TripleArgFunction {
    public final int mode;
    public final Object argument;
    public final FilePickerActivity activity;

    public FileScanner(Object argument, FilePickerActivity activity, int mode) {
        this.mode = mode;
        this.argument = argument;
        this.activity = activity;
    }

    @Override // unnamed.TripleArgFunction
    public final Object invoke(Serializable knownArg, Object cancelArg, Object callbackArg) {
        int mode = this.mode;
        Object target = this.argument;
        switch (mode) {
            case 0:
                {
                    File directory = (File) target;
                    Map known = (Map) knownArg;
                    ValueProvider cancelCheck = (ValueProvider) cancelArg;
                    TripleArgFunction progress = (TripleArgFunction) callbackArg;
                    // listFiles returns null when the directory cannot be read. That case raises
                    // an error instead of returning an empty snapshot.
                    File[] children = directory.listFiles();
                    Snapshot snapshot = null;
                    if (children != null) {
                        ArrayList found = new ArrayList();
                        for (File child : children) {
                            FileDescriptorInfo entry;
                            // Once the scan is cancelled, the loop keeps going but adds nothing,
                            // so the snapshot holds only what was found before cancellation.
                            if (!((Boolean) cancelCheck.provide()).booleanValue()) {
                                entry = FilePickerActivity.refreshDescriptor(child, (FileDescriptorInfo) known.get(child.getPath()));
                                // Directories are always kept; only plain files go through the
                                // type filter.
                                if (!entry.isDirectory) {
                                    FileInfo info = entry.info;
                                    if (!this.activity.matchesFileType(info)) {
                                        entry = null;
                                    }
                                }
                            } else {
                                entry = null;
                            }
                            if (entry != null) {
                                found.add(entry);
                            }
                        }
                        // Flag value 6 has bit 2 set, so this snapshot's truncated flag is always
                        // false.
                        snapshot = new Snapshot(found, false, 6);
                    } else {
                        DispatchFunction.throwIllegalState(StringUtils.concatPair("\u65e0\u6cd5\u8bfb\u53d6\u76ee\u5f55: ", directory.getPath()));
                    }
                    return snapshot;
                }
            default:
                {
                    String query = (String) target;
                    Map known = (Map) knownArg;
                    ValueProvider cancelCheck = (ValueProvider) cancelArg;
                    TripleArgFunction progress = (TripleArgFunction) callbackArg;
                    ArrayList found = new ArrayList();
                    // The walk limits are passed as 500 and 50000. The visitor fills found, and
                    // the walk result supplies the truncated flag.
                    WalkResult result = AppUtils.walkFiles(AppUtils.storageRoot(), cancelCheck, 500, 50000, progress, new SearchVisitor(query, this.activity, known, found, 1));
                    // Flag 4 lacks bit 2, so the walk's truncated value is kept.
                    return new Snapshot(found, result.truncated, 4);
                }
        }
    }
}
