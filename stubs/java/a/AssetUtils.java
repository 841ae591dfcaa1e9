// Stand-in for Capacitor's FileUtils asset reader: a text file from the app's assets.
package a;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetUtils {
    /** The file's lines, each ended with a newline. */
    public static String readAssetFile(AssetManager assets, String path) throws IOException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(assets.open(path)))) {
            StringBuilder text = new StringBuilder();
            for (String line; (line = reader.readLine()) != null; ) text.append(line).append('\n');
            return text.toString();
        }
    }
}
