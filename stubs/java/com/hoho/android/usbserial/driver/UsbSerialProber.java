// Stand-in for usb-serial-for-android's UsbSerialProber: finds the attached serial adapters.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

public class UsbSerialProber {
    public static UsbSerialProber getDefaultProber() {
        return new UsbSerialProber();
    }

    /** A driver for each attached device that has at least one serial (CDC ACM) port. */
    public List<UsbSerialDriver> findAllDrivers(UsbManager usbManager) {
        List<UsbSerialDriver> drivers = new ArrayList<>();
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            CdcAcmSerialDriver driver = new CdcAcmSerialDriver(device);
            if (!driver.getPorts().isEmpty()) drivers.add(driver);
        }
        return drivers;
    }
}
