// Stand-in for the credential manager's implementation (androidx.credentials.CredentialManagerImpl): holds its context.
package i2;

import android.content.Context;

public final class h_2 implements m0.g_2 {
    public final Context a;

    public h_2(Context context, int kind) {
        this.a = context;
    }
}
