// Stand-in for a minified merged Parcelable creator (kind 2: CoordinatorLayout's saved state).
package state;

import android.os.Parcel;
import android.os.Parcelable;

import coordinator.SavedState;

/**
 * Ignores kind: every call builds a CoordinatorLayout SavedState, whichever type kind names.
 */
public final class SavedStateCreator implements Parcelable.ClassLoaderCreator<SavedState> {
    public final int kind;

    public SavedStateCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public SavedState createFromParcel(Parcel parcel, ClassLoader classLoader) {
        return new SavedState(parcel, classLoader);
    }

    @Override
    public SavedState createFromParcel(Parcel parcel) {
        return new SavedState(parcel, null);
    }

    @Override
    public SavedState[] newArray(int size) {
        return new SavedState[size];
    }
}
