/*
 * Callback contract that receives a ConsentError when a consent operation fails.
 */
package app.consent;

public interface ConsentErrorListener {
  void onError(ConsentError consentError);
}
