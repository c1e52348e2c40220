package privavan.datacardreader.card;

/**
 * Each kind carries a fixed one-byte code: CorruptLog 1, LastDate 2.
 */
public enum  LogEntryType {
    // Record written in place of a log file that failed the corruption check
    CorruptLog((byte)1),
    LastDate ((byte)2);

    public byte code;

    LogEntryType(byte code) {
        this.code = code;
    }
}
