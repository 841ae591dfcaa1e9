/*
 * Runs ZyrnTakMeshPlugin.receiveLoop on one multicast socket on whatever thread executes it, so
 * one socket can be read in the background.
 */
package com.gartavel.app;

import java.net.MulticastSocket;

public final class MeshRunnable implements Runnable {
    public final int mode;
    public final MulticastSocket socket;
    public final ZyrnTakMeshPlugin plugin;

    public MeshRunnable(ZyrnTakMeshPlugin plugin, MulticastSocket socket, int mode) {
        this.mode = mode;
        this.plugin = plugin;
        this.socket = socket;
    }

    @Override
    public final void run() {
        // Mode 0 reads the socket as the sa stream; any other mode reads it as chat.
        switch (mode) {
            case 0:
                plugin.receiveLoop(socket, "sa");
                return;
            default:
                plugin.receiveLoop(socket, "chat");
                return;
        }
    }
}
