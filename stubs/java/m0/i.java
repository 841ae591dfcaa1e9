// Stand-in for the restore-credential provider (androidx.credentials.CredentialProvider backed by Play services'
// restore credentials): keeps the app's restore key in this process and answers on the executor it is given.
package m0;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.CancellationSignal;
import android.util.Base64;

import java.security.SecureRandom;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

public final class i {
    /** The app's one restore key (credential id, user handle), or null. */
    private static String[] key;

    /**
     * The cancellation signal is never read here, unlike the real provider, which checks it before
     * answering.
     */
    public void onCreateCredential(Context context, e_2 request, CancellationSignal cancellationSignal, Executor executor, h_2 callback) {
        // A backed-up key is end-to-end encrypted, which needs a screen lock.
        if (request.b && !context.getSystemService(KeyguardManager.class).isDeviceSecure()) {
            executor.execute(() -> callback.f(new q0.a_2("End-to-end encryption is not available on this device")));
            return;
        }
        byte[] id = new byte[16];
        new SecureRandom().nextBytes(id);
        try {
            JSONObject json = new JSONObject(request.a);
            JSONObject user = json.optJSONObject("user");
            String[] created = {b64(id), user == null ? "" : user.optString("id")};
            synchronized (i.class) {
                // The key lives only in this static field and is lost when the process ends,
                // whereas the real provider keeps it through Play services.
                key = created;
            }
            String response = response(created, "webauthn.create", json.optString("challenge")).toString();
            executor.execute(() -> callback.onResult(new f(response)));
        } catch (JSONException e) {
            executor.execute(() -> callback.f(new n0.c_2(e.getMessage())));
        }
    }

    public void onGetCredential(Context context, o_2 request, CancellationSignal cancellationSignal, Executor executor, h_2 callback) {
        String[] stored;
        synchronized (i.class) {
            stored = key;
        }
        if (stored == null) {
            executor.execute(() -> callback.f(new n0.j_2("No restore credential found")));
            return;
        }
        try {
            String requestJson = ((q_2) request.a.get(0)).a.getString("androidx.credentials.BUNDLE_KEY_GET_RESTORE_CREDENTIAL_REQUEST");
            JSONObject response = response(stored, "webauthn.get", new JSONObject(requestJson).optString("challenge"));
            response.getJSONObject("response").put("userHandle", stored[1]);
            s_2 credential = new s_2(response.toString());
            executor.execute(() -> callback.onResult(new p_2(credential)));
        } catch (JSONException e) {
            executor.execute(() -> callback.f(new n0.g_2(e.getMessage())));
        }
    }

    public void onClearCredential(a_2 request, CancellationSignal cancellationSignal, Executor executor, h_2 callback) {
        // Only the restore key is kept here; clearing the sign-in state has nothing of it to drop.
        if ("androidx.credentials.TYPE_CLEAR_RESTORE_CREDENTIAL".equals(request.a)) {
            synchronized (i.class) {
                key = null;
            }
        }
        executor.execute(() -> callback.onResult(null));
    }

    private static JSONObject response(String[] stored, String type, String challenge) throws JSONException {
        String clientData = new JSONObject().put("type", type).put("challenge", challenge).toString();
        // Only id, rawId, type and clientDataJSON are set; a real WebAuthn response also carries
        // signed authenticator data.
        return new JSONObject().put("id", stored[0]).put("rawId", stored[0]).put("type", "public-key")
                .put("response", new JSONObject().put("clientDataJSON", b64(clientData.getBytes())));
    }

    private static String b64(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
