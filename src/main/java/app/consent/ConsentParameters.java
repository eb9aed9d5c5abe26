/*
 * Declares a consent parameter type with no fields or methods.
 */
package app.consent;

public class ConsentParameters {}
