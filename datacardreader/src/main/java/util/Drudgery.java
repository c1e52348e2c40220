package util;

/**
 * Hex text for the byte values kept in the user settings.
 */
public class Drudgery {
    /**
     * Two hex digits a byte, e.g. {0x0A, (byte) 0xFF} gives "0aff", or "0AFF" in upper case.
     */
    public static String toHexString(byte[] bytes, boolean upperCase) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format(upperCase ? "%02X" : "%02x", b));
        }
        return hex.toString();
    }

    /**
     * Reads the text of toHexString back, in either case.
     */
    public static byte[] fromHexString(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
