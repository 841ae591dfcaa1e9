// Stand-in for androidx credentials' RestoreCredential: the restore response JSON.
package m0;

import android.os.Bundle;

import s2.MessageUtils;

public class RestoreCredential extends MessageUtils {
    public final String authenticationResponseJson;
    public final Bundle data;

    public RestoreCredential(String authenticationResponseJson, Bundle data) {
        this.authenticationResponseJson = authenticationResponseJson;
        this.data = data;
    }
}
