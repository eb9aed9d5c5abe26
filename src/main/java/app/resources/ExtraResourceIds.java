/*
 * Holds one int id constant plus an alias sharing its value.
 */
package app.resources;

public final class ExtraResourceIds {
  public static final int extraResourceId = 2131623937;
    public static final int matchesMenu = extraResourceId;
}
