/*
 * Holds a store product's fixed id, title and icon resources and hint count, plus a price that
 * ActivityHost sets from the store's details. Whether the product is consumed after purchase
 * follows from its hint count. Its title and fallback price are read from string resources on
 * every call.
 */
package app.billing;

import app.resources.ResourceIds2;
import app.util.ResourceHelper;

/**
 * One in-app product of the store. Its id is also its store SKU; the price is the store's
 * formatted price once the product details have been loaded.
 */
public class Product {
    private final String id;
    private final int titleResId;
    private final int iconResId;
    private final int hintsAmount;
    private String price;

    public Product(String id, int titleResId, int iconResId, int hintsAmount) {
        this.id = id;
        this.titleResId = titleResId;
        this.iconResId = iconResId;
        this.hintsAmount = hintsAmount;
    }

    public String getId() {
        return id;
    }

    public String getProductId() {
        return id;
    }

    public String getSku() {
        return id;
    }

    public String getTitle() {
        return ResourceHelper.getStringResource(titleResId);
    }

    public int getIconResId() {
        return iconResId;
    }

    /**
     * Hints the product adds; 0 for products that unlock something instead.
     */
    public int getHintsAmount() {
        return hintsAmount;
    }

    public boolean isConsumable() {
        // Example: hints_50 has 50 hints and is consumable; remove_ads has 0, so it is
        // acknowledged instead of consumed.
        return hintsAmount > 0;
    }

    /**
     * Until the store has reported a price, a plain "Buy" label stands in for it.
     */
    public String getPrice() {
        return price != null ? price : ResourceHelper.getStringResource(ResourceIds2.productBuy);
    }

    public String getDisplayPrice() {
        return getPrice();
    }

    void setPrice(String price) {
        this.price = price;
    }
}
