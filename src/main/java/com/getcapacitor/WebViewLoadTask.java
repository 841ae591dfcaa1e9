/*
 * Calls loadUrl on the bridge's k field with its e field; both type values run the same statement,
 * so type does not change what happens.
 */
package com.getcapacitor;

public final class WebViewLoadTask implements Runnable {
    public final int type;
    public final Bridge bridge;

    public WebViewLoadTask(Bridge bridge, int type) {
        this.type = type;
        this.bridge = bridge;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                Bridge bridge = this.bridge;
                bridge.k.loadUrl(bridge.e);
                return;
            default:
                Bridge bridge2 = this.bridge;
                bridge2.k.loadUrl(bridge2.e);
                return;
        }
    }
}
