// Stand-in for the install4j installer host (not served by Maven Central): one offered update.
package com.install4j.api.update;

import java.net.URL;
import java.util.Locale;

public class UpdateDescriptorEntry {
    private final String newVersion;
    private final long fileSize;
    private final String comment;
    private final URL url;
    private final boolean archive;
    private final String fileName;

    public UpdateDescriptorEntry(String newVersion, long fileSize, String comment, URL url, boolean archive, String fileName) {
        this.newVersion = newVersion;
        this.fileSize = fileSize;
        this.comment = comment;
        this.url = url;
        this.archive = archive;
        this.fileName = fileName;
    }

    public String getNewVersion() {
        return newVersion;
    }

    /**
     * The file size in bytes, given readably: for example 11.8 MB for 12345678 bytes.
     */
    public String getFileSizeVerbose() {
        if (fileSize < 1024) {
            return fileSize + " bytes";
        }
        double size = fileSize;
        int unit = -1;
        while (size >= 1024 && unit < 2) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.ROOT, "%.1f %s", size, new String[]{"KB", "MB", "GB"}[unit]);
    }

    public String getComment() {
        return comment;
    }

    public URL getURL() {
        return url;
    }

    public boolean isArchive() {
        return archive;
    }

    public String getFileName() {
        return fileName;
    }
}
