// Stand-in for a minified library factory that ComponentHolder hands to its delegate.
package collect;

public final class ComponentFactory {
}
