/*
 * Reads a 2800 device's therapy data over USB or from a data card into a TherapyDeviceData2800,
 * along with a list of byte groups. Each group is uploaded as its own request. readTherapyData
 * picks the path from connectionType. Read failures are logged and mark the data as aborted
 * instead of throwing, so callers must check that flag. uploadData walks the groups, showing "i/n"
 * progress on the frame's status label. It counts as successful if any group went through.
 */
package privavan.datacardreader;

import com.privavan.deviceconnectivity.model.TherapyData;
import com.privavan.deviceconnectivity.model.TherapyDataState;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import privavan.datacardreader.DataContainers.DeviceDataRequest;
import privavan.datacardreader.DataContainers.DeviceInfoMaxSessionResponse;
import privavan.datacardreader.DataContainers.ITherapyDeviceData;
import privavan.datacardreader.DataContainers.LoginResponse;
import privavan.datacardreader.DataContainers.TherapyDeviceData2800;
import privavan.datacardreader.api.ApiClient;
import privavan.datacardreader.card.DeviceCard;
import privavan.datacardreader.card.UsbDeviceReader;
import privavan.datacardreader.support.AppLogger;
import privavan.datacardreader.util.UdfKeyCreator;

/**
 * Provides functionality for reading and uploading grouped 2800 data.
 */
public class GroupedTherapyProcessor implements DataProcessor {
    /**
     * "USB" selects usbDataSource, and any other value, null included, selects the card in
     * dataSource.
     */
    private String connectionType;
    private String serialNumber;
    private AppLogger errorLogger;
    private UsbDeviceReader usbDataSource;
    private DeviceCard dataSource;

    public GroupedTherapyProcessor(String connectionType, String serialNumber, AppLogger errorLogger, UsbDeviceReader usbDataSource, DeviceCard dataSource) {
        this.connectionType = connectionType;
        this.serialNumber = serialNumber;
        this.usbDataSource = usbDataSource;
        this.dataSource = dataSource;
        this.errorLogger = errorLogger;
    }
    
    @Override
    public ITherapyDeviceData readTherapyData(DeviceInfoMaxSessionResponse deviceInfoResponse, String username) {
        TherapyDeviceData2800 deviceData = new TherapyDeviceData2800();
        // The USB path registers this list with deviceData and appends one group. The card path
        // swaps in its own list from the card, so there this empty list goes unused.
        List<byte[]> groupedData = new ArrayList<byte[]>();
        
        if ("USB".equals(connectionType)) {
            readUsbTherapyData(deviceData, usbDataSource, groupedData, username);
        } else {
            readDataCardTherapyData(deviceInfoResponse, deviceData, groupedData, dataSource);
        }
        
        return deviceData;
    }
    
    @Override
    public boolean uploadData(ApiClient client
            , LoginResponse loginData
            , ITherapyDeviceData deviceData
            , DataCardUploaderFrame frame) {
        
        boolean success = false;
        
        // i is the 1-based position of the current group for the progress label, so the third of
        // five groups shows "3/5".
        int i = 0;
        int numberOfSuccessfullUploads = 0;
        
        List<byte[]> groupedBytes = deviceData.getByteGroups();
        
        for (byte[] data : groupedBytes) {
            i++;

            // With a single group no counter is shown. With an empty list the loop never runs and
            // the label is left as it was.
            if (groupedBytes.size() <= 1) {
                frame.statusLabel.setText("");
            } else {
                frame.statusLabel.setText(i + "/" + groupedBytes.size());
            }

            frame.repaint();

            DeviceDataRequest deviceDataRequest = new DeviceDataRequest();
            deviceDataRequest.setData(data);
            deviceDataRequest.setFirmwareVersion(deviceData.getFirmwareVersion());
            deviceDataRequest.setModelNumber(deviceData.getModelNumber());
            deviceDataRequest.setSerialNumber(serialNumber);

            // success is overwritten for each group, so only the running count decides the result.
            success = client.uploadTherapyData(loginData.getSessionKey(), loginData.getSessionKeyId(), deviceDataRequest);

            if (success) {
                numberOfSuccessfullUploads++;
            }
        }
            
        // One success is enough. If 2 of 5 groups fail this returns true, and an empty group list
        // returns false.
        return (numberOfSuccessfullUploads > 0);
    }
    
    /**
     * The UDF keys come from the serial number and the username, and they reach the reader through
     * the data state.
     */
    private void readUsbTherapyData(TherapyDeviceData2800 deviceData, UsbDeviceReader usbDeviceReader, List<byte[]> groupedData, String username) {
        try {
            UdfKeyCreator udfKeyCreator = new UdfKeyCreator(serialNumber);
            Map udfKeys = udfKeyCreator.createUdfKeys(username); 

            String firmwareVersion = usbDeviceReader.getFirmwareVersion();
            String modelNumber = usbDeviceReader.getModelNumber();

            deviceData.setFirmwareVersion(firmwareVersion);
            deviceData.setModelNumber(modelNumber);

            TherapyDataState dataState = new TherapyDataState();
            dataState.setUdfKeys(udfKeys);
            TherapyData therapyData = usbDeviceReader.getTherapyData(dataState);
            
            deviceData.setTherapyData(therapyData);
            deviceData.setByteGroups(groupedData);   
            // Over USB there is exactly one group, holding the whole therapy data block.
            groupedData.add(therapyData.getTherapyData());
        } catch (Exception e) {
            // Any exception lands here, from key creation or the reader. Firmware and model set
            // before the failure stay on the aborted data.
            errorLogger.logException(e);
            deviceData.setProcessingAborted(true);
        }
    }

    private void readDataCardTherapyData(DeviceInfoMaxSessionResponse deviceInfoResponse, TherapyDeviceData2800 deviceData, List<byte[]> groupedData, DeviceCard dataSource) {       
        try {
            ArrayList logList = dataSource.listLogs();
            // Reassigning the parameter only changes the local reference, and the groups reach
            // deviceData through setByteGroups below. The blocks are chosen from the listed logs
            // and the max session id.
            groupedData = dataSource.readLogBlocks(deviceInfoResponse.getMaxSessionId(), logList);
        
            // The full log for the max session is read as well and stored as the therapy data next
            // to the groups.
            byte[] therapyDataBytes = dataSource.readLog(deviceInfoResponse.getMaxSessionId());

            // The card's software version is stored as the firmware version.
            String firmwareVersion = dataSource.getSoftwareVersion();
            String modelNumber = dataSource.getModelNumber();     

            deviceData.setFirmwareVersion(firmwareVersion);
            deviceData.setModelNumber(modelNumber);
            
            TherapyData therapyData = new TherapyData();
            deviceData.setByteGroups(groupedData);
            therapyData.setTherapyData(therapyDataBytes);
            deviceData.setTherapyData(therapyData);

        } catch (Exception e) {
            errorLogger.logException(e);
            deviceData.setProcessingAborted(true);
        }
    }
}
