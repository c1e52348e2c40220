/*
 * Public-field holder for a list of setting names, an applied flag, and the device's serial and
 * model numbers.
 */
package privavan.datacardreader.DataContainers;

import java.util.ArrayList;

public class PostDeviceSettingsStatusRequest
{
    public ArrayList<String> settingNames = new ArrayList<>();
    public boolean applied = false;
    public String serialNumber = "";
    public String modelNumber = "";
}
