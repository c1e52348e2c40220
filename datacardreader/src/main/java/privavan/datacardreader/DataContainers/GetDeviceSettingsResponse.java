package privavan.datacardreader.DataContainers;

import java.util.HashMap;

public class GetDeviceSettingsResponse
{
    private HashMap<String, Object> settings = new HashMap<>();

    /**
     * Stays Failure until setDeviceSettingsResponseStatus is called. The setter and getter names
     * differ.
     */
    private GetDeviceSettingsResponse$GetDeviceSettingsResponseStatus status = GetDeviceSettingsResponse$GetDeviceSettingsResponseStatus.Failure;

    public void setDeviceSettingsResponseStatus(GetDeviceSettingsResponse$GetDeviceSettingsResponseStatus status)
    {
        this.status = status;
    }

    public GetDeviceSettingsResponse$GetDeviceSettingsResponseStatus getStatus()
    {
        return status;
    }

}
