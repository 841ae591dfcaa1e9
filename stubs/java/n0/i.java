// Stand-in for androidx.credentials.exceptions.GetCredentialUnsupportedException.
package n0;

public final class i extends g_2 {
    public i(String message) {
        super(message);
    }
}
