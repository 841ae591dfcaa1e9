// Stand-in for a minified library interface that TaggedHandler implements; nothing is called through it.
package l;

public interface j1_2 {
}
