package privavan.datacardreader.card;

import com.privavan.deviceconnectivity.app.service.DeviceConnectivityServiceFactory;
import com.privavan.deviceconnectivity.model.TherapyData;
import com.privavan.deviceconnectivity.model.TherapyDataState;

import privavan.datacardreader.support.AppLogger;

public class UsbDeviceReader {

	AppLogger logger;

	public UsbDeviceReader(AppLogger l) {
		this.logger = l;
	}

	/**
	 * This is the only getter that passes true, and the only one that catches failures: it logs
	 * them and returns "". The other getters pass exceptions to the caller.
	 */
	public String getSerialNumber2() {
		try {
			return DeviceConnectivityServiceFactory.getUsbDeviceConnectivity(true).getSerialNumber();
		} catch (Exception e) {
			logger.logError(e);
			return "";
		}
	}

	public String getFirmwareVersion2() {
		return DeviceConnectivityServiceFactory.getUsbDeviceConnectivity(false).getFirmwareVersion();
	}
	
	public String getModelNumber2() {
		return DeviceConnectivityServiceFactory.getUsbDeviceConnectivity(false).getModelNumber();
	}
	
	public TherapyData getTherapyData2(TherapyDataState tds) {
		return DeviceConnectivityServiceFactory.getUsbDeviceConnectivity(false).getTherapyData(tds);
	}

}
