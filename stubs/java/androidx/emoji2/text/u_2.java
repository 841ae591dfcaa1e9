// Stand-in for kotlinx coroutines' internal Symbol: a named marker compared by identity.
package androidx.emoji2.text;

public final class u_2 {
    public final String name;

    public u_2(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "<" + name + ">";
    }
}
