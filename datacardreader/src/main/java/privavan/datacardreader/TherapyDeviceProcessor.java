/*
 * Reads a therapy device's data over USB or from a data card into a single TherapyDeviceData, then
 * uploads it as one request. connectionType decides the read path, and both paths fill in
 * firmware, model and the therapy data. Any read error is logged and only sets the aborted flag.
 * uploadData builds the request from getBytes, the device's firmware and model, and the serial
 * number given to the constructor.
 */
package privavan.datacardreader;

import com.privavan.deviceconnectivity.model.TherapyData;
import com.privavan.deviceconnectivity.model.TherapyDataState;

import java.util.Map;

import privavan.datacardreader.DataContainers.DeviceDataRequest;
import privavan.datacardreader.DataContainers.DeviceInfoMaxSessionResponse;
import privavan.datacardreader.DataContainers.ITherapyDeviceData;
import privavan.datacardreader.DataContainers.LoginResponse;
import privavan.datacardreader.DataContainers.TherapyDeviceData;
import privavan.datacardreader.api.ApiClient;
import privavan.datacardreader.card.DeviceCard;
import privavan.datacardreader.card.UsbDeviceReader;
import privavan.datacardreader.support.AppLogger;
import privavan.datacardreader.util.UdfKeyCreator;

/**
 * Implementation of DataProcessor for handling non 2800 therapy devices.
 */
public class TherapyDeviceProcessor implements DataProcessor {
    /**
     * "USB" selects usbDataSource, and any other value, null included, selects the card in
     * dataSource.
     */
    private String connectionType;
    private String serialNumber;
    private AppLogger errorLogger;
    private UsbDeviceReader usbDataSource;
    private DeviceCard dataSource;

    public TherapyDeviceProcessor(String connectionType, String serialNumber, AppLogger errorLogger, UsbDeviceReader usbDataSource, DeviceCard dataSource) {
        this.connectionType = connectionType;
        this.serialNumber = serialNumber;
        this.usbDataSource = usbDataSource;
        this.dataSource = dataSource;
        this.errorLogger = errorLogger;
    }
    
    /**
     * Read failures never throw. Check the returned data's aborted flag instead. The username is
     * used only on the USB path, and the max session response only on the card path.
     */
    @Override
    public ITherapyDeviceData readTherapyData(DeviceInfoMaxSessionResponse deviceInfoResponse, String username) {
        TherapyDeviceData deviceData = new TherapyDeviceData();
        
        if ("USB".equals(connectionType)) {
            readUsbTherapyData(deviceData, usbDataSource, username);
        } else {
            readDataCardTherapyData(deviceInfoResponse, deviceData, dataSource);
        }
        
        return deviceData;
    }
    
    /**
     * The frame is not used here, since a single request needs no progress display. The client's
     * result is returned as is.
     */
    @Override
    public boolean uploadData(ApiClient client
            , LoginResponse loginData
            , ITherapyDeviceData deviceData
            , DataCardUploaderFrame frame) {
        
        DeviceDataRequest deviceDataRequest = new DeviceDataRequest();
        deviceDataRequest.setData(deviceData.getBytes());
        deviceDataRequest.setFirmwareVersion(deviceData.getFirmwareVersion());
        deviceDataRequest.setModelNumber(deviceData.getModelNumber());
        // The serial number comes from the constructor, not from the device read.
        deviceDataRequest.setSerialNumber(serialNumber);
        
        return client.uploadTherapyData(loginData.getSessionKey(), loginData.getSessionKeyId(), deviceDataRequest);
    }
    
    private void readUsbTherapyData(TherapyDeviceData deviceData, UsbDeviceReader usbDeviceReader, String username) {
        try {
            // The UDF keys come from the serial number and the username. They reach the reader
            // through the data state.
            UdfKeyCreator udfKeyCreator = new UdfKeyCreator(serialNumber);
            Map udfKeys = udfKeyCreator.createUdfKeys(username); 

            // Firmware and model are read before the therapy data, so they stay set even if
            // getTherapyData throws.
            String firmwareVersion = usbDeviceReader.getFirmwareVersion();
            String modelNumber = usbDeviceReader.getModelNumber();     

            deviceData.setFirmwareVersion(firmwareVersion);
            deviceData.setModelNumber(modelNumber);

            TherapyDataState dataState = new TherapyDataState();
            dataState.setUdfKeys(udfKeys);
            TherapyData therapyData = usbDeviceReader.getTherapyData(dataState);

            deviceData.setTherapyData(therapyData);
        } catch (Exception e) {
            // Any exception, from key creation or the reader, ends the read here.
            errorLogger.logException(e);
            deviceData.setProcessingAborted(true);
        }
    }

    private void readDataCardTherapyData(DeviceInfoMaxSessionResponse deviceInfoResponse, TherapyDeviceData deviceData, DeviceCard dataSource) {       
        try {
            // Only the log for the max session id is read, and the card's other logs are not
            // listed.
            byte[] therapyDataBytes = dataSource.readLog(deviceInfoResponse.getMaxSessionId());

            // The card's software version is stored as the firmware version.
            String firmwareVersion = dataSource.getSoftwareVersion();
            String modelNumber = dataSource.getModelNumber();     

            deviceData.setFirmwareVersion(firmwareVersion);
            deviceData.setModelNumber(modelNumber);
            
            // The raw card bytes are wrapped in a TherapyData so both paths hand deviceData the
            // same type.
            TherapyData therapyData = new TherapyData();
            therapyData.setTherapyData(therapyDataBytes);
            deviceData.setTherapyData(therapyData);

        } catch (Exception e) {
            errorLogger.logException(e);
            deviceData.setProcessingAborted(true);
        }
    }
}
