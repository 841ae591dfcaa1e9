// Stand-in for Guava's ImmutableCollection (minified fragment): a read-only collection base.
package collect;

import java.util.AbstractCollection;

public abstract class ImmutableCollection extends AbstractCollection {
    /** Copies the elements into the array from its start and returns how many were written. */
    public abstract int copyIntoArray(Object[] objArr);

    public abstract UnmodifiableIterator unmodifiableIterator();

    public abstract ImmutableList asList();
}
