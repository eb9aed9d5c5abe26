// Stand-in: offer-wall SDK clear-cookies action. Removes the web view's cookies.
package app.offerwall;

import android.webkit.CookieManager;

public class ClearCookieAction implements Action {
    @Override
    public void apply(RequestOptions options, ActionContext context) {
        CookieManager.getInstance().removeAllCookies(null);
    }
}
