package privavan.datacardreader.util;

import java.util.HashMap;
import java.util.Map;

import privavan.datacardreader.support.UserAccount;

/**
 * Gives the UDF keys that tell a USB device where the last successful upload ended.
 */
public class UdfKeyCreator {
    private String serialNumber;

    public UdfKeyCreator(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     * The keys stored for this device and username after its last upload, or an
     * empty map when none are stored, so the device returns all of its data.
     */
    public Map<Byte, byte[]> createUdfKeys(String username) {
        Map<Byte, byte[]> udfKeys = new UserAccount(serialNumber).getLogs(username);
        return udfKeys == null ? new HashMap<Byte, byte[]>() : udfKeys;
    }
}
