// Stand-in for Kotlin's Ref.ObjectRef: a captured, reassignable value.
package checks;

public final class Holder {
    public Object value;
}
