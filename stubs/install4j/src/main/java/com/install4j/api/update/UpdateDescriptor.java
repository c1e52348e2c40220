// Stand-in for the install4j installer host (not served by Maven Central): a downloaded update list.
package com.install4j.api.update;

public class UpdateDescriptor {
    private final UpdateDescriptorEntry possibleUpdateEntry;

    public UpdateDescriptor(UpdateDescriptorEntry possibleUpdateEntry) {
        this.possibleUpdateEntry = possibleUpdateEntry;
    }

    /**
     * The entry that updates this installation, or null when there is none.
     */
    public UpdateDescriptorEntry getPossibleUpdateEntry() {
        return possibleUpdateEntry;
    }
}
