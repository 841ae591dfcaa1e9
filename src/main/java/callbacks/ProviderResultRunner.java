/*
 * Reports a stored credential error to a ResultCallback on whichever thread runs it. kind 0
 * forwards the error exactly as stored. Any other kind uses a TypedCredentialError of type 3 with
 * the message "No provider data returned" when the stored error is null.
 */
package callbacks;

import credentials.ResultCallback;

import errors.CredentialError;
import errors.TypedCredentialError;

public final class ProviderResultRunner implements Runnable {
    public final int kind;
    public final ResultCallback callback;
    public final CredentialError error;

    public ProviderResultRunner(ResultCallback resultCallback, CredentialError credentialError, int kind) {
        this.kind = kind;
        this.callback = resultCallback;
        this.error = credentialError;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                // With kind 0, a null error reaches onError as null.
                this.callback.onError(this.error);
                return;
            default:
                CredentialError credentialError = this.error;
                if (credentialError == null) {
                    credentialError = new TypedCredentialError("No provider data returned", 3);
                }
                this.callback.onError(credentialError);
                return;
        }
    }
}
