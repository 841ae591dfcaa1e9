// Stand-in for Guava's UnmodifiableIterator (minified fragment): an iterator that cannot remove.
package collect;

import java.util.Iterator;

public abstract class UnmodifiableIterator implements Iterator {
    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
