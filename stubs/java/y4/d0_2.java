// Stand-in for a minified library interface that TaggedHandler implements; nothing is called through it.
package y4;

public interface d0_2 {
}
