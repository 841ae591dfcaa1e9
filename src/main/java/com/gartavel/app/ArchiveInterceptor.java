package com.gartavel.app;

import android.content.Context;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.getcapacitor.Bridge;
import com.getcapacitor.BridgeWebViewClient;

public final class ArchiveInterceptor extends BridgeWebViewClient {

    public final Context appContext;

    public ArchiveInterceptor(Bridge bridge) {
        super(bridge);
        // The application context is held so requests never keep the bridge's context alive.
        this.appContext = bridge.b.getApplicationContext();
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        WebResourceResponse archiveResponse = ArchiveStore.handleRequest(appContext, request);
        // Archive requests are answered here; everything else goes to the Capacitor client.
        return archiveResponse != null ? archiveResponse : super.shouldInterceptRequest(view, request);
    }
}
