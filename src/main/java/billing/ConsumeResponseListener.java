/*
 * Receives a consume response as a BillingResult plus a token string.
 */
package billing;

import androidx.annotation.NonNull;

public interface ConsumeResponseListener {
    void onConsumeResponse(@NonNull BillingResult result, @NonNull String token);
}
