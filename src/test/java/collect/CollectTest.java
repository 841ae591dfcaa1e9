/*
 * Unit tests for a one-element immutable list, a byte split into type and value bits, and a holder
 * whose delegate is built per instance.
 */
package collect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Iterator;
import java.util.List;

import org.junit.Test;

public class CollectTest {
    @Test
    public void singletonListHoldsOneElement() {
        SingletonImmutableList list = new SingletonImmutableList("a");
        assertEquals(1, list.size());
        assertTrue(list.contains("a"));
        assertFalse(list.contains("b"));
        assertEquals("[a]", list.toString());
        assertEquals("a".hashCode(), list.hashCode());
        Object[] into = new Object[2];
        // copyIntoArray writes the element at index 0 and returns 1, leaving the rest of the array
        // as it was.
        assertEquals(1, list.copyIntoArray(into));
        assertArrayEquals(new Object[] {"a", null}, into);
        Iterator it = list.unmodifiableIterator();
        assertEquals("a", it.next());
        assertFalse(it.hasNext());
        List asList = list.asList();
        assertEquals(List.of("a"), asList);
    }

    @Test
    public void singletonListRejectsNullElement() {
        // The constructor accepts null; the failure only comes later, from asList with "at index
        // 0" and from contains.
        SingletonImmutableList list = new SingletonImmutableList(null);
        try {
            list.asList();
            fail();
        } catch (NullPointerException e) {
            assertEquals("at index 0", e.getMessage());
        }
        try {
            list.contains("a");
            fail();
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void packedBitsSplitsTypeAndValue() {
        // 0xE5 & 0xE0 gives 0xE0 as typeBits, and the remaining low bits give 5 as valueBits.
        PackedBits bits = new PackedBits(0xE5);
        assertEquals((byte) 0xE0, bits.typeBits);
        assertEquals(5, bits.valueBits);
    }

    @Test
    public void eachHolderBuildsItsOwnDelegate() {
        ComponentHolder holder = new ComponentHolder();
        // A new holder builds its own delegate and factory instead of sharing those of INSTANCE.
        assertNotSame(ComponentHolder.INSTANCE.delegate, holder.delegate);
        assertNotSame(ComponentHolder.INSTANCE.delegate.factory, holder.delegate.factory);
    }
}
