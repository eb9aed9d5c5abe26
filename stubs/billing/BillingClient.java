// Stand-in: Play Billing client. No store can be reached here, so it answers "billing unavailable" and nothing is paid, unless a test sets the store's answer.
package billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    private static final String UNAVAILABLE_MESSAGE = "Google Play Billing is not available on this device";

    /**
     * Only tests set this: the answer the store gives from now on (OK: the store is there and a
     * purchase is paid; USER_CANCELED, ERROR ...: the purchase flow ends so). null, the default:
     * billing is unavailable and nothing is ever paid.
     */
    private static Integer testAnswer;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;

    /** Test-only: how the store answers the clients built from now on; null restores "unavailable". */
    public static void setTestAnswer(Integer responseCode) {
        testAnswer = responseCode;
    }

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        final BillingResult result = testAnswer == null ? unavailable() : new BillingResult(BillingResponseCode.OK, null);
        handler.post(() -> stateListener.onBillingSetupFinished(result));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        if (testAnswer == null) {
            handler.post(() -> responseListener.onSkuDetailsResponse(unavailable(), null));
            return;
        }
        final List<SkuDetails> details = new ArrayList<>();
        try {
            for (String sku : params.getSkusList()) {
                // Every requested product gets a made-up listing at the fixed price "$0.99",
                // whereas the real client returns the listings Google Play holds.
                details.add(new SkuDetails(new JSONObject().put("productId", sku).put("price", "$0.99").toString()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        handler.post(() -> responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, null), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final BillingResult result = testAnswer == null ? unavailable() : new BillingResult(testAnswer, "test answer");
        // A paid purchase reaches the listener at once, with no purchase screen, whereas the real
        // client shows Google Play's screen and reports only after the user acts.
        final List<Purchase> purchases = result.getResponseCode() == BillingResponseCode.OK ? paid(params.getSkuDetails()) : null;
        handler.post(() -> {
            if (listener != null) listener.onPurchasesUpdated(result, purchases);
        });
        return result;
    }

    /** The purchase the store reports once a test has said that the product was paid. */
    private static List<Purchase> paid(SkuDetails details) {
        try {
            JSONObject json = new JSONObject()
                    .put("productId", details.getSku())
                    .put("purchaseToken", "test-token-" + details.getSku())
                    .put("purchaseState", 0)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("acknowledged", false);
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(new Purchase(json.toString(), ""));
            return purchases;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        // Consuming and acknowledging answer OK for any token, even while billing is unavailable,
        // whereas the real client gets its answer from Google Play.
        handler.post(() -> responseListener.onConsumeResponse(new BillingResult(BillingResponseCode.OK, null), params.getPurchaseToken()));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener responseListener) {
        handler.post(() -> responseListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK, null)));
    }

    private static BillingResult unavailable() {
        return new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, UNAVAILABLE_MESSAGE);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
