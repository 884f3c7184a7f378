/*
 * Base Parcelable saved state that carries a parent superState. Reading from a Parcel turns a
 * missing parent into EMPTY, and the Parcelable constructor turns EMPTY back into null, so a state
 * restored and then re-wrapped keeps a null parent.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class ViewState implements Parcelable {

    // stands in for a missing super state
    public static final EmptyState EMPTY = new EmptyState();
    public static final Parcelable.Creator<ViewState> CREATOR = new ParcelCreator(0);

    public final Parcelable superState;

    public ViewState(Parcelable superState) {
        if (superState == null) {
            DispatchFunction.throwIllegalArgumentMessage("superState must not be null");
            throw null;
        }
        // EMPTY is stored as null; any other value is kept as given.
        this.superState = (superState != EMPTY ? superState : null);
    }

    public ViewState(Parcel in, ClassLoader classLoader) {
        Parcelable superState = in.readParcelable(classLoader);
        // A null read from the parcel becomes EMPTY.
        this.superState = (superState != null ? superState : EMPTY);
    }

    public ViewState() {
        this.superState = null;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The superState is written first, matching the constructor, which reads it first;
        // subclasses must write their own fields after calling this.
        out.writeParcelable(superState, flags);
    }

}
