// Stand-in for androidx.credentials' GetCredentialResponse as the selector returns it (minified fragment).
package credentials;

public class CredentialOutcome {
}
