/*
 * Polls every 500 ms on its own thread for attached data media and tells listeners when the set
 * changes. Each refresh rebuilds connectedMedia: a "USB" entry if the USB availability service
 * reports a device, plus each mount root holding the device folder (under /Volumes on macOS, the
 * file system roots on Windows). notifyIfMediaChanged compares that list with the snapshot in
 * previousMedia and, on a change, calls every listener and then stores a copy as the new snapshot.
 */
package privavan.datacardreader.card;

import com.privavan.deviceconnectivity.app.service.DeviceAvailabilityServiceFactory;

import java.io.File;
import java.util.ArrayList;

import privavan.datacardreader.support.AppLogger;

public class MediaMonitor extends Thread {
	private final long pollIntervalMillis = 500;
	private final String deviceFolderName = "P-Series";
	private ArrayList<MediaListener> listeners;
	private ArrayList<String> previousMedia;
	private ArrayList<String> connectedMedia;
	private AppLogger logger = AppLogger.getInstance();

	public MediaMonitor() {
		listeners = new ArrayList<>();
		previousMedia = new ArrayList<>();
		connectedMedia = new ArrayList<>();
	}

	public void addListener(MediaListener l) {
		listeners.add(l);
	}

	public void refresh() {
		refreshConnectedMedia();
	  	notifyIfMediaChanged();
	}

	/**
	 * On operating systems other than macOS and Windows, only the USB entry can appear, and the
	 * message is logged on every poll.
	 */
	public void refreshConnectedMedia() {
		if (connectedMedia == null) {
			connectedMedia = new ArrayList<>();
		} else {
			connectedMedia.clear();
		}
		if (isUsbDeviceAvailable())  {		
			connectedMedia.add("USB");
		}
		if (isMac()) {
			File[] folders = new File("/Volumes").listFiles();
			for (File rootFolder: folders) {
				if (rootFolder.exists()) {
					File PSeries = new File(rootFolder.getPath() + "/" + deviceFolderName);
					if (PSeries.exists() && PSeries.isDirectory()) {
						connectedMedia.add(rootFolder.getPath());
					}
				}
			}
		} else if (isWindows()) {
			File[] roots = File.listRoots();
			for (File rootFolder: roots) {
				File PSeries = new File(rootFolder.getPath() + "/" + deviceFolderName);
				if (PSeries.exists() && PSeries.isDirectory()) {
					connectedMedia.add(rootFolder.getPath());
				}

			}
		} else {
			logger.log("RefreshConnectedMedia : Unable to refresh media. The OS detected is not supported at the moment.");
		}
	}

	/**
	 * Returns the live list that the next refresh clears and refills; listeners receive this same
	 * list and must copy it to keep it.
	 */
	public ArrayList<String> getConnectedMedia() {
		return connectedMedia;
	}

	public ArrayList<String> getPreviousMedia() {
		return previousMedia;
	}

	private void notifyIfMediaChanged() {
		boolean mediaChanged = false;
		ArrayList<String> connectedMedia = getConnectedMedia();
		ArrayList<String> previousMedia = getPreviousMedia();

		// Order is ignored: ["E:\", "F:\"] after ["F:\", "E:\"] is the same size with every entry
		// found, so no change is reported.
		if(connectedMedia.size() != previousMedia.size())
			mediaChanged = true;
		else {
			for (String next : connectedMedia) {
				boolean found = false;
				for (String prev : previousMedia) {
					if (prev.equals(next)) {
						found = true;
						break;
					}
				}
				if (!found) {
					mediaChanged = true;
					break;
				}
			}
		}
		if(mediaChanged) {
			for (MediaListener l : listeners) {
				l.onMediaChanged(connectedMedia);
			}
			// A clone is stored because connectedMedia is cleared on the next refresh.
			this.previousMedia = (ArrayList<String>) connectedMedia.clone();
		}
	}

	/**
	 * Any exception, including InterruptedException from sleep, is logged and ends polling for
	 * good.
	 */
	@Override
	public void run() {
		try	{
			while (true) {
				refresh();
				Thread.sleep(pollIntervalMillis);			
			}
		} catch(Exception ex) {
			logger.log(ex);
		}
	}

	private boolean isWindows() {
		return System.getProperty("os.name").toLowerCase().contains("win");
	}

	/**
	 * Any failure from the availability service counts as no USB device.
	 */
	private boolean isUsbDeviceAvailable() {
		try {
			return DeviceAvailabilityServiceFactory.getUsbDeviceAvailabilityService().isDeviceAvailable();
		} catch(Exception ex){
			ex.printStackTrace();
			return false;
		}
	}

	private boolean isMac() {
		return  System.getProperty("os.name").toLowerCase().contains("mac");
	}
}
