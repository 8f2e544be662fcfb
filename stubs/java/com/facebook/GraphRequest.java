// Stand-in for the Facebook SDK (GraphRequest): answers /me from the profile the login returned,
// giving the fields asked for in the "fields" parameter (id and name when none are asked): id, name,
// first_name and last_name (the name split at its first space unless given), email (only with the
// "email" permission) and any other profile entry by its name.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public final class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** The answer reaches the callback on the main thread. */
    public void executeAsync() {
        // This answers from the login's profile with no network call and returns nothing, whereas
        // the real executeAsync sends the request to the Graph API and returns a
        // GraphRequestAsyncTask.
        final JSONObject me = new JSONObject();
        Bundle profile = accessToken.profile;
        String name = profile.getString("name", "");
        int space = name.indexOf(' ');
        try {
            for (String field : parameters.getString("fields", "id,name").split(",")) {
                field = field.trim();
                String value = profile.getString(field);
                if (value == null && field.equals("first_name")) {
                    value = space < 0 ? name : name.substring(0, space);
                } else if (value == null && field.equals("last_name") && space >= 0) {
                    value = name.substring(space + 1);
                } else if (field.equals("email") && !accessToken.permissions.contains("email")) {
                    value = null;
                }
                if (value != null) {
                    me.put(field, value);
                }
            }
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(me, new GraphResponse()));
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
