/*
 * On each FCM token refresh, stores the new token in preferences and posts it to the server.
 * sendTokenToServer sends it only when the stored user data has a non-empty id, as a form POST of
 * id and fcm_token to AppConfig.apiUrl plus "update_token" through Volley. The response listener
 * only reads data.fcm_token from the JSON reply to log it, and the error listener logs the network
 * response when there is one.
 */
package com.synolio.amalyaumi.services;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.synolio.amalyaumi.app.AppConfig;
import com.synolio.amalyaumi.prefs.AppPrefs;
import com.synolio.amalyaumi.prefs.AppUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    private Response.Listener<String> responseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            AppUtils.logDebug(response);

            try {
                JSONObject jsonObject = new JSONObject(response);
                // getJSONObject and getString throw JSONException when a key is missing, and the
                // catch logs it.
                String fcmToken = jsonObject.getJSONObject("data").getString("fcm_token");
                AppUtils.logDebug("fcmToken: " + fcmToken);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    private Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            error.printStackTrace();
            AppUtils.logDebug(error.networkResponse != null ? error.networkResponse.toString() : "unknown error");
        }
    };

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        // Saving reg id to shared preferences
        AppUtils.logDebug("Refreshed token: " + refreshedToken);
        // Saved before any sending, so the token is kept even when no id exists or the request
        // fails.
        AppPrefs.setFcmToken(this, refreshedToken);

        // sending reg id to your server
        sendTokenToServer(refreshedToken);
    }

    private void sendTokenToServer(final String fcmToken) {
        String url = AppConfig.apiUrl + "update_token";
        AppUtils.logDebug("url: " + url);

        String id = AppPrefs.getUserData(this).get("id");
        if (!id.equals("")) {
            StringRequest request = new StringRequest(Request.Method.POST,
                    url, responseListener, errorListener) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    // Volley calls getParams when it builds the request body, so the id is read
                    // again at that point.
                    params.put("id", AppPrefs.getUserData(MyFirebaseInstanceIDService.this).get("id"));
                    params.put("fcm_token", fcmToken);

                    return params;
                }

            };

            // Adding request to volley request queue
            Volley.newRequestQueue(this).add(request);
        }
    }
}
