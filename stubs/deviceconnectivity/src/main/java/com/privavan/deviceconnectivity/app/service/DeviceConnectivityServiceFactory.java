// Stand-in for the therapy device maker's USB connectivity library (served by no registry).
package com.privavan.deviceconnectivity.app.service;

import java.io.File;

public class DeviceConnectivityServiceFactory {
    /**
     * Connects to the plugged-in simulated device; the flag is accepted and not used here.
     *
     * @throws IllegalStateException when no device is plugged in
     */
    public static UsbDeviceConnectivity getUsbDeviceConnectivity(boolean reconnect) {
        File device = UsbDeviceAvailabilityService.connectedDevice();
        if (device == null) {
            throw new IllegalStateException("No USB therapy device is connected");
        }
        return new UsbDeviceConnectivity(device);
    }
}
