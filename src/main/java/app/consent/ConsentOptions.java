/*
 * Declares two consent queries: an integer consent status and a boolean telling whether ads can be
 * requested.
 */
package app.consent;

public class ConsentOptions {

  public int getConsentStatus() {
    throw null;
  }

  public boolean canRequestAds() {
    throw null;
  }

}
