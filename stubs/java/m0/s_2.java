// Stand-in for a restore credential (androidx.credentials.RestoreCredential) with its authentication response.
package m0;

public final class s_2 extends s2.a_2 {
    public final String g;

    public s_2(String authenticationResponseJson) {
        this.g = authenticationResponseJson;
    }
}
