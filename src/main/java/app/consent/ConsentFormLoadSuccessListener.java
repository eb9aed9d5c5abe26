/*
 * Callback handed a ConsentFormCallbacks instance once a consent form has loaded.
 */
package app.consent;

public interface ConsentFormLoadSuccessListener {
  void onConsentFormLoadSuccess(ConsentFormCallbacks consentFormCallbacks);
}
