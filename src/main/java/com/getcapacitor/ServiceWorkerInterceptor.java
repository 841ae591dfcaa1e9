package com.getcapacitor;

import android.webkit.ServiceWorkerClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.gartavel.app.MainActivity;
import com.gartavel.app.ArchiveStore;

import server.RequestRouter;

public final class ServiceWorkerInterceptor extends ServiceWorkerClient {
    // selects which owner answers the request
    public final int type;
    public final Object owner;

    public ServiceWorkerInterceptor(int type, Object owner) {
        this.type = type;
        this.owner = owner;
    }

    @Override // android.webkit.ServiceWorkerClient
    public final WebResourceResponse shouldInterceptRequest(WebResourceRequest request) {
        // Type 0 answers through the bridge. Type 1 tries ArchiveStore first and falls back
        // to the bridge when it returns null. Other types route by URL alone.
        switch (type) {
            case 0:
                return ((Bridge) this.owner).c.j(request);
            case 1: {
                MainActivity activity = (MainActivity) this.owner;
                WebResourceResponse response = ArchiveStore.handleRequest(activity.getApplicationContext(), request);
                return response == null ? activity.bridge.c.j(request) : response;
            }
            default:
                return ((RequestRouter) this.owner).handler.handle(request.getUrl());
        }
    }
}
