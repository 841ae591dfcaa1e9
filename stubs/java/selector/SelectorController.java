// Stand-in for the credentials selector's controller (androidx.credentials, minified fragment): the
// callback its results and errors go to.
package selector;

import credentials.CredentialCallback;

public class SelectorController {
    private final CredentialCallback callback;

    public SelectorController(CredentialCallback callback) {
        this.callback = callback;
    }

    public CredentialCallback callback() {
        return callback;
    }
}
