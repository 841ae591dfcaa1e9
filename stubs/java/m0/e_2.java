// Stand-in for a restore-credential create request (androidx.credentials.CreateRestoreCredentialRequest).
package m0;

import org.json.JSONObject;

public final class e_2 {
    public final String a;
    /** Whether the key is also kept in the cloud backup. */
    public final boolean b;

    public e_2(String requestJson, boolean isCloudBackupEnabled) {
        boolean valid = requestJson.length() != 0;
        try {
            new JSONObject(requestJson);
        } catch (Exception e) {
            valid = false;
        }
        if (!valid) {
            throw new IllegalArgumentException("requestJson must not be empty, and must be a valid JSON");
        }
        this.a = requestJson;
        this.b = isCloudBackupEnabled;
    }
}
