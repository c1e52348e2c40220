/*
 * Picks the DataProcessor to use once, when the object is built, by comparing the configured
 * application version with 9.9, and then passes every read and upload call to that processor
 * unchanged.
 */
package privavan.datacardreader;

import com.github.zafarkhaja.semver.Version;

import privavan.datacardreader.DataContainers.DeviceInfoMaxSessionResponse;
import privavan.datacardreader.DataContainers.ITherapyDeviceData;
import privavan.datacardreader.DataContainers.LoginResponse;
import privavan.datacardreader.api.ApiClient;
import privavan.datacardreader.card.DeviceCard;
import privavan.datacardreader.card.UsbDeviceReader;
import privavan.datacardreader.support.AppConfig;
import privavan.datacardreader.support.AppLogger;

/**
 * Reads and uploads through the processor that fits the configured application version: from 9.9
 * on, the one that uploads the card's log blocks one by one, as DeviceCard.readLog then reads
 * through PSeriesDataReader.
 */
public class VersionedDataManager implements DataProcessor {
    /**
     * Set in every branch of the constructor, so it is never null by the time a read or an upload
     * call is forwarded.
     */
    private DataProcessor processor;

    public VersionedDataManager(String connectionType, String serialNumber, AppLogger errorLogger, UsbDeviceReader usbDataSource, DeviceCard dataSource) {
        // Compared by semantic-version order against 9.9.0, so 9.9.0 and 10.0.0 pick
        // GroupedTherapyProcessor, while 9.8.7 picks TherapyDeviceProcessor.
        if (AppConfig.getInstance().getVersion().greaterThanOrEqualTo(Version.forIntegers(9, 9))) {
            processor = new GroupedTherapyProcessor(connectionType, serialNumber, errorLogger, usbDataSource, dataSource);
        } else {
            processor = new TherapyDeviceProcessor(connectionType, serialNumber, errorLogger, usbDataSource, dataSource);
        }
    }

    @Override
    public ITherapyDeviceData readTherapyData(DeviceInfoMaxSessionResponse deviceInfoResponse, String username) {
        return processor.readTherapyData(deviceInfoResponse, username);
    }

    @Override
    public boolean uploadData(ApiClient client, LoginResponse loginData, ITherapyDeviceData deviceData, DataCardUploaderFrame frame) {
        return processor.uploadData(client, loginData, deviceData, frame);
    }
}
