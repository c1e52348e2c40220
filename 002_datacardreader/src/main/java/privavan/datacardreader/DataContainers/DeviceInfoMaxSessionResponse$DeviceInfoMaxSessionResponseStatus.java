package privavan.datacardreader.DataContainers;

/**
 * Outcome of the device info call. Failure is the default when no known reply is recognized.
 */
public enum DeviceInfoMaxSessionResponse$DeviceInfoMaxSessionResponseStatus {
        Success,
        ServiceGone,
        Failure
    }
