/*
 * Holds a settings map and a request status that defaults to Failure; only the status has a setter
 * and a getter.
 */
package privavan.datacardreader.DataContainers;

import java.util.HashMap;

public class GetDeviceSettingsResponse
{
    public enum GetDeviceSettingsResponseStatus {
        Success,
        ServiceGone,
        Failure
    }

    private HashMap<String, Object> settings = new HashMap<>();

    /**
     * Stays Failure until setDeviceSettingsResponseStatus is called.
     */
    private GetDeviceSettingsResponseStatus status = GetDeviceSettingsResponseStatus.Failure;

    public void setDeviceSettingsResponseStatus(GetDeviceSettingsResponseStatus status)
    {
        this.status = status;
    }

    public GetDeviceSettingsResponseStatus getStatus()
    {
        return status;
    }

}
