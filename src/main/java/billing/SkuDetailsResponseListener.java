package billing;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Deprecated listener; its list may be null, unlike the result.
 */
@Deprecated
public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(@NonNull com.android.billingclient.api.e_2 billingResult, @Nullable List<com.android.billingclient.api.f_2> list);
}
