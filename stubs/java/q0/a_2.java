// Stand-in for androidx.credentials.exceptions.restorecredential.E2eeUnavailableException (no end-to-end encrypted backup).
package q0;

public final class a_2 extends n0.c_2 {
    public a_2(String message) {
        super(message);
    }
}
