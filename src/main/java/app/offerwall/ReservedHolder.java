/*
 * Declares a final class with no members, so it holds no state.
 */
package app.offerwall;

public final class ReservedHolder {
}
