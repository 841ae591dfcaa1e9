// Stand-in for androidx.credentials.exceptions.CreateCredentialProviderConfigurationException (no provider).
package n0;

public final class d_2 extends c_2 {
    public d_2(String message) {
        super(message);
    }
}
