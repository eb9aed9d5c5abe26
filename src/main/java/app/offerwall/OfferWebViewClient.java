/*
 * Logs WebView load errors from the offer wall and shows a localized message through the inherited
 * dialog support. Connection errors get a no-connection message and all other errors get a generic
 * loading message.
 */
package app.offerwall;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.sdk.AppSdk;
import app.util.Logger;

import java.util.Locale;

/**
 * Maps OW webview errors to proper error messages.
 */
public class OfferWebViewClient extends Dialogs {
    public boolean offerWallEnabled;

    public OfferWebViewClient(Activity activity, boolean offerWallEnabled) {
        super(activity);
        this.offerWallEnabled = offerWallEnabled;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {

        // Locale.ENGLISH keeps the log text the same on every device locale.
        Logger.error("ActivityOfferWebClient", String.format(Locale.ENGLISH, "OfferWall WebView triggered an error. Error code: %d, error description: %s. Failing URL: %s", errorCode, description, failingUrl));

        // Example: ERROR_HOST_LOOKUP or ERROR_IO selects the no-internet key, while any other
        // code, such as a timeout, selects the generic key.
        AppSdk.LocalizedStrings.StringKey errorKey = errorCode == WebViewClient.ERROR_HOST_LOOKUP ||
                errorCode == WebViewClient.ERROR_IO ? AppSdk.LocalizedStrings.StringKey.ERROR_LOADING_OFFERWALL_NO_INTERNET_CONNECTION : AppSdk.LocalizedStrings.StringKey.ERROR_LOADING_OFFERWALL;

        showError(ErrorMapper.getErrorMessage(errorKey));
    }
}
