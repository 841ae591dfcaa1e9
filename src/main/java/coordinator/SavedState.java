/*
 * Parcelable state that keeps child states in a SparseArray keyed by int. writeToParcel writes the
 * superclass state, then a count, the keys as an int array and the states as a Parcelable array.
 * The parcel constructor reads them back in that same order.
 */
package coordinator;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

public final class SavedState extends androidx.customview.view.AbsSavedState {
    public static final Parcelable.Creator<SavedState> CREATOR = new state.SavedStateCreator(2);
    public SparseArray childStates;

    public SavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        int count = parcel.readInt();
        int[] keys = new int[count];
        // readIntArray needs an array of exactly the written length, which is why count is read
        // first. A mismatch throws.
        parcel.readIntArray(keys);
        Parcelable[] states = parcel.readParcelableArray(classLoader);
        this.childStates = new SparseArray(count);
        for (int i = 0; i < count; i++) {
            // append expects ascending keys. That holds because the keys were written in
            // SparseArray index order.
            this.childStates.append(keys[i], states[i]);
        }
    }

    @Override // androidx.customview.view.AbsSavedState, android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        SparseArray sparseArray = this.childStates;
        // A null map is written as zero entries, so it reads back as an empty SparseArray, not
        // null. Example: keys 3 and 7 are written as 2, then [3, 7], then their two states.
        int size = sparseArray != null ? sparseArray.size() : 0;
        parcel.writeInt(size);
        int[] keys = new int[size];
        Parcelable[] states = new Parcelable[size];
        for (int i = 0; i < size; i++) {
            keys[i] = this.childStates.keyAt(i);
            states[i] = (Parcelable) this.childStates.valueAt(i);
        }
        parcel.writeIntArray(keys);
        parcel.writeParcelableArray(states, flags);
    }

    public SavedState(Parcelable parcelable) {
        // childStates stays null until the caller fills it.
        super(parcelable);
    }
}
