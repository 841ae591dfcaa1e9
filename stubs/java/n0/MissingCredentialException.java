// Stand-in for androidx credentials' NoCredentialException.
package n0;

public class MissingCredentialException extends Exception {
    public MissingCredentialException(String message) {
        super(message);
    }
}
