/*
 * Marker interface that extends raw Iterable and declares no members of its own.
 */
package collect;

public interface ElementIterable extends Iterable {
}
