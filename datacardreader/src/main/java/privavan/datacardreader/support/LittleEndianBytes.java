/*
 * Splits a number into its low-order bytes, least significant first, for 16- or 32-bit
 * little-endian fields; higher bits are dropped.
 */
package privavan.datacardreader.support;

public class LittleEndianBytes {
    public static byte[] toShortBytes(long num) {
        byte[] bytes = new byte[2];

        // E.g. 0x1234 gives {0x34, 0x12}.
        bytes[0] = (byte) (num & 0xFF);
        bytes[1] = (byte) ((num & 0xFF00) >> 8);

        return bytes;
    }

    public static byte[] toIntBytes(long num) {
        byte[] bytes = new byte[4];

        bytes[0] = (byte) (num & 0xFF);
        bytes[1] = (byte) ((num & 0xFF00) >> 8);
        bytes[2] = (byte) ((num & 0xFF0000) >> 16);
        bytes[3] = (byte)((num & 0xFF000000) >> 24);

        return bytes;
    }

}
