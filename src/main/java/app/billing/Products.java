/*
 * Builds a fixed catalogue once, when the class loads, and finds products by id with a linear
 * search. getProducts hands out copies of the list. The lookups return the shared instances, so a
 * price set on one is seen everywhere.
 */
package app.billing;

import app.resources.DrawableIds;
import app.resources.ResourceIds2;

import java.util.ArrayList;

/**
 * The store's product catalogue: four hint packs and the removal of ads.
 */
public class Products {
    public static final String REMOVE_ADS = "remove_ads";

    private static final ArrayList<Product> products = new ArrayList<>();

    static {
        products.add(new Product("hints_50", ResourceIds2.productHints50, DrawableIds.iconHintsSmall, 50));
        products.add(new Product("hints_150", ResourceIds2.productHints150, DrawableIds.iconHintsMedium, 150));
        products.add(new Product("hints_400", ResourceIds2.productHints400, DrawableIds.iconHintsLarge, 400));
        products.add(new Product("hints_1000", ResourceIds2.productHints1000, DrawableIds.iconHintsHuge, 1000));
        // A hint count of 0 marks this product as non-consumable.
        products.add(new Product(REMOVE_ADS, ResourceIds2.productRemoveAds, DrawableIds.iconRemoveAds, 0));
    }

    /**
     * A fresh list each call, so callers may remove entries without changing the catalogue.
     */
    public static ArrayList<Product> getProducts() {
        return new ArrayList<>(products);
    }

    public static Product getProductById(String id) {
        for (Product product : products) {
            // Compares with equals on the stored id, so a null id never matches.
            if (product.getId().equals(id)) {
                return product;
            }
        }
        // An unknown id gives null, which ActivityHost skips.
        return null;
    }

    public static Product getById(String id) {
        return getProductById(id);
    }

    public static Product getProduct(String id) {
        return getProductById(id);
    }
}
