// Stand-in: Facebook SDK access token. Holds the current token of the local test account and tells trackers when it changes.
package com.facebook;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class AccessToken {

    private final String token;
    private final String userId;
    private final Set<String> permissions;
    private final Date expires;

    public AccessToken(String token, String userId, Set<String> permissions, Date expires) {
        this.token = token;
        this.userId = userId;
        this.permissions = permissions != null ? new HashSet<>(permissions) : new HashSet<>();
        this.expires = expires;
    }

    /** Like the SDK's token cache, the current token is kept in the app's preferences: it lasts across app starts. */
    private static SharedPreferences cache() {
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return app.getSharedPreferences("com.facebook.AccessTokenManager", Context.MODE_PRIVATE);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static AccessToken getCurrentAccessToken() {
        SharedPreferences cache = cache();
        String token = cache.getString("token", null);
        if (token == null) {
            return null;
        }
        long expires = cache.getLong("expires", 0);
        return new AccessToken(token, cache.getString("userId", null), cache.getStringSet("permissions", null),
                expires == 0 ? null : new Date(expires));
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        AccessToken old = getCurrentAccessToken();
        SharedPreferences.Editor editor = cache().edit().clear();
        if (accessToken != null) {
            editor.putString("token", accessToken.token).putString("userId", accessToken.userId)
                    .putStringSet("permissions", accessToken.permissions)
                    .putLong("expires", accessToken.expires == null ? 0 : accessToken.expires.getTime());
        }
        editor.commit();
        // Trackers are called at once on the calling thread, whereas the SDK delivers the change
        // through a local broadcast.
        AccessTokenTracker.notifyChanged(old, accessToken);
    }

    public static boolean isCurrentAccessTokenActive() {
        AccessToken current = getCurrentAccessToken();
        return current != null && !current.isExpired();
    }

    public String getToken() {
        return token;
    }

    public Set<String> getPermissions() {
        return Collections.unmodifiableSet(permissions);
    }

    public boolean isExpired() {
        return expires != null && new Date().after(expires);
    }
}
