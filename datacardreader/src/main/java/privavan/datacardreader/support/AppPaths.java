/*
 * Finds the directory the application runs from: the folder holding the jar when the code source
 * is a jar, otherwise the process working directory.
 */
package privavan.datacardreader.support;

import java.io.File;
import java.net.URISyntaxException;

public class AppPaths {
    private static String getJarName(){
        return new File(AppPaths.class
                .getProtectionDomain()
                .getCodeSource()
                .getLocation()
                .getPath())
                .getName();
    }

    private static boolean isRunningFromJar(){
        // Any code-source name containing .jar counts, e.g. app.jar; a classes folder does not.
        return getJarName().contains(".jar");
    }

    public static String getAppDirectory() {
        if(isRunningFromJar()) {
            return getJarDirectory();
        } else {
            return getWorkingDirectory();
        }
    }

    private static String getWorkingDirectory() {
        // An empty path resolves against the current working directory.
        return new File("").getAbsolutePath();
    }

    private static String getJarDirectory() {
        try {
            // toURI decodes escapes such as %20 in the location; a URISyntaxException gives null.
            return new File(AppPaths.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath()).getParent();
        } catch(URISyntaxException ex) {
            AppLogger.getInstance().logException(ex);
            return null;
        }
    }
}
