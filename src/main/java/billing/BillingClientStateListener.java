package billing;

import androidx.annotation.NonNull;

/**
 * Told when billing setup finishes and when the service disconnects.
 */
public interface BillingClientStateListener {
    void onBillingSetupFinished(@NonNull com.android.billingclient.api.e_2 result);

    void onBillingServiceDisconnected();
}
