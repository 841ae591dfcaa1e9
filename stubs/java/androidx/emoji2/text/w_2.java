// Stand-in for a minified merged holder of three values (b, c, d) and its kind; for the Filesystem
// plug-in's download it holds the plug-in, the target directory and the call.
package androidx.emoji2.text;

public class w_2 {
    public final Object b;
    public final Object c;
    public final Object d;
    public final int e;

    public w_2(Object first, Object second, Object third, int kind) {
        this.b = first;
        this.c = second;
        this.d = third;
        this.e = kind;
    }
}
