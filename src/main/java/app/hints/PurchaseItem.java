/*
 * Fits a billing Product into the Task2 rows. The product's icon and title fill the row with fixed
 * id 100 and type 2, and the title is passed again as the description. Because isCompleted and
 * isClaimed are always false, the primary action never turns into a claim and always starts the
 * purchase through execute.
 */
package app.hints;

import app.billing.ActivityHost;
import app.billing.Product;

import androidx.fragment.app.FragmentActivity;

/**
 * A store product shown among the earn-hints tasks. It is never completed or claimed: tapping it
 * starts the purchase, and the store pays the hints.
 */
public class PurchaseItem extends Task2 {
    private final Product product;

    /**
     * The sku is the product's own; the product's hint amount is shown.
     */
    public PurchaseItem(TaskManager taskManager, Product product, String sku) {
        // Delegates to the other constructor with the product's own hint amount.
        this(taskManager, product, product.getHintsAmount());
    }

    public PurchaseItem(TaskManager taskManager, Product product, int hintsAmount) {
        super(taskManager, 100, 2, product.getIconResId(), product.getTitle(), hintsAmount, product.getTitle());
        this.product = product;
    }

    public Product getProduct() {
        return product;
    }

    @Override
    public boolean isCompleted() {
        return false;
    }

    @Override
    public boolean isClaimed() {
        return false;
    }

    @Override
    public void ensureCompleted() {
        //a purchase is never completed here
    }

    @Override
    public void onPrimaryAction() {
        // Skips the complete-then-claim steps of other tasks and goes straight to the purchase.
        execute();
    }

    /**
     * The activity must be the store's host (ActivityHost.Host); otherwise nothing happens.
     */
    @Override
    public void execute() {
        FragmentActivity activity = manager.getActivity();
        if (activity instanceof ActivityHost.Host) {
            ((ActivityHost.Host) activity).getStoreManager().purchase(product, "store");
        }
    }
}
