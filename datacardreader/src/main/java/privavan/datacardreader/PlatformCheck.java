package privavan.datacardreader;

/**
 * Tells the operating system from the os.name property.
 */
public class PlatformCheck {
    public static boolean isMac() {
        return System.getProperty("os.name").toLowerCase().contains("mac");
    }

    public static boolean isWindows() {
        return System.getProperty("os.name").toLowerCase().contains("win");
    }

    /**
     * Every system but Windows uses '/' between folders.
     */
    public static boolean isUnixLike() {
        return !isWindows();
    }
}
