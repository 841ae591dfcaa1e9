// Stand-in for androidx.credentials.exceptions.CreateCredentialUnsupportedException.
package n0;

public final class e_2 extends c_2 {
    public e_2(String message) {
        super(message);
    }
}
