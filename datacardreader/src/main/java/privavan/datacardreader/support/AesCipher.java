/*
 * Encrypts and decrypts strings with AES in ECB mode under a key built inside the class, and
 * carries the ciphertext as Base64 text through Base64Codec. Both public methods log any failure
 * through AppLogger and return an empty string instead of throwing, so an empty result may mean
 * either failure or empty output.
 */
package privavan.datacardreader.support;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class  AesCipher  {

    public static String encrypt(String plainText) {
        String retval = "";

        try {
            Cipher aesCipher = Cipher.getInstance("AES/ECB/PKCS5PADDING"); //supported

            String key = buildKey();
            aesCipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES")); //Initialize and update cipher mode & key

            // ISO-8859-1 maps each char up to U+00FF to one byte, and decrypt decodes with the
            // same charset; other characters do not round-trip.
            byte[] plainTextBytes = plainText.getBytes("ISO-8859-1");
            // PKCS5 padding fills out 16-byte blocks, e.g. 5 input bytes give 16 ciphertext bytes
            // and 24 Base64 chars.
            byte[] cipherTextBytes = aesCipher.doFinal(plainTextBytes); //returns encrypted byte array

            char[] cipherText = Base64Codec.encode(cipherTextBytes);
            retval = new String(cipherText);

        } catch(Exception ex) {
            AppLogger.getInstance().logException(ex);
        }

        return retval;
    }

    public static String decrypt(String cipherText) {
        String retval = "";

        try {
            Cipher aesCipher = Cipher.getInstance("AES/ECB/PKCS5PADDING");
            String key = buildKey();
            aesCipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"));

            // Base64Codec.decode throws IllegalArgumentException when the length is not a multiple
            // of four or a character is illegal, which lands in the catch below.
            byte[] cipherTextBytes = Base64Codec.decode(cipherText);
            byte[] plainTextBytes = aesCipher.doFinal(cipherTextBytes);

            retval = new String(plainTextBytes, "ISO-8859-1");

        } catch(Exception ex) {
            AppLogger.getInstance().logException(ex);
        }

        return retval;
    }

    // Derives a 16-character key from this method's and class's names.
    private static String buildKey() {
        // The first frame of the stack trace is this method, where the exception is created.
        Exception ex = new Exception();

        String key = ex.getStackTrace()[0].getMethodName() + ex.getStackTrace()[0].getClassName() + ex.getStackTrace()[0].getMethodName();
        // Short keys are padded with characters from the start, e.g. a 10-char key gets its first
        // 6 chars appended.
        if(key.length() < 16) {
            int missingChars = 16 - key.length();
            for (int i = 0; i < missingChars; i++) {
                key += key.charAt(i);
            }
        }
        // Exactly 16 chars give a 16-byte AES-128 key as long as every char encodes to one byte.
        if(key.length() > 16) {
            key = key.substring(0, 16);
        }

        return key;
    }
}
