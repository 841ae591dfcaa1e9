// Stand-in for the credential provider factory (androidx.credentials.CredentialProviderFactory).
package m0;

import android.content.Context;

public final class j_2 {
    public final Context a;

    public j_2(Context context) {
        this.a = context;
    }

    /** getBestAvailableProvider: the restore-credential service stand-in answers every request. */
    public static i a(j_2 factory, Object request) {
        return new i();
    }
}
