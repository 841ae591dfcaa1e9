// Stand-in for usb-serial-for-android's UsbSerialPort: one serial port of an adapter.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import java.io.IOException;

public interface UsbSerialPort {
    int STOPBITS_1 = 1;
    int PARITY_NONE = 0;

    void open(UsbDeviceConnection connection) throws IOException;

    void close() throws IOException;

    /** Waits for the next packet from the bulk-in endpoint and returns its length. */
    int read(byte[] dest) throws IOException;

    void write(byte[] src, int timeout) throws IOException;

    void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException;

    void setDTR(boolean value) throws IOException;

    void setRTS(boolean value) throws IOException;

    UsbEndpoint getReadEndpoint();
}
