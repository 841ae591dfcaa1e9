// Stand-in for androidx.credentials' CredentialManagerCallback (minified fragment).
package credentials;

import errors.CredentialError;

public interface ResultCallback {
    void onResult(CredentialResult result);

    void onError(CredentialError error);
}
