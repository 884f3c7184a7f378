/*
 * Parcelable creator for two saved-state types, chosen by kind: kind 0 restores ViewState and any
 * other kind restores SavedStateRecord. newArray builds arrays of the matching type. The
 * one-argument createFromParcel mirrors the two-argument form with a null class loader.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelCreator implements Parcelable.ClassLoaderCreator {
    public final int kind;

    public ParcelCreator(final int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(final Parcel parcel, final ClassLoader classLoader) {
        switch (kind) {
            case 0: {
                // Kind 0 expects the parcel to hold a null parcelable and returns the shared
                // ViewState.EMPTY. A non-null one goes to throwIllegalState.
                final Parcelable parcelable = parcel.readParcelable(classLoader);
                if (parcelable == null) {
                    return ViewState.EMPTY;
                }
                DispatchFunction.throwIllegalState("superState must be null");
                return null;
            }

            default: {
                return new SavedStateRecord(parcel, classLoader);
            }
        }
    }

    @Override
    public Object[] newArray(final int length) {
        switch (kind) {
            case 0: {
                return new ViewState[length];
            }

            default: {
                return new SavedStateRecord[length];
            }
        }
    }

    @Override
    public Object createFromParcel(final Parcel parcel) {
        switch (kind) {
            case 0: {
                // readParcelable with a null loader uses the default class loader.
                final Parcelable parcelable = parcel.readParcelable(null);
                if (parcelable == null) {
                    return ViewState.EMPTY;
                }
                DispatchFunction.throwIllegalState("superState must be null");
                return null;
            }

            default: {
                return new SavedStateRecord(parcel, null);
            }
        }
    }
}
