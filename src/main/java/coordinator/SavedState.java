package coordinator;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

/**
 * Saved state that also carries per-child states keyed by int id.
 */
public final class SavedState extends androidx.customview.view.AbsSavedState {
    public static final Parcelable.Creator<SavedState> CREATOR = new state.SavedStateCreator(2);
    public SparseArray childStates;

    public SavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        // The read order is count, then the key array, then the parcelable array. It must match
        // the write order in writeToParcel.
        int readInt = parcel.readInt();
        int[] iArr = new int[readInt];
        parcel.readIntArray(iArr);
        Parcelable[] readParcelableArray = parcel.readParcelableArray(classLoader);
        this.childStates = new SparseArray(readInt);
        for (int i = 0; i < readInt; i++) {
            // Keys arrive in the ascending order keyAt produced, so append keeps the array sorted.
            this.childStates.append(iArr[i], readParcelableArray[i]);
        }
    }

    @Override // androidx.customview.view.AbsSavedState, android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        SparseArray sparseArray = this.childStates;
        // A null map is written as count 0, so reading it back gives an empty map that is not
        // null.
        int size = sparseArray != null ? sparseArray.size() : 0;
        parcel.writeInt(size);
        int[] iArr = new int[size];
        Parcelable[] parcelableArr = new Parcelable[size];
        for (int i2 = 0; i2 < size; i2++) {
            iArr[i2] = this.childStates.keyAt(i2);
            parcelableArr[i2] = (Parcelable) this.childStates.valueAt(i2);
        }
        parcel.writeIntArray(iArr);
        parcel.writeParcelableArray(parcelableArr, i);
    }

    public SavedState(Parcelable parcelable) {
        super(parcelable);
    }
}
