// Stand-in for the Facebook SDK (AccessToken): the token a login gave, its user id and permissions,
// and the profile the login screen returned (GraphRequest answers /me from it).
package com.facebook;

import android.os.Bundle;

import java.util.Set;

public final class AccessToken {
    private final String token;
    private final String userId;
    final Set<String> permissions;
    final Bundle profile;

    /**
     * Unlike the SDK constructor, this one takes no application id or expiry, and adds a profile.
     */
    public AccessToken(String token, String userId, Set<String> permissions, Bundle profile) {
        this.token = token;
        this.userId = userId;
        this.permissions = permissions;
        this.profile = profile;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
