// Stand-in for Play services' sign-in request (minified): k is the session id sent with it.
package y2;

public class b_2 {
    public final String k;

    public b_2(String sessionId) {
        this.k = sessionId;
    }
}
