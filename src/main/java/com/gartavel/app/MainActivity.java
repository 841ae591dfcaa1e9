package com.gartavel.app;

import android.os.Bundle;
import android.webkit.ServiceWorkerController;

import com.getcapacitor.BridgeActivity;
import com.getcapacitor.ServiceWorkerInterceptor;

/** The app's start: the Capacitor activity with the Zyrn plug-ins and the archive route. */
public class MainActivity extends BridgeActivity {
    // read when the WebView is shown again
    public static int webViewMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Plug-ins must be registered before super.onCreate, which builds the bridge from the
        // registered set.
        registerPlugin(ZyrnArchiveFsPlugin.class);
        registerPlugin(ZyrnTakMeshPlugin.class);
        registerPlugin(ZyrnUsbSerialPlugin.class);
        registerPlugin(ZyrnLocationPlugin.class);
        registerPlugin(ZyrnRestoreKeyPlugin.class);
        super.onCreate(savedInstanceState);
        // Archive requests are answered before the bridge's local server, from the page and
        // from its service worker alike.
        bridge.k.setWebViewClient(new ArchiveInterceptor(bridge));
        ServiceWorkerController.getInstance().setServiceWorkerClient(new ServiceWorkerInterceptor(1, this));
    }
}
