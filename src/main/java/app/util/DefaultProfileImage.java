/*
 * Supplies the fixed URL of the generic person image used as a default profile picture.
 */
package app.util;

public class DefaultProfileImage {
    private static final String SERVER_URL = "https://profile-pics.example/isl-profile-pic/";

    public static String getDefaultProfileImageUrl() {
        return SERVER_URL + "image/person.png";
    }
}
