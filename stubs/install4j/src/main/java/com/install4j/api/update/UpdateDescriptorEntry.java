// Stand-in for the install4j installer host (not served by Maven Central): one offered update.
package com.install4j.api.update;

import java.net.URL;

public class UpdateDescriptorEntry {
    private final String newVersion;
    private final String fileSizeVerbose;
    private final String comment;
    private final URL url;
    private final boolean archive;
    private final String fileName;

    public UpdateDescriptorEntry(String newVersion, String fileSizeVerbose, String comment, URL url, boolean archive, String fileName) {
        this.newVersion = newVersion;
        this.fileSizeVerbose = fileSizeVerbose;
        this.comment = comment;
        this.url = url;
        this.archive = archive;
        this.fileName = fileName;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public String getFileSizeVerbose() {
        return fileSizeVerbose;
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
