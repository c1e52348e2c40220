/*
 * Collects a device's firmware version, model number and serial number along with its raw log
 * bytes, and renders them as the JSON body of the therapy data upload.
 */
package privavan.datacardreader.DataContainers;

import privavan.datacardreader.support.Base64Codec;

public class DeviceDataRequest
{
    private String firmwareVersion = "";
    private String modelNumber = "";
    private String serialNumber = "";
    /**
     * Starts as an empty array, so a request whose data was never set encodes zero bytes.
     */
    private byte[] data = new byte[0];



    public String getFirmwareVersion()
    {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion)
    {
        this.firmwareVersion = firmwareVersion;
    }

    public String getModelNumber()
    {
        return modelNumber;
    }

    public void setModelNumber(String modelNumber)
    {
        this.modelNumber = modelNumber;
    }

    public void setSerialNumber(String serialNumber)
    {
        this.serialNumber = serialNumber;
    }

    public String getSerialNumber()
    {
        return serialNumber;
    }

    public byte[] getData()
    {
        return data;
    }

    public void setData(byte[] data)
    {
        this.data = data;
    }

    public String toJson()
    {
        // The JSON is built by hand; the log data is sent Base64 encoded.
        char[] encodedData = Base64Codec.encode(data);

        // Key order is fixed. For example, firmware "1.0", model "M" and serial "S" give
        // {"FirmwareVersion":"1.0","LogData":{"Base64":"..."},"ModelNumber":"M","SerialNumber":"S"}.
        return  "{\"FirmwareVersion\":\"" + firmwareVersion + "\",\"LogData\":{\"Base64\":\"" + new String(encodedData) +
                "\"},\"ModelNumber\":\"" + modelNumber +
                "\",\"SerialNumber\":\"" + serialNumber + "\"}";
    }

}
