/*
 * Single-method callback invoked with no arguments when a consent form is dismissed.
 */
package app.consent;

public interface ConsentFormDismissListener {
  void onDismiss();
}
