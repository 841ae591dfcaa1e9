// Stand-in for a minified merged holder of three values and a kind (InputContentInfoCompat's base form
// is kind 7; the Filesystem download's plug-in, folder and call among others).
package androidx.emoji2.text;

public class w_2 {
    public final Object b;
    public final Object c;
    public final Object d;
    public final int a;

    public w_2(Object b, Object c, Object d, int kind) {
        this.b = b;
        this.c = c;
        this.d = d;
        this.a = kind;
    }
}
