/*
 * Contract for reading a therapy device's data and then uploading it through ApiClient. uploadData
 * returns whether the upload counts as successful.
 */
package privavan.datacardreader;

import privavan.datacardreader.DataContainers.DeviceInfoMaxSessionResponse;
import privavan.datacardreader.DataContainers.ITherapyDeviceData;
import privavan.datacardreader.DataContainers.LoginResponse;
import privavan.datacardreader.api.ApiClient;

public interface DataProcessor {
	ITherapyDeviceData readTherapyData(DeviceInfoMaxSessionResponse deviceInfoResponse, String username);
	/**
	 * The frame is passed so an implementation can show upload progress in its status label.
	 */
	boolean uploadData(ApiClient client
			, LoginResponse loginData
			, ITherapyDeviceData deviceData
			, DataCardUploaderFrame frame);
}
