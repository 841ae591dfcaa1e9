/*
 * Carries a credential result to a ResultCallback when run, so the result is delivered on
 * whichever thread runs it, such as an executor's thread.
 */
package callbacks;

import credentials.CredentialResult;
import credentials.ResultCallback;

public final class CallbackResultRunner implements Runnable {
    public final int kind;
    public final ResultCallback callback;
    public final CredentialResult result;

    public CallbackResultRunner(ResultCallback resultCallback, CredentialResult credentialResult, int kind) {
        this.kind = kind;
        this.callback = resultCallback;
        this.result = credentialResult;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Both kind values make the same onResult call with the stored result.
        switch (this.kind) {
            case 0:
                this.callback.onResult(this.result);
                return;
            default:
                this.callback.onResult(this.result);
                return;
        }
    }
}
