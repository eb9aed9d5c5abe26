/*
 * Wraps one BillingClient for a FragmentActivity. The constructor connects, and a successful setup
 * queries the catalogue's SKUs; the details are kept in skuDetails and their prices written into
 * the Product objects. startPurchase can launch a flow only for a SKU whose details have loaded.
 * Purchase updates come back through onPurchasesUpdated. Pending purchases are recorded, paid hint
 * packs are consumed and then awarded, and the ad removal is unlocked and acknowledged. Changes
 * are announced on RxBus as IN_APP_PURCHASE_ITEMS_UPDATED.
 */
package app.billing;

import app.dialogs.Dialogs;
import app.model.PendingPurchaseItem;
import app.resources.ResourceIds2;
import app.screen.ScreenInfo;
import app.util.AppEvent;
import app.util.AppPrefs;
import app.util.DebugLog;
import app.util.RxBus;
import app.util.ViewUtils;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import billing.AcknowledgePurchaseParams;
import billing.BillingClient;
import billing.BillingClientStateListener;
import billing.BillingFlowParams;
import billing.BillingResult;
import billing.ConsumeParams;
import billing.Purchase;
import billing.PurchasesUpdatedListener;
import billing.SkuDetails;
import billing.SkuDetailsParams;

import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.user.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The host activity's store: connects to Play Billing, loads the product prices, runs a purchase
 * and hands out what a paid purchase unlocks (hints, or no more ads).
 */
public class ActivityHost implements PurchasesUpdatedListener, BillingClientStateListener {
    public static final String TAG = "ActivityHost";

    public interface ActivityHostProvider {
        ActivityHost getActivityHost();
    }

    public interface BillingProvider {
        ActivityHost getBillingHelper();
    }

    public interface StoreProvider {
        ActivityHost getPurchaseManager();
    }

    /**
     * The host activity implements this one interface; the other providers and getters all
     * return its single ActivityHost.
     */
    public interface Host extends ActivityHostProvider, BillingProvider, StoreProvider {
        @Override
        default ActivityHost getBillingHelper() {
            return getActivityHost();
        }

        @Override
        default ActivityHost getPurchaseManager() {
            return getActivityHost();
        }

        default ActivityHost getStore() {
            return getActivityHost();
        }

        default ActivityHost getStoreManager() {
            return getActivityHost();
        }
    }

    private final FragmentActivity activity;
    private final BillingClient billingClient;
    /**
     * Store details by SKU, filled after setup; while it is empty, startPurchase refuses every
     * product.
     */
    private final HashMap<String, SkuDetails> skuDetails = new HashMap<>();
    /**
     * Purchases awaiting payment; entries leave when the same product arrives as PURCHASED, and
     * getPendingPurchases hands out this list itself.
     */
    private final ArrayList<PendingPurchaseItem> pendingPurchases = new ArrayList<>();

    public ActivityHost(FragmentActivity activity) {
        this.activity = activity;
        // enablePendingPurchases lets the store report PENDING purchases, which handlePurchase
        // records.
        billingClient = BillingClient.newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        // Connects at once; the outcome arrives in onBillingSetupFinished.
        billingClient.startConnection(this);
    }

    @Override
    public void onBillingSetupFinished(BillingResult result) {
        // After a failed setup no details load, so every later purchase attempt shows the
        // billing-unavailable message.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            DebugLog.warning(TAG, "Billing setup failed: " + result.getDebugMessage());
            return;
        }
        loadProductDetails();
    }

    @Override
    public void onBillingServiceDisconnected() {
        // No reconnect is attempted here; details already loaded stay in the map.
        DebugLog.warning(TAG, "Billing service disconnected");
    }

    private void loadProductDetails() {
        // Every catalogue product, hint packs and ad removal alike, is queried as an in-app
        // product.
        ArrayList<String> skus = new ArrayList<>();
        for (Product product : Products.getProducts()) {
            skus.add(product.getSku());
        }
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(skus)
                .setType(BillingClient.SkuType.INAPP)
                .build();
        billingClient.querySkuDetailsAsync(params, (result, list) -> {
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || list == null) {
                DebugLog.warning(TAG, "Product details not loaded: " + result.getDebugMessage());
                return;
            }
            for (SkuDetails details : list) {
                // Details map back to products by SKU because a product's id is its SKU; a SKU
                // outside the catalogue keeps its details but updates no product.
                skuDetails.put(details.getSku(), details);
                Product product = Products.getProductById(details.getSku());
                if (product != null) product.setPrice(details.getPrice());
            }
            // Sent after all prices are set so listeners can show them.
            RxBus.post(AppEvent.IN_APP_PURCHASE_ITEMS_UPDATED);
        });
    }

    /**
     * Starts the store's purchase screen for the product. Without its store details (billing not
     * available) the user is told so and nothing is bought.
     */
    public void startPurchase(Product product, String source) {
        DebugLog.debug(TAG, "Purchase " + product.getSku() + " from " + source);
        SkuDetails details = skuDetails.get(product.getSku());
        if (details == null) {
            showMessage(ResourceIds2.billingUnavailable);
            return;
        }
        // This only opens the store's screen; the outcome comes later through onPurchasesUpdated.
        billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(details).build());
    }

    public void purchase(Product product, String source) {
        startPurchase(product, source);
    }

    public void openProduct(Product product, String source) {
        startPurchase(product, source);
    }

    /**
     * Opens the store page of Google Play services, which the store and the sign-in need.
     */
    public void openMobileServices() {
        ViewUtils.openAppMarket(activity, "com.google.android.gms");
    }

    public ArrayList<PendingPurchaseItem> getPendingPurchases() {
        return pendingPurchases;
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        int code = result.getResponseCode();
        // A successful update may carry several purchases, each handled on its own; a null list
        // with OK does nothing.
        if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
            DebugLog.debug(TAG, "Purchase cancelled");
        } else if (code == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
            showMessage(ResourceIds2.billingUnavailable);
        } else {
            DebugLog.warning(TAG, "Purchase failed: " + result.getDebugMessage());
            // Every remaining response code shows the generic failure message.
            showMessage(ResourceIds2.purchaseFailed);
        }
    }

    private void handlePurchase(Purchase purchase) {
        // A purchase may list several SKUs; SKUs outside the catalogue are skipped.
        for (String sku : purchase.getSkus()) {
            Product product = Products.getProductById(sku);
            if (product == null) continue;

            if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                // Each PENDING report adds an entry, so a pending purchase reported twice is
                // listed twice until it is paid.
                pendingPurchases.add(new PendingPurchaseItem(product, purchase.getPurchaseTime()));
                RxBus.post(AppEvent.IN_APP_PURCHASE_ITEMS_UPDATED);
            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                // Drops all pending entries of this product, matched by identity since lookups
                // return the catalogue's shared instances.
                removePending(product);
                if (product.isConsumable()) {
                    // Hints are handed out once the store has consumed the purchase, so a
                    // purchase that is delivered again cannot pay twice.
                    ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                    billingClient.consumeAsync(params, (consumeResult, token) -> {
                        // A failed consume awards nothing and leaves the purchase unconsumed.
                        if (consumeResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            awardHints(product);
                        }
                    });
                } else {
                    // Unlocking happens before the acknowledgement and does not depend on its
                    // result.
                    unlock(product);
                    if (!purchase.isAcknowledged()) {
                        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken()).build();
                        billingClient.acknowledgePurchase(params, ackResult ->
                                DebugLog.debug(TAG, "Acknowledged " + sku + ": " + ackResult.getResponseCode()));
                    }
                }
            }
        }
    }

    private void removePending(Product product) {
        Iterator<PendingPurchaseItem> it = pendingPurchases.iterator();
        while (it.hasNext()) {
            if (it.next().getProduct() == product) it.remove();
        }
    }

    /**
     * A running sale multiplies the hints of a pack, as the store rows announce.
     */
    private void awardHints(Product product) {
        int hints = product.getHintsAmount();
        if (ConfigManager.getInstance().isSalesEnabled()) {
            // Example: a 150-hint pack with a multiplier of 1.5 gives round(225.0) = 225 hints;
            // with 1.25 it gives round(187.5) = 188.
            hints = (int) Math.round(hints * ConfigManager.getInstance().getSalesMultiplier());
        }
        User.getInstance().awardHints(hints);
        RxBus.post(AppEvent.IN_APP_PURCHASE_ITEMS_UPDATED);
        // On a finishing activity the dialog is skipped, but the hints have already been awarded.
        if (!activity.isFinishing()) {
            Dialogs.showHintsPurchasedDialog(activity.getSupportFragmentManager(), hints);
        }
    }

    private void unlock(Product product) {
        // Only the ad-removal product unlocks anything; any other non-consumable passes without
        // effect.
        if (Products.REMOVE_ADS.equals(product.getId())) {
            AppPrefs.setRemoveAds(true);
            ScreenInfo.getInstance().refresh();
            RxBus.post(AppEvent.IN_APP_PURCHASE_ITEMS_UPDATED);
        }
    }

    private void showMessage(int stringId) {
        // runOnUiThread makes the toast show on the main thread, whichever thread reports the
        // result.
        activity.runOnUiThread(() -> Toast.makeText(activity, stringId, Toast.LENGTH_SHORT).show());
    }
}
