package billing;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * Pairs a billing result with a purchase list, which may be null.
 */
public final class PurchasesResult {

    @Nullable
    private final List purchases;
    private final com.android.billingclient.api.e_2 billingResult;

    public PurchasesResult(com.android.billingclient.api.e_2 billingResult, @Nullable List purchases) {
        this.purchases = purchases;
        this.billingResult = billingResult;
    }

    public final com.android.billingclient.api.e_2 getBillingResult() {
        return this.billingResult;
    }

    @Nullable
    public final List getPurchasesList() {
        return this.purchases;
    }
}
