package app.offerwall;

import androidx.annotation.NonNull;

import app.util.StringUtils;

/**
 * Contains the user credentials.
 */
public class Credentials {

    /** The {@link Credentials} instance with empty data. */
    public static Credentials EMPTY = new Credentials("", "", null);
    /** The application identifier. */
    public final String appId;
    /**
     * Unlike appId and securityToken, userId can still be changed after construction.
     */
    public String userId;
    /** The security token for authenticating against the servers. */
    public final String securityToken;

    /**
     * This constructor keeps the token it is given as securityToken.
     */
    public Credentials(String appId, String userId, String securityToken) {
        this.appId = appId;
        this.userId = userId;
        this.securityToken = securityToken;
    }

    @Override
    public String toString() {
        // An empty or null userId and token are shown as "N/A"; appId is printed as it stands.
        return String.format("AppId - %s\nUserId - %s\nSecurityToken - %s",
                this.appId,  StringUtils.isNotEmpty(this.userId) ? this.userId : "N/A",
                StringUtils.isNotEmpty(this.securityToken) ? this.securityToken : "N/A");
    }

    /**
     * Copies the builder's fields without checking them.
     */
    public Credentials(Builder builder) {
        appId = builder.appId;
        userId = builder.userId;
        securityToken = builder.securityToken;
    }

    /** A builder class for {@link Credentials} instances. */
    public static class Builder {

        public String appId;
        public String userId;
        public String securityToken;

        /**
         * appId is normalised through StringUtils.normalize, while userId is stored exactly as
         * set.
         */
        public Builder(@NonNull String appId) {
            this.appId = StringUtils.normalize(appId);
        }

        /**
         * Sets the user identifier.
         *
         * @param userId The user identifier.
         * @return The builder for method chaining.
         */
        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

    }
}
