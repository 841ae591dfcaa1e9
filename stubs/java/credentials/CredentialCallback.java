// Stand-in for androidx.credentials' CredentialManagerCallback (minified fragment): a request's result or error.
package credentials;

public interface CredentialCallback<R, E> {
    void onResult(R result);

    void onError(E error);
}
