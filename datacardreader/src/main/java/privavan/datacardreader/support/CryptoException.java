package privavan.datacardreader.support;

/**
 * Generic Crypto exception.
 * 
 */
public class CryptoException extends Exception {
    /**
     * Construct the CryptoException.
     *
     * @param message the exception message
     * @param cause   the exception cause
     */
    public CryptoException(String message, Throwable cause) {
        super(message, cause);
    }
}
