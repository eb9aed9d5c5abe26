package app.offerwall;

import com.fyber.ads.AdFormat;

/**
 * Represents action for setting the ad format to offer wall
 */
public class OfferWallFormatAction implements Action {

    @Override
    public void apply(RequestOptions options, ActionContext context) {
        // Marks the request's ad format in the options it is given.
        options.put("AD_FORMAT", AdFormat.OFFER_WALL);
    }
}
