package privavan.datacardreader.support;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacSigner {

    /**
     * Signs data with SHA-256 hash
     * Same as hmacSha256(key, data, null)
     *
     * @param key       Signing key.
     * @param data      The data to be signed.
     * @return          A base64-encoded representation of the computed hash.
     * @throws          CryptoException
     * @see             java.lang.String
     */
    public static String hmacSha256(String key, String data) {
        return hmacSha256(key, data, null);
    }

    /**
     * Signs data with SHA-256 hash
     *
     * @param key       Signing key.
     * @param data      The data to be signed.
     * @param encoding  Encoding to use for string.  Can be null.
     * @return          A base64-encoded representation of the computed hash.
     * @throws          CryptoException
     * @see             java.lang.String
     */
    public static String hmacSha256(String key, String data, String encoding) {
        try {
            byte[] dataBytes = (encoding != null ? data.getBytes("UTF-8") : data.getBytes());
            byte[] keyBytes = (encoding != null ? key.getBytes("UTF-8") : key.getBytes());

            // Get an hmac_sha256 key from the raw key bytes
            Mac mac = Mac.getInstance("HMACSHA256");
            SecretKeySpec signingKey = new SecretKeySpec(keyBytes, mac.getAlgorithm());

            // Get an hmac_sha256 Mac instance and initialize with the signing key
            mac.init(signingKey);

            // Compute the hmac on input data bytes
            byte[] code = mac.doFinal(dataBytes);

            return new String(Base64Codec.encode(code));

        } catch(NoSuchAlgorithmException nsae) {
            throw sneakyThrow(new CryptoException("Algorithm not found!", nsae));

        } catch(UnsupportedEncodingException uee) {
            throw sneakyThrow(new CryptoException("Encoding not supported!", uee));

        } catch(InvalidKeyException ike) {
            throw sneakyThrow(new CryptoException("Key is invalid!", ike));

        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
