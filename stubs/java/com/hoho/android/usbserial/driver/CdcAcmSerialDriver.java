// Stand-in for usb-serial-for-android's CdcAcmSerialDriver: a port per CDC data interface, bytes
// over its bulk endpoints, line settings as CDC ACM class requests.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbRequest;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class CdcAcmSerialDriver implements UsbSerialDriver {
    private final UsbDevice device;
    private final List<UsbSerialPort> ports = new ArrayList<>();

    public CdcAcmSerialDriver(UsbDevice device) {
        this.device = device;
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_CDC_DATA) {
                // The control interface precedes its data interface.
                ports.add(new CdcAcmSerialPort(device.getInterface(i > 0 ? i - 1 : i), device.getInterface(i)));
            }
        }
    }

    @Override
    public UsbDevice getDevice() {
        return device;
    }

    @Override
    public List<UsbSerialPort> getPorts() {
        return ports;
    }

    static class CdcAcmSerialPort implements UsbSerialPort {
        private static final int USB_RT_ACM = UsbConstants.USB_TYPE_CLASS | 0x01;
        private static final int SET_LINE_CODING = 0x20;
        private static final int SET_CONTROL_LINE_STATE = 0x22;

        private final UsbInterface control;
        private final UsbInterface data;
        private volatile UsbDeviceConnection connection;
        private UsbEndpoint readEndpoint;
        private UsbEndpoint writeEndpoint;
        private volatile UsbRequest request;
        private boolean dtr;
        private boolean rts;

        CdcAcmSerialPort(UsbInterface control, UsbInterface data) {
            this.control = control;
            this.data = data;
        }

        @Override
        public void open(UsbDeviceConnection connection) throws IOException {
            if (this.connection != null) throw new IOException("Already open");
            this.connection = connection;
            try {
                if (!connection.claimInterface(control, true) || !connection.claimInterface(data, true)) {
                    throw new IOException("Could not claim interfaces");
                }
                for (int i = 0; i < data.getEndpointCount(); i++) {
                    UsbEndpoint endpoint = data.getEndpoint(i);
                    if (endpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) continue;
                    if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) readEndpoint = endpoint;
                    else writeEndpoint = endpoint;
                }
                if (readEndpoint == null || writeEndpoint == null) throw new IOException("No bulk endpoints");
                request = new UsbRequest();
                request.initialize(connection, readEndpoint);
            } catch (IOException e) {
                close();
                throw e;
            }
        }

        @Override
        public void close() throws IOException {
            if (connection == null) throw new IOException("Already closed");
            if (request != null) request.close();
            request = null;
            connection.close();
            connection = null;
        }

        @Override
        public int read(byte[] dest) throws IOException {
            UsbDeviceConnection current = connection;
            UsbRequest queued = request;
            if (current == null || queued == null) throw new IOException("Connection closed");
            ByteBuffer buffer = ByteBuffer.wrap(dest);
            if (!queued.queue(buffer) || current.requestWait() == null) {
                throw new IOException("USB read failed");
            }
            return buffer.position();
        }

        @Override
        public void write(byte[] src, int timeout) throws IOException {
            if (connection == null) throw new IOException("Connection closed");
            for (int offset = 0; offset < src.length; ) {
                int written = connection.bulkTransfer(writeEndpoint, src, offset, src.length - offset, timeout);
                if (written <= 0) throw new IOException("Error writing " + (src.length - offset) + " bytes at offset " + offset);
                offset += written;
            }
        }

        @Override
        public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
            if (baudRate <= 0) throw new IllegalArgumentException("Invalid baud rate: " + baudRate);
            // CDC line coding: stop bits 0 = 1, 1 = 1.5 (constant 3), 2 = 2.
            byte stop = (byte) (stopBits == STOPBITS_1 ? 0 : stopBits == 3 ? 1 : 2);
            sendAcmControlMessage(SET_LINE_CODING, 0, new byte[] {(byte) baudRate, (byte) (baudRate >> 8),
                    (byte) (baudRate >> 16), (byte) (baudRate >> 24), stop, (byte) parity, (byte) dataBits});
        }

        @Override
        public void setDTR(boolean value) throws IOException {
            dtr = value;
            sendAcmControlMessage(SET_CONTROL_LINE_STATE, (rts ? 2 : 0) | (dtr ? 1 : 0), null);
        }

        @Override
        public void setRTS(boolean value) throws IOException {
            rts = value;
            sendAcmControlMessage(SET_CONTROL_LINE_STATE, (rts ? 2 : 0) | (dtr ? 1 : 0), null);
        }

        @Override
        public UsbEndpoint getReadEndpoint() {
            return readEndpoint;
        }

        private void sendAcmControlMessage(int request, int value, byte[] buf) throws IOException {
            if (connection == null) throw new IOException("Connection closed");
            int result = connection.controlTransfer(USB_RT_ACM, request, value, control.getId(), buf,
                    buf == null ? 0 : buf.length, 5000);
            if (result < 0) throw new IOException("controlTransfer failed");
        }
    }
}
