/*
 * Holds string constants for fragment tags; the private constructor stops the class from being
 * instantiated.
 */
package fragments;

/**
 * Tags under which screens are added to a fragment manager, so other screens can find them.
 */
public final class FragmentTags {

    /** The match list inside the multiplayer screen. */
    public static final String MATCHES = "MatchesFragment";

    private FragmentTags() {}
}
