// Stand-in for androidx.credentials' typed GetCredentialException subclasses (minified fragment).
package errors;

public class TypedCredentialError extends CredentialError {
    public TypedCredentialError(String message, int type) {
        super(message, type);
    }
}
