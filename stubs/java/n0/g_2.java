// Stand-in for a get failure (androidx.credentials.exceptions.GetCredentialException).
package n0;

public class g_2 extends Exception {
    public g_2(String message) {
        super(message);
    }
}
