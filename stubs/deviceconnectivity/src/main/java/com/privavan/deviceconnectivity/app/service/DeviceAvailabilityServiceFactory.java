// Stand-in for the therapy device maker's USB connectivity library (served by no registry).
package com.privavan.deviceconnectivity.app.service;

public class DeviceAvailabilityServiceFactory {
    public static UsbDeviceAvailabilityService getUsbDeviceAvailabilityService() {
        return new UsbDeviceAvailabilityService();
    }
}
