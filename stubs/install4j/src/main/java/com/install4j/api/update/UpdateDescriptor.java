// Stand-in for the install4j installer host (not served by Maven Central): a downloaded update list.
package com.install4j.api.update;

public class UpdateDescriptor {
    private final UpdateDescriptorEntry possibleUpdateEntry;
    private final String installedVersion;

    public UpdateDescriptor(UpdateDescriptorEntry possibleUpdateEntry, String installedVersion) {
        this.possibleUpdateEntry = possibleUpdateEntry;
        this.installedVersion = installedVersion;
    }

    /**
     * The entry that updates this installation: the entry when its version is newer, number by
     * number, than the installed version (any entry when that is unknown), else null.
     */
    public UpdateDescriptorEntry getPossibleUpdateEntry() {
        if (installedVersion == null) {
            return possibleUpdateEntry;
        }
        String[] offered = possibleUpdateEntry.getNewVersion().split("\\.");
        String[] installed = installedVersion.split("\\.");
        for (int i = 0; i < Math.max(offered.length, installed.length); i++) {
            int difference = (i < offered.length ? Integer.parseInt(offered[i]) : 0) - (i < installed.length ? Integer.parseInt(installed[i]) : 0);
            if (difference != 0) {
                return difference > 0 ? possibleUpdateEntry : null;
            }
        }
        return null;
    }
}
