// Stand-in for the install4j installer host (not served by Maven Central): deletes installed files.
package com.install4j.runtime.installer.helper.fileinst;

import com.install4j.api.Util;

import java.io.File;
import java.nio.file.Files;

public class FileInstaller {
    private static final FileInstaller instance = new FileInstaller();

    public static FileInstaller getInstance() {
        return instance;
    }

    /**
     * Deletes a file, or a folder with everything it holds. A symbolic link is deleted itself, never
     * what it points at. Returns whether it is gone.
     */
    public boolean deleteFile(File file) {
        File[] children = Files.isSymbolicLink(file.toPath()) ? null : file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        boolean deleted = file.delete();
        Util.logInfo(this, "Deleted " + file + ": " + deleted);
        return deleted;
    }
}
