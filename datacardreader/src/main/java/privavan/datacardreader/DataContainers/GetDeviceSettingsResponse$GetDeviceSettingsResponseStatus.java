package privavan.datacardreader.DataContainers;

/**
 * Outcome of a device settings request. Failure serves as the fallback value.
 */
public enum GetDeviceSettingsResponse$GetDeviceSettingsResponseStatus {
        Success,
        ServiceGone,
        Failure
    }
