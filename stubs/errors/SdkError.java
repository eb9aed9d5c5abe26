// Stand-in: offer-wall SDK errors. The messages of the SDK's known failures.
package errors;

public enum SdkError {
    DEVICE_NOT_SUPPORTED("Only devices running Android API level 14 and above are supported");

    private final String message;

    SdkError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
