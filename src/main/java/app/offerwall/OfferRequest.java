package app.offerwall;

import android.content.Context;

import app.model.Currency;
import app.model.ErrorResponse;

/**
 * Represents the offer request.
 */
public class OfferRequest extends BaseRequest<OfferRequest.OfferRequestKey, Void> {

    public static final Converter DEFAULT_CONVERTER = new Converter();
    public ResponseCallback<Currency, ErrorResponse> callback;
    public final RequestOptions options;
    public Context context;
    public boolean pending = true;

    /**
     * Creates a new instance of {@link OfferRequest} based on another instance.
     *
     * @param request the original request.
     */
    public OfferRequest(OfferRequest request) {
        // The copy reuses the source's identifier and URL, but its options are a fresh instance so
        // changes to them do not reach the original.
        super(request.identifier, request.requestUrl);
        this.callback = request.callback;
        this.context = request.context;
        this.options = new RequestOptions(request.options).addParameters(request.options.getParameters());
        // A copy always starts as not pending, while a newly built request starts as pending.
        this.pending = false;
    }

    @SuppressWarnings("unchecked")
    public OfferRequest(RequestOptions options, String requestUrl, Context context) {
        // The identifier comes from the options' settings, so options and its settings must be
        // non-null here.
        super(options.getSettings().getIdentifier(), requestUrl);
        this.options = options;
        // Only the application context is kept, so the request does not hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Get the currency id from the settings.
     *
     * @return the currency id from the request options.
     */
    @SuppressWarnings("Unused")
    public String getCurrencyId() {
        // The cast throws ClassCastException if something other than a String was stored under
        // this key.
        return (String) options.get("CURRENCY_ID");
    }

    public interface OfferRequestKey {
    }
}
