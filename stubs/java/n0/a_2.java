// Stand-in for androidx.credentials.exceptions.ClearCredentialProviderConfigurationException (no provider).
package n0;

public final class a_2 extends Exception {
}
