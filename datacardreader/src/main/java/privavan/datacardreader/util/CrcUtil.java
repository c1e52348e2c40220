package privavan.datacardreader.util;

import java.util.zip.CRC32;

/**
 * Check values of card records and properties files.
 */
public class CrcUtil {
    /**
     * Two's complement of the sum of the first length bytes, so that those bytes and the checksum
     * add up to 0 (the checksum of Intel HEX records).
     */
    public static byte computeChecksum(byte[] data, int length) {
        int sum = 0;
        for (int i = 0; i < length; i++) {
            sum += data[i];
        }
        return (byte) -sum;
    }

    /**
     * CRC-16/CCITT-FALSE (polynomial 0x1021, initial value 0xFFFF, no reflection, no final XOR).
     */
    public static long computeCrc(byte[] data, int offset, int length) {
        int crc = 0xFFFF;
        for (int i = offset; i < offset + length; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }

    /**
     * CRC-32 (ISO-HDLC, as java.util.zip computes it).
     */
    public static long computeCrcV2(byte[] data, int offset, int length) {
        CRC32 crc = new CRC32();
        crc.update(data, offset, length);
        return crc.getValue();
    }
}
