// Stand-in for androidx.credentials' Play services provider: its companion object.
package androidx.credentials.playservices;

public class CredentialProviderPlayServicesImpl {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }
    }
}
