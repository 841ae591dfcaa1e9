// Stand-in for androidx.credentials.exceptions.GetCredentialProviderConfigurationException (no provider).
package n0;

public final class h_2 extends g_2 {
    public h_2(String message) {
        super(message);
    }
}
