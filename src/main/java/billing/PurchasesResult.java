/*
 * Pairs a BillingResult with a raw list of purchases that may be null. A null list is stored and
 * returned as is, so callers must check it before iterating.
 */
package billing;

import androidx.annotation.Nullable;

import java.util.List;

public final class PurchasesResult {

    @Nullable
    private final List purchases;
    private final BillingResult billingResult;

    public PurchasesResult(BillingResult billingResult, @Nullable List purchases) {
        this.purchases = purchases;
        this.billingResult = billingResult;
    }

    public final BillingResult getBillingResult() {
        return this.billingResult;
    }

    @Nullable
    public final List getPurchasesList() {
        return this.purchases;
    }
}
