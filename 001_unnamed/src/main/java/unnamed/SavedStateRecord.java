package unnamed;

import android.os.Parcel;

/**
 * A saved view state read back from a parcel through ParcelCreator (any kind but 0). It carries
 * only its super state.
 */
public final class SavedStateRecord extends ViewState {
    public SavedStateRecord(Parcel in, ClassLoader classLoader) {
        super(in, classLoader);
    }
}
