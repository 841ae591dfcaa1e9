// Stand-in for usb-serial-for-android's SerialInputOutputManager: reads a port on its own thread
// and hands each packet, or the error that ends reading, to its listener.
package com.hoho.android.usbserial.util;

import com.hoho.android.usbserial.driver.UsbSerialPort;

import java.util.Arrays;

public class SerialInputOutputManager implements Runnable {
    public interface Listener {
        void onNewData(byte[] data);

        void onRunError(Exception e);
    }

    private final UsbSerialPort port;
    private volatile Listener listener;
    private volatile boolean running;

    public SerialInputOutputManager(UsbSerialPort port, Listener listener) {
        this.port = port;
        this.listener = listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start() {
        if (running) throw new IllegalStateException("already started");
        running = true;
        new Thread(this, "SerialInputOutputManager").start();
    }

    public void stop() {
        running = false;
    }

    @Override
    public void run() {
        byte[] buffer = new byte[port.getReadEndpoint().getMaxPacketSize()];
        try {
            while (running) {
                int length = port.read(buffer);
                Listener current = listener;
                if (length > 0 && current != null) current.onNewData(Arrays.copyOf(buffer, length));
            }
        } catch (Exception e) {
            Listener current = listener;
            if (running && current != null) current.onRunError(e);
        } finally {
            running = false;
        }
    }
}
