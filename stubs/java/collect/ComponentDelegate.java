// Stand-in for a minified library delegate that ComponentHolder builds around a factory.
package collect;

public final class ComponentDelegate {
    public final ComponentFactory factory;

    public ComponentDelegate(ComponentFactory factory) {
        this.factory = factory;
    }
}
