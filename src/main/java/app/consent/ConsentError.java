/*
 * Holds an integer code and a message describing a consent failure, both fixed at construction.
 */
package app.consent;

public class ConsentError {
  private final int code;
  private final String message;

  public ConsentError(int code, String message) {
    this.code = code;
    this.message = message;
  }
}
