// Stand-in for androidx fragment's SpecialEffectsController under its minified name; a applies an
// operation's container changes.
package androidx.fragment.app;

public abstract class m_2 {
    public abstract void a(x0_2 operation);
}
