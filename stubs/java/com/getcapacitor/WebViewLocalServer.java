// Stand-in for Capacitor's local server (host program): serves the web app from the assets'
// public/ folder at https://localhost/ and puts the plug-in JS into its HTML pages.
package com.getcapacitor;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

public class WebViewLocalServer {
    private final Context context;
    private final String pluginJs;

    public WebViewLocalServer(Context context, String pluginJs) {
        this.context = context;
        this.pluginJs = pluginJs;
    }

    /** Answers a request for the app's own URL, or null for anything else. */
    public WebResourceResponse j(WebResourceRequest request) {
        Uri url = request.getUrl();
        if (!"localhost".equals(url.getHost())) return null;
        String path = url.getPath();
        if (path == null || path.isEmpty() || path.endsWith("/")) path = (path == null ? "/" : path) + "index.html";
        try (InputStream in = context.getAssets().open("public" + path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            byte[] body = out.toByteArray();
            String mimeType = URLConnection.guessContentTypeFromName(path);
            if (path.endsWith(".html")) {
                String html = new String(body, StandardCharsets.UTF_8)
                        .replaceFirst("(?i)<head>", "<head><script type=\"text/javascript\">" + java.util.regex.Matcher.quoteReplacement(pluginJs) + "</script>");
                body = html.getBytes(StandardCharsets.UTF_8);
                mimeType = "text/html";
            }
            return new WebResourceResponse(mimeType == null ? "application/octet-stream" : mimeType, "UTF-8",
                    new ByteArrayInputStream(body));
        } catch (IOException e) {
            return null;
        }
    }
}
