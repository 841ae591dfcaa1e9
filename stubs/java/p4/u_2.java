// Stand-in for kotlinx coroutines' JobSupport completion markers.
package p4;

public class u_2 {
    public static final androidx.emoji2.text.u_2 d = new androidx.emoji2.text.u_2("COMPLETING_ALREADY");
    public static final androidx.emoji2.text.u_2 e = new androidx.emoji2.text.u_2("COMPLETING_WAITING_CHILDREN");
    public static final androidx.emoji2.text.u_2 f_2 = new androidx.emoji2.text.u_2("COMPLETING_RETRY");
}
