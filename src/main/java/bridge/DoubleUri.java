/*
 * Holds a source and a destination directory path as an immutable value pair. Equality and hashing
 * use both fields, so two pairs with equal paths are interchangeable as map keys.
 */
package bridge;

import kotlin.jvm.internal.Intrinsics;

import p3.DirectoryPath;

public final class DoubleUri {
    public final DirectoryPath fromUri;
    public final DirectoryPath toUri;

    public DoubleUri(DirectoryPath fromUri, DirectoryPath toUri) {
        this.fromUri = fromUri;
        this.toUri = toUri;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DoubleUri)) return false;
        DoubleUri that = (DoubleUri) o;
        if (!Intrinsics.areEqual(fromUri, that.fromUri)) return false;
        return Intrinsics.areEqual(toUri, that.toUri);
    }

    @Override
    public int hashCode() {
        // hashCode dereferences both fields, so both must be non-null for it to work. equals
        // compares through areEqual, which also accepts nulls.
        int result = fromUri.hashCode();
        return (31 * result) + toUri.hashCode();
    }

    @Override
    public String toString() {
        return "DoubleUri(fromUri=" + fromUri + ", toUri=" + toUri + ")";
    }
}
