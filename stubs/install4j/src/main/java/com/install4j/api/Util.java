// Stand-in for the install4j installer host (not served by Maven Central): helpers scripts call.
package com.install4j.api;

import java.io.File;

public class Util {
    /**
     * The host writes this to its installation log; the stand-in prints it.
     */
    public static void logInfo(Object source, String message) {
        System.out.println("[info] " + message);
    }

    public static boolean isMacOS() {
        return System.getProperty("os.name").toLowerCase().contains("mac");
    }

    public static File getUserHome() {
        return new File(System.getProperty("user.home"));
    }

    /**
     * The host opens the path in the file manager; the stand-in prints it.
     */
    public static void showPath(String path) {
        System.out.println("Show path: " + path);
    }
}
