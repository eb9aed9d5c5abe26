/*
 * Pairs a product with the time of its pending purchase; both are set once in the constructor and
 * never change.
 */
package app.model;

import app.billing.Product;

/**
 * A purchase the store has accepted but not yet paid (for example a cash payment still open).
 */
public class PendingPurchaseItem {
    private final Product product;
    private final long timestamp;

    public PendingPurchaseItem(Product product, long timestamp) {
        this.product = product;
        this.timestamp = timestamp;
    }

    public Product getProduct() {
        return product;
    }

    /**
     * When the purchase was made, in milliseconds.
     */
    public long getTimestamp() {
        return timestamp;
    }
}
