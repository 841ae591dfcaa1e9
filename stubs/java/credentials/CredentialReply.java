// Stand-in for androidx.credentials' CreateCredentialResponse (minified fragment).
package credentials;

public class CredentialReply {
}
