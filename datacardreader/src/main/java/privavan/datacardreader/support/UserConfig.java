/*
 * Keeps user settings in a properties file under the user's home folder, creating the folder and
 * an empty file on first use. One eagerly built instance shares a static Properties table:
 * getProperty reloads the file into it before each read, setProperty updates it and rewrites the
 * whole file, and clearConfig empties both file and table.
 */
package privavan.datacardreader.support;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Properties;

public final class UserConfig {
    private final static Properties properties = new Properties();
    /**
     * Declared after properties so the table exists when the constructor loads into it.
     */
    private final static UserConfig instance = new UserConfig();
    private static File configFile;

    private UserConfig() {
        // During static initialization instance is still null, so only a later construction
        // throws.
        if(instance != null) {
            throw new IllegalStateException("Already instantiated");
        }

        try {
            File userProfileFolder = new File(System.getProperty("user.home") + "/DreamMapperDataCardUploaderSettings");

            if(!userProfileFolder.exists()) {
                userProfileFolder.mkdir();
            }

            configFile = new File(System.getProperty("user.home") + "/DreamMapperDataCardUploaderSettings/UserConfig.properties");

            // Does nothing when the file already exists, so saved settings are kept.
            configFile.createNewFile();
            try (FileReader fileReader = new FileReader(configFile)) {
                properties.load(fileReader);
            }
        } catch (IOException ex) {
            AppLogger.getInstance().logException(ex);
        }
    }

    public static UserConfig getInstance() {
        return instance;
    }

    public String getProperty(String key) {
        String props = "";
        try {
            try (FileReader fileReader = new FileReader(configFile)) {
                // load merges file entries over the table without clearing it, so keys removed
                // from the file by another writer stay in memory.
                properties.load(fileReader);
            }

            // Null when the key is absent; stays an empty string only when the reload fails.
            props = properties.getProperty(key);

        } catch(Exception ex) {
            AppLogger.getInstance().logException(ex);
        }

        return props;
    }

    public boolean setProperty(String key, String value) {
        boolean success = true;

        try {
            // A null key or value throws NullPointerException here, which the catch reports as
            // false.
            properties.setProperty(key, value);
            try (FileOutputStream out = new FileOutputStream(configFile)) {
                // store writes every entry, so each call rewrites the whole file.
                properties.store(out, null);
            }

        } catch (Exception ex) {
            success = false;
            AppLogger.getInstance().logException(ex);
        }

        return success;
    }

    public boolean clearConfig() {
        boolean retval = false;

        PrintWriter pw;

        // A read-only or missing file gives false with nothing cleared.
        if(configFile.canWrite()) {
            try {
                pw = new PrintWriter(configFile);
                pw.print("");
                pw.close();
                // Clearing the table too keeps the next setProperty from writing old entries back
                // into the file.
                properties.clear();
                retval = true;

            } catch (Exception ex) {
                retval = false;
                AppLogger.getInstance().logException(ex);
            }
        }
        return retval;
    }
}
