/*
 * Gets the device serial number, firmware version, model number and therapy data through the USB
 * connectivity object from DeviceConnectivityServiceFactory. Only getSerialNumber passes true to
 * the factory and catches exceptions, logging them and returning an empty string. The other
 * methods pass false and let exceptions reach the caller.
 */
package privavan.datacardreader.card;

import com.privavan.deviceconnectivity.app.service.DeviceConnectivityServiceFactory;
import com.privavan.deviceconnectivity.model.TherapyData;
import com.privavan.deviceconnectivity.model.TherapyDataState;

import privavan.datacardreader.support.AppLogger;

public class UsbDeviceReader {

	AppLogger logger;

	public UsbDeviceReader(AppLogger logger) {
		this.logger = logger;
	}

	public String getSerialNumber() {
		try {
			return DeviceConnectivityServiceFactory.getUsbDeviceConnectivity(true).getSerialNumber();
		} catch (Exception e) {
			logger.logError(e);
			return "";
		}
	}

	public String getFirmwareVersion() {
		return DeviceConnectivityServiceFactory.getUsbDeviceConnectivity(false).getFirmwareVersion();
	}
	
	public String getModelNumber() {
		return DeviceConnectivityServiceFactory.getUsbDeviceConnectivity(false).getModelNumber();
	}
	
	public TherapyData getTherapyData(TherapyDataState dataState) {
		return DeviceConnectivityServiceFactory.getUsbDeviceConnectivity(false).getTherapyData(dataState);
	}

}
