/*
 * Wraps an ArrayList of FileEntry; getEntries returns the live list, so callers' changes stay in
 * it.
 */
package privavan.datacardreader.card;

import java.util.ArrayList;

public class FileEntryList {
    private final ArrayList<FileEntry> entries;

    public FileEntryList() {
        entries = new ArrayList<FileEntry>();
    }

    public ArrayList<FileEntry> getEntries() {
        return this.entries;
    }
}
