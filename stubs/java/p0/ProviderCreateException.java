// Stand-in for androidx credentials' CreateCredentialProviderException: a provider's create failure.
package p0;

import o0.CredentialCategory;

public class ProviderCreateException extends Exception {
    public final CredentialCategory category;

    public ProviderCreateException(CredentialCategory category, String message) {
        super(message);
        this.category = category;
    }
}
