// Stand-in: offer-wall SDK exception. Thrown when the SDK is used in a way it refuses.
package exceptions;

public class SdkException extends Exception {
    public SdkException(String message) {
        super(message);
    }
}
