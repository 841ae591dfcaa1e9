// Stand-in for the restore-credential get option (androidx.credentials.GetRestoreCredentialOption).
package m0;

import android.os.Bundle;

public final class q_2 {
    public final Bundle a;
    public final Bundle b;

    public q_2(Bundle requestData, Bundle candidateQueryData) {
        this.a = requestData;
        this.b = candidateQueryData;
    }
}
