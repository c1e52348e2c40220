// Stand-in for the therapy device maker's USB connectivity library (served by no registry). The
// simulated device is the folder named by the system property deviceconnectivity.usbDevice; it is
// plugged in while that folder holds device.properties.
package com.privavan.deviceconnectivity.app.service;

import java.io.File;

public class UsbDeviceAvailabilityService {
    public boolean isDeviceAvailable() {
        return connectedDevice() != null;
    }

    /**
     * The simulated device's folder, or null when none is plugged in.
     */
    static File connectedDevice() {
        String folder = System.getProperty("deviceconnectivity.usbDevice");
        return folder != null && new File(folder, "device.properties").isFile() ? new File(folder) : null;
    }
}
