/*
 * Callback receiving a result object and a non-null list of BillingRecord items.
 */
package billing;

import androidx.annotation.NonNull;

import java.util.List;

public interface PurchaseHistoryResponseListener {
    void onPurchaseHistoryResponse(@NonNull com.android.billingclient.api.e_2 result, @NonNull List<BillingRecord> records);
}
