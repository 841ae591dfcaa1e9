// Stand-in for a minified request router (host program): hands a URL to its handler.
package server;

import android.net.Uri;
import android.webkit.WebResourceResponse;

public class RequestRouter {
    public final Handler handler;

    public RequestRouter(Handler handler) {
        this.handler = handler;
    }

    public interface Handler {
        WebResourceResponse handle(Uri url);
    }
}
