// Stand-in for a splash overlay entry: binding holds its bound view.
package views;

public class Entry {
    public final Object binding;

    public Entry(Object binding) {
        this.binding = binding;
    }
}
