/*
 * Callback whose one method receives the BillingResult of an acknowledge-purchase response.
 */
package billing;

import androidx.annotation.NonNull;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(@NonNull BillingResult response);
}
