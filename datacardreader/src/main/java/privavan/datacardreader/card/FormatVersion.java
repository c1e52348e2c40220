/*
 * Maps format version numbers to constants. fromString compares the text with the decimal string
 * of each value, so "1" gives VersionOne but "01" or " 1" gives Invalid.
 */
package privavan.datacardreader.card;

public enum FormatVersion {
    VersionZero (00),
    VersionOne (01),
    VersionTwo (02),
    VersionFour (04),
    Invalid(999);


    public int value;

    FormatVersion(int value) {
        this.value = value;
    }

    public static FormatVersion fromString(String text) {
        for (FormatVersion f : FormatVersion.values()) {
            if (Integer.toString(f.value).equals(text)) {
                return f;
            }
        }
        return Invalid;
    }
}
