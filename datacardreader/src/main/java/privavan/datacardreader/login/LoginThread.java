/*
 * Logs in on its own thread through ApiClient, then fetches device info with the returned session
 * key, key id and deviceId, but only when the status is Success. Every listener then gets the
 * response, the device info and the email. Listeners should be added before start(), since run
 * reads the list on its own thread.
 */
package privavan.datacardreader.login;

import java.util.ArrayList;

import privavan.datacardreader.DataContainers.Credentials;
import privavan.datacardreader.DataContainers.DeviceInfoMaxSessionResponse;
import privavan.datacardreader.DataContainers.LoginResponse;
import privavan.datacardreader.api.ApiClient;
import privavan.datacardreader.support.AppLogger;

public class LoginThread extends Thread {
	private ArrayList<LoginListener> listeners;
	private String email = null;
	private String password = null;
	private String deviceId = null;
	private ApiClient loginService;

	public LoginThread(String email, String password, String deviceId, ApiClient loginService) {
		listeners = new ArrayList<>();
		this.email = email;
		this.password = password;
		this.deviceId = deviceId;
		this.loginService = loginService;
	}

	public void addListener(LoginListener loginListener) {
		listeners.add(loginListener);
	}

	@Override
	public void run() {
		try {
			Credentials creds = new Credentials();
			creds.setEmail(email);
			creds.setPassword(password);
			LoginResponse loginResponse = loginService.login(creds);

			// Default object, so listeners get a non-null deviceInfo when login does not succeed.
			DeviceInfoMaxSessionResponse deviceInfo = new DeviceInfoMaxSessionResponse();

			if (loginResponse.getLoginStatus() == LoginResponse.LoginStatus.Success) {
				deviceInfo = loginService.getDeviceInfoWithSession(loginResponse.getSessionKey(), loginResponse.getSessionKeyId(), deviceId);
			}
			for (LoginListener l : listeners) {
				l.onLoginComplete(loginResponse, deviceInfo, email);
			}
		} catch (Exception ex) {
			// Any exception, including one thrown by a listener, is logged, and every listener is
			// then told of the failure with a null response.
			AppLogger.getInstance().log(ex);
			for (LoginListener l : listeners) {
				l.onLoginComplete(null, null, email);
			}
		}
	}
}
