// Stand-in for a restore-credential create response (androidx.credentials.CreateRestoreCredentialResponse).
package m0;

public final class f extends c_2 {
    public final String a;

    public f(String responseJson) {
        this.a = responseJson;
    }
}
