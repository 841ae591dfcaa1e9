// Stand-in for the credential manager interface (androidx.credentials.CredentialManager).
package m0;

public interface g_2 {
}
