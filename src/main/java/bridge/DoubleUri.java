package bridge;

import checks.Checks;

import runtime.PluginHandle;

/**
 * A value pair of two handles. Equality and hash both use both handles.
 */
public final class DoubleUri {
    public final PluginHandle fromUri;
    public final PluginHandle toUri;

    public DoubleUri(PluginHandle fromUri, PluginHandle toUri) {
        this.fromUri = fromUri;
        this.toUri = toUri;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DoubleUri)) return false;
        DoubleUri that = (DoubleUri) o;
        if (!Checks.areEqual(fromUri, that.fromUri)) return false;
        return Checks.areEqual(toUri, that.toUri);
    }

    @Override
    public int hashCode() {
        int result = fromUri.hashCode();
        // The result is 31 * hash(fromUri) + hash(toUri), so swapping the two handles usually
        // changes the hash.
        return (31 * result) + toUri.hashCode();
    }

    @Override
    public String toString() {
        return "DoubleUri(fromUri=" + fromUri + ", toUri=" + toUri + ")";
    }
}
