/*
 * Holds exactly one element and answers every collection query from it directly. Size is fixed at
 * 1, membership and hash come from that element's equals and hashCode, and both iterators wrap it
 * in a SingletonIterator.
 */
package collect;

import java.util.Iterator;

import text.StringConcat;

public final class SingletonImmutableList extends ImmutableCollection {
    public final transient Object element;

    public SingletonImmutableList(Object obj) {
        this.element = obj;
    }

    @Override
    public int copyIntoArray(Object[] objArr) {
        // The caller's array must have at least one slot; the returned 1 is the number of elements
        // written.
        objArr[0] = this.element;
        return 1;
    }

    @Override
    public boolean contains(Object obj) {
        return this.element.equals(obj);
    }

    @Override
    public UnmodifiableIterator unmodifiableIterator() {
        return new SingletonIterator(this.element);
    }

    @Override
    public int hashCode() {
        return this.element.hashCode();
    }

    @Override
    public Iterator iterator() {
        return new SingletonIterator(this.element);
    }

    @Override
    public int size() {
        return 1;
    }

    @Override
    public String toString() {
        // Example: an element whose toString is "a" gives "[a]".
        return StringConcat.concat("[", this.element.toString(), "]");
    }

    @Override
    public ImmutableList asList() {
        Object[] elements = {this.element};
        // rejects a null element before the array is wrapped
        for (int i = 0; i < 1; i++) {
            ImmutableListIterator emptyIterator = ImmutableList.EMPTY_ITERATOR;
            if (elements[i] == null) {
                throw new NullPointerException(StringConcat.concat("at index ", i));
            }
        }
        // Wraps the one-slot array with length 1; the loop above guarantees that slot is not null.
        return ImmutableList.asImmutableList(elements, 1);
    }
}
