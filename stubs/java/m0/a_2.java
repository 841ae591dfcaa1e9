// Stand-in for a clear request (androidx.credentials.ClearCredentialStateRequest) with its request type.
package m0;

public final class a_2 {
    public final String a;

    public a_2(String requestType) {
        this.a = requestType;
    }
}
