/*
 * Callback for the end of a login attempt; response and device info are null when the attempt
 * threw.
 */
package privavan.datacardreader.login;

import privavan.datacardreader.DataContainers.DeviceInfoMaxSessionResponse;
import privavan.datacardreader.DataContainers.LoginResponse;

public interface LoginListener {
	public void onLoginComplete(LoginResponse response, DeviceInfoMaxSessionResponse deviceInfo, String username);
}
