// Stand-in for a create response (androidx.credentials.CreateCredentialResponse).
package m0;

public abstract class c_2 {
}
