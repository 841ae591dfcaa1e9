// Stand-in for androidx credentials' GetCredentialProviderException: a provider's get failure.
package p0;

import o0.CredentialCategory;

public class ProviderCredentialException extends Exception {
    public final CredentialCategory category;

    public ProviderCredentialException(CredentialCategory category, String message) {
        super(message);
        this.category = category;
    }
}
