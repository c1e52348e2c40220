/*
 * Pairs a file path with the session id used as its timestamp, and orders entries by that
 * timestamp. Collections.sort on ids [5, 9, 7] gives [9, 7, 5].
 */
package privavan.datacardreader.card;

public class FileEntry implements Comparable {
    private long timeStamp;
    private String pathname;
    private int sequence;

    public void setTimestamp(long value) {
        this.timeStamp = value;
    }

    public long getTimestamp() {
        return this.timeStamp;
    }


    public String getPath() {
        return this.pathname;
    }

    public void setPath(String value) {
        this.pathname = value;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int value) {
        sequence = value;
    }

    // Newer timestamps sort first
    public int compareTimestamp(FileEntry fe2) {
        if(this != null && fe2 != null) {
            if(this.getTimestamp() == fe2.getTimestamp())
                return 0;
            return this.getTimestamp() > fe2.getTimestamp() ? -1 : 1;
        }
        return 0;
    }

    /**
     * Casts to FileEntry, so comparing with any other type throws ClassCastException; a null
     * argument compares as equal.
     */
    @Override
    public int compareTo(Object o) {
        FileEntry fe2 = (FileEntry)o;
        return this.compareTimestamp(fe2);
    }

}
