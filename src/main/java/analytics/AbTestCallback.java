/*
 * Wraps a FirebaseTracker so callers can log events and set user properties through one object.
 * Every method either forwards to that delegate or builds property names and values before
 * forwarding. The delegate is created from the activity in the constructor and lives as long as
 * this wrapper. Activities expose their instance through the nested AnalyticsHost interface, which
 * Analytics uses to find it.
 */
package analytics;

import app.core.LoginHelper;

import android.app.Activity;

import java.util.Map;

import tracking.AnalyticsTracker;

public class AbTestCallback implements AnalyticsTracker {

    private FirebaseTracker delegate;

    public AbTestCallback(Activity activity){
        delegate = new FirebaseTracker(activity);
    }

    @Override
    public void logEventWithParams(String event, Map<String, Object> params){
        delegate.logEventWithParams(event, params);
    }

    @Override
    public void logSimpleEvent(String event){
        delegate.logSimpleEvent(event);
    }

    @Override
    public void logEventWithParam(String event, String key, Object value){
        delegate.logEventWithParam(event, key, value);
    }

    /**
     * Implemented by activities that own a tracker; both default methods just return getTracker(),
     * so implementers only supply that one.
     */
    public interface AnalyticsHost {
        AbTestCallback getTracker();

        default AbTestCallback getAbTestCallback() {
            return getTracker();
        }

        default AbTestCallback getAnalytics() {
            return getTracker();
        }
    }

    /**
     * Initializes the delegate's analytics instance, then passes screenName to setUserId; a null
     * or "default" value leaves the id unset.
     */
    public void startScreen(String screenName){
        delegate.initAnalytics();
        setUserId(screenName);
    }

    public void startSession(){
        delegate.flushSession();
    }

    public void endSession(){
        delegate.releaseResources();
    }

    public void setExperiment(String experimentName, String variantName){
        setUserProperty("ab_experiment_id", experimentName);
        setUserProperty("ab_experiment_variant", variantName);
    }

    /**
     * Facebook is checked first, so a user logged in both ways is recorded as "facebook"; with
     * neither, the property is "none".
     */
    public void setAuthType(){
        String authType = "none";
        if(LoginHelper.isFacebookLoggedIn()){
            authType = "facebook";
        } else if(LoginHelper.isGoogleLoggedIn()){
            authType = "google";
        }
        setUserProperty("auth_type", authType);
    }

    public void releaseResources(){

    }

    public void logEventNamed(String name){
        delegate.logRawEvent(name);
    }

    public void setUserId(String userId){
        // Null and the literal "default" are both skipped, so neither is ever sent as a user id.
        if(userId != null && !userId.equals("default")){
            delegate.setUserId(userId);
        }
    }

    /** Records whether the user plays online or offline. */
    public void setUserStatus(String status){
        setUserProperty("user_status", status);
    }

    public void setUserProperty(String name, String value){
        delegate.setUserProperty(name, value);
    }
}
