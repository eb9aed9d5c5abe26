// Stand-in: Fyber SDK virtual-currency callback. Receives the coins earned since the last poll, or the server's error.
package com.fyber.requesters;

import com.fyber.currency.VirtualCurrencyErrorResponse;
import com.fyber.currency.VirtualCurrencyResponse;

public interface VirtualCurrencyCallback extends Callback {
    void onSuccess(VirtualCurrencyResponse virtualCurrencyResponse);

    void onError(VirtualCurrencyErrorResponse virtualCurrencyErrorResponse);
}
