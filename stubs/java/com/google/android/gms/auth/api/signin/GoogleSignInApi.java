// Stand-in for Google Play services auth (GoogleSignInApi): the sign-in Intent opens SignInHubActivity
// (the stand-in sign-in screen), whose result Intent carries the account as extras: "id" (present
// when signed in), "email", "displayName", "photoUrl", "serverAuthCode". The screen also keeps the
// account on the device, and silentSignIn answers from that; with none kept it answers not signed in.
// signOut forgets the kept account.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;

import java.util.Map;
import java.util.UUID;

public final class GoogleSignInApi {
    public GoogleSignInApi() {
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        GoogleSignInOptions options = client.getApiOptions(Auth.GOOGLE_SIGN_IN_API);
        if (options == null) {
            options = GoogleSignInOptions.DEFAULT_SIGN_IN;
        }
        return new Intent(client.getContext(), SignInHubActivity.class)
                .putExtra("serverClientId", options.serverClientId)
                .putExtra("requestEmail", options.requestEmail);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        return resultFrom(data == null ? null : data.getExtras());
    }

    /**
     * Play services may return a result not yet done and check with Google; this stub reads the
     * kept account straight from SharedPreferences and never checks that it still exists.
     */
    public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        SharedPreferences kept = client.getContext()
                .getSharedPreferences(SignInHubActivity.ACCOUNT_PREFS, Context.MODE_PRIVATE);
        Bundle extras = new Bundle();
        for (Map.Entry<String, ?> entry : kept.getAll().entrySet()) {
            extras.putString(entry.getKey(), (String) entry.getValue());
        }
        // A server auth code is good for one use, so a silent sign-in brings a new one.
        if (extras.containsKey("serverAuthCode")) {
            extras.putString("serverAuthCode", UUID.randomUUID().toString());
        }
        return new OptionalPendingResult<>(resultFrom(extras));
    }

    /** The real one returns a PendingResult, which no caller here reads. */
    public void signOut(GoogleApiClient client) {
        client.getContext().getSharedPreferences(SignInHubActivity.ACCOUNT_PREFS, Context.MODE_PRIVATE).edit().clear().apply();
    }

    private static GoogleSignInResult resultFrom(Bundle extras) {
        if (extras == null || extras.getString("id") == null) {
            return new GoogleSignInResult(null);
        }
        return new GoogleSignInResult(new GoogleSignInAccount(extras.getString("email"),
                extras.getString("displayName"), extras.getString("photoUrl"),
                extras.getString("serverAuthCode")));
    }
}
