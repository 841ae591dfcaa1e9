// Stand-in for androidx.credentials' Play services sign-in controller: where and to whom results go.
package playservices;

import credentials.ResultCallback;

import java.util.concurrent.Executor;

public class SignInController {
    private final Executor executor;
    public final ResultCallback callback;

    public SignInController(Executor executor, ResultCallback callback) {
        this.executor = executor;
        this.callback = callback;
    }

    public Executor executor() {
        return executor;
    }
}
