/*
 * Receives the billing setup result and a notice when the service disconnects.
 */
package billing;

import androidx.annotation.NonNull;

public interface BillingClientStateListener {
    void onBillingSetupFinished(@NonNull BillingResult result);

    void onBillingServiceDisconnected();
}
