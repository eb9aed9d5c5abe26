/*
 * Holder for a purchase token, created only through its Builder. build fails with
 * IllegalArgumentException when no token was set. Otherwise it copies the token into a new
 * instance through assignToken, so later setPurchaseToken calls do not change instances already
 * built.
 */
package billing;

import androidx.annotation.NonNull;

public final class AcknowledgePurchaseParams {
    private String purchaseToken;

    private AcknowledgePurchaseParams() {
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    @NonNull
    public String getPurchaseToken() {
        return this.purchaseToken;
    }

    static void assignToken(AcknowledgePurchaseParams bp, String value) {
        bp.purchaseToken = value;
    }

    public static final class Builder {
        private String purchaseToken;

        private Builder() {
        }

        @NonNull
        public AcknowledgePurchaseParams build() {
            if (purchaseToken == null) {
                throw new IllegalArgumentException("Purchase token must be set");
            } else {
                AcknowledgePurchaseParams binding = new AcknowledgePurchaseParams();
                assignToken(binding, purchaseToken);
                return binding;
            }
        }

        @NonNull
        public Builder setPurchaseToken(@NonNull String value) {
            purchaseToken = value;
            return this;
        }
    }
}
