/*
 * Binder interface whose implementations receive a Status on either a success callback or a
 * failure callback.
 */
package app.callback;

import android.os.IInterface;

import com.google.android.gms.common.api.Status;

public interface StatusCallback extends IInterface {

    void onSuccess(Status status);
    void onFailure(Status status);
}
