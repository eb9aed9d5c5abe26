/*
 * Nested callback contract told when a consent form is dismissed, passing a ConsentError that may
 * be null.
 */
package app.consent;

import androidx.annotation.Nullable;

public interface ConsentFormCallbacks {

  interface ConsentFormCallback {
    void onDismissed(@Nullable ConsentError consentError);
  }
}
