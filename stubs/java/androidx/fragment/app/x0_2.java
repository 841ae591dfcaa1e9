// Stand-in for androidx fragment's SpecialEffectsController operation.
package androidx.fragment.app;

public class x0_2 {
}
