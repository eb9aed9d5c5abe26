/*
 * Callback whose one method receives a result object and a possibly null BillingRecord list.
 */
package billing;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public interface ProductDetailsResponseListener {

    void onProductDetailsResponse(@NonNull com.android.billingclient.api.e_2 result, @Nullable List<BillingRecord> records);

}
