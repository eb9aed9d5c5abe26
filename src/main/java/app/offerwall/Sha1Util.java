package app.offerwall;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Formatter;

import app.util.Logger;

/**
 * Produces lowercase hex SHA-1 digests.
 */
public class Sha1Util {

    /**
     * Create sha1 hash of the given value.
     *
     * @param value the given value.
     * @return sha1 hash of the given value
     */
    public static String sha1Hex(String value) {
        String sha1;

        try {
            MessageDigest crypt = MessageDigest.getInstance("SHA1");
            // getBytes uses the platform's default charset, so the digest depends on that
            // encoding.
            byte[] data = value.getBytes();
            byte[] digest = crypt.digest(data);

            Formatter formatter = new Formatter();
            for (byte b : digest) {
                // Each byte becomes two hex digits, so a 20-byte digest gives a 40-character
                // string.
                formatter.format("%02x", b);
            }

            sha1 = formatter.toString();
            formatter.close();
        } catch (NoSuchAlgorithmException e) {
            Logger.logException("UrlBuilder", "SHA1 algorithm not available.", e);
            // When SHA-1 is unavailable, the fixed text "nosha1" is returned in place of a hash.
            sha1 = "nosha1";
        }

        return sha1;
    }

}
