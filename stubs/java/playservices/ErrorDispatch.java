// Stand-in for the sign-in controller's error task: hands the error to the controller's callback.
package playservices;

import errors.CredentialError;

public final class ErrorDispatch implements Runnable {
    private final SignInController controller;
    private final CredentialError error;

    /** kind: the merged task's kind; every kind delivers the error. */
    public ErrorDispatch(SignInController controller, CredentialError error, int kind) {
        this.controller = controller;
        this.error = error;
    }

    @Override
    public void run() {
        controller.callback.onError(error);
    }
}
