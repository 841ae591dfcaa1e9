// Stand-in for androidx.profileinstaller's DiagnosticsCallback (minified): install results and diagnostics.
package j1;

public interface c_2 {
    void onInstallResult(int code, Object data);

    void onProfileCompressed();
}
