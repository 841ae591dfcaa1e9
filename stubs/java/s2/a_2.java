// Stand-in for a credential (androidx.credentials.Credential).
package s2;

public abstract class a_2 {
}
