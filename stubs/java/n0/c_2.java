// Stand-in for a create failure (androidx.credentials.exceptions.CreateCredentialException).
package n0;

public class c_2 extends Exception {
    public c_2(String message) {
        super(message);
    }
}
