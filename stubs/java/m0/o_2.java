// Stand-in for a get request (androidx.credentials.GetCredentialRequest) with its credential options.
package m0;

import java.util.List;

public final class o_2 {
    public final List a;

    public o_2(List credentialOptions) {
        this.a = credentialOptions;
    }
}
