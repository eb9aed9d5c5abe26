/*
 * Offers the ad-removal purchase. The primary button shows the "remove_ads" product's price when
 * that product is known, and the base text otherwise. On press, the source given at creation is
 * read from the arguments, logged to analytics, and passed with the product to the billing
 * helper's purchase call. A missing helper or product is recorded to Crashlytics instead.
 */
package app.dialogs;

import analytics.Analytics;
import app.billing.ActivityHost;
import app.billing.Product;
import app.billing.Products;
import app.resources.ResourceIds2;
import app.util.ResourceHelper;

import android.os.Bundle;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class RemoveAdsDialog extends ChoiceDialogBase {
	
	/**
	 * Filled from the arguments only when the primary action runs.
	 */
	public String source;
	
    public static RemoveAdsDialog newInstance(String source){
        RemoveAdsDialog fragment = new RemoveAdsDialog();
        Bundle args = new Bundle();
        args.putString("source", source);
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public String getPrimaryText() {
        Product product = Products.getProduct("remove_ads");
        // Falls back to the base class's text when the product is not available.
        return (product != null) ? product.getDisplayPrice() : super.getPrimaryText();
    }
    
    @Override
    public String getSubtitle() {
        return ResourceHelper.getStringResource(ResourceIds2.removeAdsSubtitle);
    }
    
    @Override
    public String getTitle() {
        return ResourceHelper.getStringResource(ResourceIds2.removeAdsTitle);
    }
    
    @Override
    public void onPrimaryAction() {
    	Bundle args = getArguments();
    	source = args.getString("source");
    	// Pass the source to the purchase method 
    	if (getActivity() != null) {
    		// The confirm is tracked before any billing checks, so it is logged even when the
    		// purchase cannot start.
    		Analytics.trackEventWithParam(getActivity(), "remove_ads_dialog_confirm", "source", source);
	    	// The cast assumes the activity implements ActivityHost.BillingProvider.
	    	ActivityHost billingHelper = ((ActivityHost.BillingProvider)getActivity()).getBillingHelper();
	    	if(billingHelper != null) {
	    		Product product = Products.getProduct("remove_ads");
	    		if (product != null) {
	    			billingHelper.purchase(product, source);
	    		} else {
	    			// No purchase is attempted here; the failure is only recorded.
	    			FirebaseCrashlytics.getInstance().recordException(new IllegalAccessException("Remove Ads Product is null"));
	    		}
	    	} else {
	    		FirebaseCrashlytics.getInstance().recordException(new IllegalAccessException("Billing Helper instance is null"));
	    	}
    	}
    }
    
}
