/*
 * Holds read-only application settings loaded from a classpath properties resource into a static
 * table shared by one eagerly created instance. getProperty reads that table, and getVersion
 * parses its LBL_ABOUT_VERSION entry as a semantic version.
 */
package privavan.datacardreader.support;

import com.github.zafarkhaja.semver.Version;

import java.io.IOException;
import java.util.Properties;

public final class AppConfig {
    private final static Properties properties = new Properties();
    /**
     * Declared after properties so the table already exists when the constructor loads into it.
     */
    private final static AppConfig instance = new AppConfig();

    private AppLogger appLogger;

    private AppConfig() {
        appLogger = AppLogger.getInstance();

        // During static initialization instance is still null, so only a later construction
        // throws.
        if(instance != null) {
            throw new IllegalStateException("Already instantiated");
        }

        try {
            properties.load(this.getClass().getResourceAsStream("/privavan/datacardreader/resources/AppConfig.properties"));

        } catch (IOException ex) {
            appLogger.logException(ex);
        }
    }

    public static AppConfig getInstance() {
        return instance;
    }

    public String getProperty(String key) {
        String props = "";
        try {
            // Gives null, not an empty string, when the key is absent.
            props = properties.getProperty(key);

        } catch(Exception ex) {
            appLogger.logException(ex);
        }

        return props;
    }

    public Version getVersion() {
        String version = getProperty("LBL_ABOUT_VERSION");
        try {
            return Version.valueOf(version);
        } catch(Exception e) {
            // A missing or malformed version falls back to version 0.
            return Version.forIntegers(0);
        }
    }

}
