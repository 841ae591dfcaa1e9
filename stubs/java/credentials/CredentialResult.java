// Stand-in for androidx.credentials' GetCredentialResponse (minified fragment): the credential returned.
package credentials;

public final class CredentialResult {
    public final Object credential;

    public CredentialResult(Object credential) {
        this.credential = credential;
    }
}
