// Stand-in for androidx.credentials' GetCredentialException (minified fragment): an error with its type code
// (0 cancelled, 1 no credentials, 2 interrupted, 3 unknown).
package errors;

public class CredentialError extends Exception {
    public final int type;

    public CredentialError(String message, int type) {
        super(message);
        this.type = type;
    }
}
