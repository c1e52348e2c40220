package privavan.datacardreader.DataContainers;

import java.util.List;
import java.util.Map;

public interface ITherapyDeviceData
{
    /**
     * Returns the firmware version of the device
     * @return Device Firmware Version
     */
    String getFirmwareVersion();

    /**
     * Returns the model number of the device
     * @return Device's Model number
     */
    String getModelNumber();

    /**
     *
     * @return boolean indicating whether some thing went wrong when processing the device
     */
    boolean isProcessingAborted();

    /**
     *
     * @return Boolean indicating whether or not the device has any therapy data to upload.
     */
     boolean hasTherapyData();

    /**
     * Gets the UDF keys in a map.
     */
    Map<Byte, byte[]> getUdfKeys();

    /**
     * Therapy data as one array. Devices that split their data use getByteGroups instead.
     */
    byte[] getBytes();

    /**
     * Therapy data split into groups. TherapyDeviceData2800 decides hasTherapyData from these
     * groups rather than from getBytes.
     */
    List<byte[]> getByteGroups();
}
