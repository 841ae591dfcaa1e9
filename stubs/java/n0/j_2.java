// Stand-in for androidx.credentials.exceptions.NoCredentialException (nothing stored).
package n0;

public final class j_2 extends g_2 {
    public j_2(String message) {
        super(message);
    }
}
