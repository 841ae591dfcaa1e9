// Stand-in for the credential manager's result callback (androidx.credentials.CredentialManagerCallback).
package m0;

public interface h_2 {
    void onResult(Object result);

    /** onError. */
    void f(Object error);
}
