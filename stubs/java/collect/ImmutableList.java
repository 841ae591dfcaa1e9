// Stand-in for Guava's ImmutableList (minified fragment): a read-only list over an array.
package collect;

import java.util.AbstractList;
import java.util.Collections;

public final class ImmutableList extends AbstractList {
    public static final ImmutableListIterator EMPTY_ITERATOR = new ImmutableListIterator(Collections.emptyList());
    private final Object[] elements;
    private final int size;

    private ImmutableList(Object[] elements, int size) {
        this.elements = elements;
        this.size = size;
    }

    /** Wraps the first length slots of the array, without copying. */
    public static ImmutableList asImmutableList(Object[] elements, int length) {
        return new ImmutableList(elements, length);
    }

    @Override
    public Object get(int index) {
        if (index < 0 || index >= size) throw new IndexOutOfBoundsException("index " + index + ", size " + size);
        return elements[index];
    }

    @Override
    public int size() {
        return size;
    }
}
