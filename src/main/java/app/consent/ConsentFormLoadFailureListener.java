/*
 * Callback that receives a ConsentError when loading a consent form fails.
 */
package app.consent;

public interface ConsentFormLoadFailureListener {
  void onConsentFormLoadFailure(ConsentError consentError);
}
