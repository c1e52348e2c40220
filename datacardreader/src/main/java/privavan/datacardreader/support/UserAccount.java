/*
 * Stores account data for one device serial number (user name, password, upload flag and log maps)
 * in UserConfig. Keys and values both pass through AesCipher, so an entry is found again only by
 * encrypting the same plain key; this works because the fixed key and ECB mode give the same
 * output for the same input. Logs are saved as an encrypted comma-separated index of byte keys
 * plus one entry per key holding hex data.
 */
package privavan.datacardreader.support;

import java.util.HashMap;
import java.util.Map;

import util.Drudgery;

public class UserAccount {
    /**
     * Trimmed in every key, so spaces around the serial number do not change which entries are
     * used.
     */
    private String serialNumber;

    public UserAccount(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getUserName() {
        String key = AesCipher.encrypt("UserName" + serialNumber.trim());
        String userName = UserConfig.getInstance().getProperty(key);
        // UserConfig gives null for an absent key and an empty string when its reload fails; both
        // mean no saved name.
        if(userName == null || "".equals(userName)) {
            return null;
        } else {
            return AesCipher.decrypt(userName);
        }
    }

    public void setUserName(String userName) {
        userName = AesCipher.encrypt(userName);
        String key = AesCipher.encrypt("UserName" + serialNumber.trim());
        UserConfig.getInstance().setProperty(key, userName);
    }

    public String getPassword() {
        String key = AesCipher.encrypt("Password" + serialNumber.trim());
        String password = UserConfig.getInstance().getProperty(key);
        if(password == null || "".equals(password)) {
            return null;
        } else {
            return AesCipher.decrypt(password);
        }
    }

    public void setPassword(String password) {
        password = AesCipher.encrypt(password);
        String key = AesCipher.encrypt("Password" + serialNumber.trim());
        UserConfig.getInstance().setProperty(key, password);
    }

    public void markUploaded(String username) {
        String key = AesCipher.encrypt("Uploaded" + serialNumber.trim() + "-" + username.trim());
        UserConfig.getInstance().setProperty(key, AesCipher.encrypt("true"));
    }

    public Map<Byte, byte[]> getLogs(String username) {
        String logsKey = AesCipher.encrypt("LogKeys" + serialNumber.trim() + "-" + username.trim());
        String keys = UserConfig.getInstance().getProperty(logsKey);
        if(keys == null) {
            return null;
        }
        String logKeys = AesCipher.decrypt(keys);
        if(logKeys == null) {
            return null;
        }
        // E.g. stored text "3,7," splits into "3" and "7", because split drops trailing empty
        // strings.
        String[] splitLogKeys = logKeys.split(",");
        Map<Byte, byte[]> logs = new HashMap<Byte, byte[]>();

        for(String logKey : splitLogKeys) {
            String key = AesCipher.encrypt("Log" + serialNumber.trim() + "-" + username.trim() + "-" + logKey);
            String value = UserConfig.getInstance().getProperty(key);

            if(value != null) {
                value = AesCipher.decrypt(value);
                // parseByte restores the Byte keys that setLogs wrote with toString, e.g. "-1"
                // back to -1.
                logs.put(Byte.parseByte(logKey), Drudgery.fromHexString(value));
            }
        }

        return logs;
    }

    /**
     * Writes each log entry before the index, and the index lists only this map's keys; entries
     * from earlier calls stay in the file but are no longer listed.
     */
    public void setLogs(String username, Map<Byte, byte[]> logs) {
        StringBuilder logKeys = new StringBuilder();

        for(Byte logKey : logs.keySet()) {
            // Leaves a trailing comma, e.g. "3,7,", which the split in getLogs ignores.
            logKeys.append(logKey.toString() + ",");
            byte[] logData = logs.get(logKey);
            String key = logKey.toString();
            // getLogs turns this hex text back into bytes with Drudgery.fromHexString.
            String value = Drudgery.toHexString(logData, false);

            key = AesCipher.encrypt("Log" + serialNumber.trim() + "-" + username.trim() + "-" + key);
            value = AesCipher.encrypt(value);

            UserConfig.getInstance().setProperty(key, value);
        }

        String logKeyKey = AesCipher.encrypt("LogKeys" + serialNumber.trim() + "-" + username.trim());
        String logKeyValue = AesCipher.encrypt(logKeys.toString());

        UserConfig.getInstance().setProperty(logKeyKey, logKeyValue);
    }
}
