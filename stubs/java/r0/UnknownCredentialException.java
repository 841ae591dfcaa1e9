// Stand-in for androidx credentials' FrameworkClassParsingException: data of an unknown or malformed type.
package r0;

public class UnknownCredentialException extends Exception {
}
