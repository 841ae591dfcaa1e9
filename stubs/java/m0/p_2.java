// Stand-in for a get response (androidx.credentials.GetCredentialResponse) holding the credential.
package m0;

public final class p_2 {
    public final s2.a_2 a;

    public p_2(s2.a_2 credential) {
        this.a = credential;
    }
}
