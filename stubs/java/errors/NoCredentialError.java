// Stand-in for androidx.credentials' NoCredentialException (minified fragment).
package errors;

public class NoCredentialError extends CredentialError {
    public NoCredentialError(String message) {
        super(message, 1);
    }
}
