// Stand-in for Guava's ImmutableList iterator (minified fragment): walks a fixed list.
package collect;

import java.util.List;
import java.util.NoSuchElementException;

/**
 * Walks forward only, unlike Guava's list iterator, which can also step back.
 */
public final class ImmutableListIterator extends UnmodifiableIterator {
    private final List list;
    private int position;

    public ImmutableListIterator(List list) {
        this.list = list;
    }

    @Override
    public boolean hasNext() {
        return position < list.size();
    }

    @Override
    public Object next() {
        if (!hasNext()) throw new NoSuchElementException();
        return list.get(position++);
    }
}
