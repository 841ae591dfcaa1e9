// Stand-in for androidx credentials' typed credentials read from a bundle: kind 1 digital
// (request JSON), 2 password (the password), 3 public key (response JSON), 0 custom (the type).
package m0;

import android.os.Bundle;

import s2.MessageUtils;

public class CredentialRequest extends MessageUtils {
    public final String value;
    public final int kind;
    public final Bundle data;

    public CredentialRequest(String value, int kind, Bundle data) {
        this.value = value;
        this.kind = kind;
        this.data = data;
    }
}
