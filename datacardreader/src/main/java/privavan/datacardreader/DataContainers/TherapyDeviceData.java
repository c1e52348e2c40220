/*
 * Implements ITherapyDeviceData on top of a TherapyData object, whose byte array is the therapy
 * payload. It adds device identity fields, an abort flag and an optional list of byte groups. The
 * constructor installs a TherapyData with an empty array, so a new instance reports no therapy
 * data and getBytes returns that empty array.
 */
package privavan.datacardreader.DataContainers;

import com.privavan.deviceconnectivity.model.TherapyData;

import java.util.List;
import java.util.Map;

public class TherapyDeviceData implements ITherapyDeviceData
{
    private TherapyData therapyData;

    /**
     * Null until setByteGroups is called; getByteGroups returns it exactly as stored.
     */
    private List<byte[]> byteGroups;

    private String firmwareVersion;

    private String modelNumber;

    private String serialNumber;

    private boolean processingAborted;


    public TherapyDeviceData()
    {
        TherapyData tData = new TherapyData();
        tData.setTherapyData(new byte[0]);

        this.therapyData = tData;

    }

    public TherapyData getTherapyData()
    {
        return therapyData;
    }

    public void setTherapyData(TherapyData therapyData)
    {
        this.therapyData = therapyData;
    }

    @Override
    public String getFirmwareVersion()
    {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion)
    {
        this.firmwareVersion = firmwareVersion;
    }

    @Override
    public String getModelNumber()
    {
        return modelNumber;
    }

    public void setModelNumber(String modelNumber)
    {
        this.modelNumber = modelNumber;
    }

    public String getSerialNumber()
    {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber)
    {
        this.serialNumber = serialNumber;
    }

    @Override
    public boolean isProcessingAborted()
    {
        return processingAborted;
    }

    public void setProcessingAborted(boolean processingAborted)
    {
        this.processingAborted = processingAborted;
    }

    @Override
    public boolean hasTherapyData()
    {
        // Returns true only when the wrapper is non-null, its array is non-null and the array
        // holds at least one byte. A TherapyData replaced with null counts as no data instead of
        // throwing.
        if (this.getTherapyData() == null)
        {
            return false;
        }
        else if (this.getTherapyData().getTherapyData() == null)
        {
            return false;
        }
        else if (this.getTherapyData().getTherapyData().length == 0)
        {
            return false;
        }
        return true;
    }

    @Override
    public Map<Byte, byte[]> getUdfKeys()
    {
        // Requires a non-null therapyData; if it was set to null, this throws
        // NullPointerException.
        return getTherapyData().getUdfKeys();
    }

    @Override
    public byte[] getBytes()
    {
        // Falls back to a fresh empty array when either the wrapper or its array is null, so the
        // result is never null; otherwise it returns the stored array itself.
        if (this.getTherapyData() == null)
        {
            return new byte[0];
        }
        else if (this.getTherapyData().getTherapyData() == null)
        {
            return new byte[0];
        }
        return  this.getTherapyData().getTherapyData();
    }

    public void setByteGroups(List<byte[]> byteGroups)
    {
        this.byteGroups = byteGroups;
    }

    @Override
    public List<byte[]>  getByteGroups()
    {
        return byteGroups;
    }
}
