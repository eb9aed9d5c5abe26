/*
 * Drives Fyber offers and turns earned virtual currency into hints. startFyber initialises the SDK
 * and, unless an offer wall intent is already held, requests one into pendingIntent.
 * launchPendingIntent starts that intent for result with request code 132. The host then forwards
 * onActivityResult, which calls requestOffers. requestOffers first re-shows queued hint dialogs,
 * then asks for the currency delta, which offerListener awards on the UI thread. The context must
 * be a FragmentActivity for the casts. pendingHints is static, so every instance in the process
 * shares the queue.
 */
package app.drawer;

import app.dialogs.Dialogs;

import app.sdk.AppSdk;

import app.util.DebugLog;

import com.fyber.ads.AdFormat;
import com.fyber.requesters.RequestError;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.VirtualCurrencyRequester;
import com.fyber.requesters.OfferWallRequester;
import com.fyber.requesters.VirtualCurrencyCallback;

import com.fyber.currency.VirtualCurrencyResponse;
import com.fyber.currency.VirtualCurrencyErrorResponse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.user.User;

import java.util.ArrayList;
import java.util.Iterator;

public class FyberOffers
{
    public static final String TAG = "FyberOffers";
    /**
     * Hint amounts whose earned dialog could not be shown; removeShownHints retries them.
     */
    private static ArrayList<Integer> pendingHints = new ArrayList<Integer>();

    public interface FyberHost{
        FyberOffers getOfferHelper();
    }

    private Context context;
    /**
     * Set when an offer wall is available and never cleared here. Once set, startFyber stops
     * requesting new ones, and launchPendingIntent can start the same intent again.
     */
    private Intent pendingIntent = null;

    public FyberOffers(Context context){
        this.context = context;
    }

    public void requestOffers()
    {
        removeShownHints();

        // RuntimeExceptions from building or sending the request are only logged.
        try {
            VirtualCurrencyRequester
                    .create(offerListener)
                    .notifyUserOnReward(true)
            .request(context);
        }catch(RuntimeException ex){
            DebugLog.debug(TAG, ex.getLocalizedMessage());
        }
    }

    public boolean hasPendingIntent() { return pendingIntent != null; }

    public void launchPendingIntent() {

        if (pendingIntent == null) return;

        if(context != null) {
            ((Activity) context).startActivityForResult(pendingIntent, 132);
        }
    }

    public void startFyber() {
        try {
            // Returns when there is no context or the activity is finishing; SDK RuntimeExceptions
            // are recorded in Crashlytics rather than thrown.
            if (context == null || ((Activity) context).isFinishing()) return;

            // Times only the SDK start, for the debug log.
            long startTime = System.currentTimeMillis();

            AppSdk appSdk = AppSdk.init(ConfigManager.getInstance().getFyberAppId(), (Activity) context);
            appSdk.setSecurityToken(ConfigManager.getInstance().getFyberSecurityToken())
                    .reportAppStart();

            long totalTime = System.currentTimeMillis() - startTime;

            DebugLog.debug("TestTime", "Fyber start SDK time: " + totalTime);

            if (pendingIntent == null) {
                OfferWallRequester.create(intentListener).request(context.getApplicationContext());
            }
        } catch(RuntimeException ex){
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        // 132 is the request code launchPendingIntent uses, so returning from the offer wall
        // triggers a currency check.
        if(requestCode == 132) requestOffers();
    }

    private RequestCallback intentListener = new RequestCallback(){
        @Override
        public void onRequestError(RequestError fyberError) {
            DebugLog.logError(TAG, "Something went wrong with the request: " + fyberError.getDescription());
        }

        @Override
        public void onAdAvailable(Intent intent) {
            pendingIntent = intent;
        }

        @Override
        public void onAdNotAvailable(AdFormat adFormat) {
            DebugLog.debug(TAG, "No offer wall available");
        }
    };

    // Awards the hints earned from completed offers.
    private VirtualCurrencyCallback offerListener = new VirtualCurrencyCallback() {

        @Override
        public void onSuccess(VirtualCurrencyResponse currency) {

            // The coin delta is truncated to int, so 3.0 gives 3 hints. A delta of 0.7 gives 0,
            // and like any non-positive delta it awards nothing.
            int hints = (int) currency.getDeltaOfCoins();

            if(hints > 0) {
                DebugLog.debug(TAG, "Hints earned: " + hints);
                awardHints(hints);
            }
        }

        @Override
        public void onRequestError(RequestError fyberError) {
            DebugLog.debug(TAG, "Something went wrong with the request: " + fyberError.getDescription());
        }

        @Override
        public void onError(VirtualCurrencyErrorResponse fyberErrorResponse) {
            DebugLog.debug(TAG, "VirtualCurrency FyberErrorResponse error received - " + fyberErrorResponse.getErrorMessage());
        }
    };

    /**
     * The lock covers only posting the runnable. The award and dialog run later on the UI thread,
     * award first, so the hints are stored even when the dialog is queued.
     */
    protected synchronized void awardHints(final int hints) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                User.getInstance().awardHints(hints);
                showOrQueueDialog(hints, true);
            }
        });
    }

    /**
     * A null context counts as a failed show. Example: with context null and queueOnFail true, 5
     * is appended to pendingHints for the next requestOffers.
     */
    protected void showOrQueueDialog(int hints, boolean queueOnFail)
    {
        final boolean showDialog = context != null?
                Dialogs.showHintsEarnedDialog(((FragmentActivity) context).getSupportFragmentManager(), hints):
                false;

        if(!showDialog && queueOnFail) pendingHints.add(hints);
    }

    /**
     * Shows each queued amount and removes only those whose dialog was shown, using the iterator
     * so removal during the loop is allowed; with a null context the queue is left untouched.
     */
    protected void removeShownHints() {
        if(context != null) {
            Iterator<Integer> iterator = pendingHints.iterator();
            while (iterator.hasNext()) {
                Integer h = iterator.next();
                boolean dialogShown = Dialogs.showHintsEarnedDialog((((FragmentActivity) context).getSupportFragmentManager()), h);
                if (dialogShown) iterator.remove();
            }
        } else{
            DebugLog.logError(TAG, "FragmentActivity is null!");
        }
    }
}
