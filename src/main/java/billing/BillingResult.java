/*
 * Pairs a billing response code with an optional debug message. Both are fixed at construction,
 * and the message may be null.
 */
package billing;

import androidx.annotation.Nullable;

public final class BillingResult{

    @Nullable
    private final String debugMessage;
    private final int responseCode;

    public BillingResult(int responseCode, @Nullable String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    @Nullable
    public String getDebugMessage() {
        return debugMessage;
    }
}
