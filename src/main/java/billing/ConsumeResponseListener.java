package billing;

import androidx.annotation.NonNull;

/**
 * The token is passed back alongside the result of the consume.
 */
public interface ConsumeResponseListener {
    void onConsumeResponse(@NonNull com.android.billingclient.api.e_2 result, @NonNull String token);
}
