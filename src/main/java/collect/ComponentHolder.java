/*
 * Provides a static shared instance; each instance builds its own delegate around a fresh
 * ComponentFactory.
 */
package collect;

public final class ComponentHolder {
    public static final ComponentHolder INSTANCE = new ComponentHolder();
    public final ComponentDelegate delegate = new ComponentDelegate(new ComponentFactory());

    public ComponentHolder() {
    }
}
