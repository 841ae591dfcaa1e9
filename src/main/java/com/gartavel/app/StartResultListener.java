package com.gartavel.app;

/**
 * Receives whether the tracking service started, with the reason when it did not.
 */
public interface StartResultListener {
    /**
     * Read error only when started is false.
     */
    void onStartResult(boolean started, String error);
}
