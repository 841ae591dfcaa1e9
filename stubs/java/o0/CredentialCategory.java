// Stand-in for androidx credentials' exception type name, carried by the provider exceptions.
package o0;

public class CredentialCategory {
}
