package unnamed;

import android.widget.TextView;

import com.cyvevel.hideapp.picker.FilePickerActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * One picker load on the scan thread (FilePickerActivity.runAsync). The last result cached under
 * key is shown at once; then loader runs with the known descriptors, this task as its cancel check
 * (ValueProvider) and as its progress callback (TripleArgFunction), and the fresh result is cached,
 * sorted and handed to the UI thread. Everything is dropped once generation moves on.
 */
public final class BrowseTask implements Runnable, ValueProvider, TripleArgFunction {
    public final FilePickerActivity activity;
    public final String key;
    public final int generation;
    public final Mapper keyOf;
    public final SortOrder sort;
    public final TripleArgFunction loader;
    public final TextView status;
    public final int scrollY;
    /** The list subtitle when the load started; a cached result shown meanwhile replaces it. */
    public final String subtitle;

    public BrowseTask(FilePickerActivity activity, String key, int generation, Mapper keyOf, SortOrder sort,
            TripleArgFunction loader, TextView status, int scrollY) {
        this.activity = activity;
        this.key = key;
        this.generation = generation;
        this.keyOf = keyOf;
        this.sort = sort;
        this.loader = loader;
        this.status = status;
        this.scrollY = scrollY;
        this.subtitle = activity.pageSubtitle;
    }

    @Override // java.lang.Runnable
    public final void run() {
        FilePickerActivity activity = this.activity;
        ScanCache cache = (ScanCache) activity.scanCacheLazy.getValue();
        Object read;
        try {
            read = cache.read(this.key);
        } catch (Throwable e) {
            // An unreadable cache file only costs the early display.
            read = new Failure(e);
        }
        Snapshot cached = (Snapshot) (read instanceof Failure ? null : read);
        HashMap known = descriptorsOf(cached);
        if (cached != null && !((Boolean) provide()).booleanValue()) {
            activity.runOnUiThread(new FilePickerRunnable(this.generation, activity, known,
                    FilePickerActivity.sortFiles(filesOf(cached), this.sort, known), 2));
        }
        Object outcome;
        try {
            outcome = this.loader.invoke(known, this, this);
        } catch (Throwable e) {
            outcome = new Failure(e);
        }
        if (((Boolean) provide()).booleanValue()) {
            return;
        }
        Throwable failure = Success.exceptionOrNull(outcome);
        if (failure != null) {
            activity.runOnUiThread(new FilePickerRunnable(this.generation, activity, cached, failure, 3));
            return;
        }
        Snapshot fresh = (Snapshot) outcome;
        try {
            cache.write(this.key, fresh);
        } catch (Throwable e) {
            // A failed write only means the next visit starts without the early display.
        }
        HashMap descriptors = descriptorsOf(fresh);
        ArrayList sorted = FilePickerActivity.sortFiles(filesOf(fresh), this.sort, descriptors);
        activity.runOnUiThread(new LoadTask(activity, this.generation, new FileListResult(sorted, fresh.truncated), descriptors,
                this.scrollY, this.subtitle));
    }

    /** The catalogue of snapshot keyed by keyOf (the path); empty without a snapshot. */
    public final HashMap descriptorsOf(Snapshot snapshot) {
        HashMap descriptors = new HashMap();
        if (snapshot != null) {
            for (Object entry : snapshot.catalog) {
                descriptors.put(this.keyOf.apply(entry), entry);
            }
        }
        return descriptors;
    }

    public static ArrayList filesOf(Snapshot snapshot) {
        ArrayList files = new ArrayList(snapshot.entries.size());
        for (Object entry : snapshot.entries) {
            files.add(((FileDescriptorInfo) entry).file);
        }
        return files;
    }

    /** The cancel check: true once the screen moved on or the scan thread was interrupted. */
    @Override // unnamed.ValueProvider
    public final Object provide() {
        return Boolean.valueOf(this.generation != this.activity.generation || Thread.currentThread().isInterrupted());
    }

    /** Progress of a walk: scanned entries, kept entries, folders still queued. */
    @Override // unnamed.TripleArgFunction
    public final Object invoke(Serializable scanned, Object found, Object folders) {
        // Directory loads have no status view and report nothing.
        if (this.status != null) {
            this.activity.runOnUiThread(new ScanProgressRunnable(this.generation, this.activity, this.status,
                    ((Integer) scanned).intValue(), ((Integer) found).intValue(), ((Integer) folders).intValue()));
        }
        return Unit.INSTANCE;
    }
}
