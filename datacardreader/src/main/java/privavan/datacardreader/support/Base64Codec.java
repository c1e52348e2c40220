package privavan.datacardreader.support;

/**
 * This class is an implementation of the Base64 transfer encoding
 * algorithm.
 */
public class Base64Codec {
    /**
     * Array mapping integer index to ASCII character.
     */
    private static char[] ALPHABET = new char[64];

    /**
     * Array mapping ASCII character to integer index.
     */
    private static byte[] DECODE_TABLE;

    /**
     * Static constructor.
     */
    static {
        int i = 0;
        for (char c = 'A'; c <= 'Z'; c++) {
            ALPHABET[i++] = c;
        }
        for (char c = 'a'; c <= 'z'; c++) {
            ALPHABET[i++] = c;
        }
        for (char c = '0'; c <= '9'; c++) {
            ALPHABET[i++] = c;
        }
        ALPHABET[i++] = '+';
        ALPHABET[i++] = '/';

        DECODE_TABLE = new byte[128];
        for (i = 0; i < DECODE_TABLE.length; i++) {
            DECODE_TABLE[i] = -1;
        }
        for (i = 0; i < 64; i++) {
            DECODE_TABLE[ALPHABET[i]] = (byte) i;
        }
    }

    /**
     * Encodes the passed in data buffer using the Base64 transfer encoding.
     *
     * @param in Data buffer to encode.
     * 
     * @return The encoded buffer.
     */
    public static char[] encode(byte[] in) {
        return encode(in, in.length);
    }

    /**
     * Encodes the passed in data buffer using the Base64 transfer encoding.
     *
     * @param in Data buffer to encode.
     * @param iLen Number of bytes to process in <i>in</i>.
     * 
     * @return The encoded buffer.
     */
    public static char[] encode(byte[] in, int iLen) {
        int oDataLen = (iLen * 4 + 2) / 3;       // output length without padding
        int ioff = 0, oOff = 0;
        char[] out = new char[((iLen + 2) / 3) * 4];
        
        while (ioff < iLen) {
            int i0 = in[ioff++] & 0xff;
            int i1 = ioff < iLen ? in[ioff++] & 0xff : 0;
            int i2 = ioff < iLen ? in[ioff++] & 0xff : 0;
            int o0 = i0 >>> 2;
            int o1 = ((i0 & 3) << 4) | (i1 >>> 4);
            int o2 = ((i1 & 0xF) << 2) | (i2 >>> 6);
            int o3 = i2 & 0x3F;
            out[oOff++] = ALPHABET[o0];
            out[oOff++] = ALPHABET[o1];
            out[oOff] = oOff < oDataLen ? ALPHABET[o2] : '=';
            oOff++;
            out[oOff] = oOff < oDataLen ? ALPHABET[o3] : '=';
            oOff++;
        }
        
        return out;
    }

    /**
     * Decodes a Base64 transfer encoded string.
     *
     * @param pArray A string containing Base64 character data.
     * 
     * @return A byte array containing the decoded data bytes.
     */
    public static byte[] decode(String pArray) {
        return decode(pArray.toCharArray());
    }

    /**
     * Decodes a Base64 transfer encoded character array.
     *
     * @param pArray A character array containing Base64 character data.
     * 
     * @return a byte array containing the decoded data bytes.
     */
    public static byte[] decode(char[] pArray) {
        int sLen = pArray.length;
        if (sLen % 4 != 0) {
            throw new IllegalArgumentException("Length of Base64 encoded input string is not a multiple of 4.");
        }

        while (sLen > 0 && pArray[sLen - 1] == '=') {
            sLen--;
        }
        int oLen = (sLen * 3) / 4;
        byte[] out = new byte[oLen];
        int iOff = 0, iOff2 = 0;
        
        while (iOff < sLen) {
            char i0 = pArray[iOff++];
            char i1 = pArray[iOff++];
            char i2 = iOff < sLen ? pArray[iOff++] : 'A';
            char i3 = iOff < sLen ? pArray[iOff++] : 'A';
            
            if (i0 > 127 || i1 > 127 || i2 > 127 || i3 > 127) {
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
            }
            
            int b0 = DECODE_TABLE[i0];
            int b1 = DECODE_TABLE[i1];
            int b2 = DECODE_TABLE[i2];
            int b3 = DECODE_TABLE[i3];
            
            if (b0 < 0 || b1 < 0 || b2 < 0 || b3 < 0) {
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");            
            }
            
            int o0 = (b0 << 2) | (b1 >>> 4);
            int o1 = ((b1 & 0xf) << 4) | (b2 >>> 2);
            int o2 = ((b2 & 3) << 6) | b3;
            out[iOff2++] = (byte) o0;
            
            if (iOff2 < oLen) {
                out[iOff2++] = (byte) o1;
            }
            
            if (iOff2 < oLen) {
                out[iOff2++] = (byte) o2;
            }
        }
        
        return out;
    }
}
