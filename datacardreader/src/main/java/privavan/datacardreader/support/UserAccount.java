package privavan.datacardreader.support;

import java.util.HashMap;
import java.util.Map;

import util.Drudgery;

public class UserAccount {
    private String userId;

    public UserAccount(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        String key = AesCipher.encrypt("UserName" + userId.trim());
        String userName = UserConfig.getInstance().getProperty(key);
        if(userName == null || "".equals(userName)) {
            return null;
        } else {
            return AesCipher.decrypt(userName);
        }
    }

    public void setUserName(String userName) {
        userName = AesCipher.encrypt(userName);
        String key = AesCipher.encrypt("UserName" + userId.trim());
        UserConfig.getInstance().setProperty(key, userName);
    }

    public String getPassword() {
        String key = AesCipher.encrypt("Password" + userId.trim());
        String password = UserConfig.getInstance().getProperty(key);
        if(password == null || "".equals(password)) {
            return null;
        } else {
            return AesCipher.decrypt(password);
        }
    }

    public void setPassword(String password) {
        password = AesCipher.encrypt(password);
        String key = AesCipher.encrypt("Password" + userId.trim());
        UserConfig.getInstance().setProperty(key, password);
    }

    public void markUploaded(String logType) {
        String key = AesCipher.encrypt("Uploaded" + userId.trim() + "-" + logType.trim());
        UserConfig.getInstance().setProperty(key, AesCipher.encrypt("true"));
    }

    public Map<Byte, byte[]> getLogs(String logType) {
        String logsKey = AesCipher.encrypt("LogKeys" + userId.trim() + "-" + logType.trim());
        String keys = UserConfig.getInstance().getProperty(logsKey);
        if(keys == null) {
            return null;
        }
        String logKeys = AesCipher.decrypt(keys);
        if(logKeys == null) {
            return null;
        }
        String[] splitLogKeys = logKeys.split(",");
        Map<Byte, byte[]> logs = new HashMap<Byte, byte[]>();

        for(String logKey : splitLogKeys) {
            String key = AesCipher.encrypt("Log" + userId.trim() + "-" + logType.trim() + "-" + logKey);
            String value = UserConfig.getInstance().getProperty(key);

            if(value != null) {
                value = AesCipher.decrypt(value);
                logs.put(Byte.parseByte(logKey), Drudgery.fromHexString(value));
            }
        }

        return logs;
    }

    public void setLogs(String logType, Map<Byte, byte[]> logs) {
        StringBuilder logKeys = new StringBuilder();

        for(Byte logKey : logs.keySet()) {
            logKeys.append(logKey.toString() + ",");
            byte[] logData = logs.get(logKey);
            String key = logKey.toString();
            String value = Drudgery.toHexString(logData, false);

            key = AesCipher.encrypt("Log" + userId.trim() + "-" + logType.trim() + "-" + key);
            value = AesCipher.encrypt(value);

            UserConfig.getInstance().setProperty(key, value);
        }

        String logKeyKey = AesCipher.encrypt("LogKeys" + userId.trim() + "-" + logType.trim());
        String logKeyValue = AesCipher.encrypt(logKeys.toString());

        UserConfig.getInstance().setProperty(logKeyKey, logKeyValue);
    }
}
