// Stand-in for Google Play services auth (SignInHubActivity): the Google sign-in screen. It asks for a
// name and an email address and returns the account in its result Intent's extras (see
// GoogleSignInApi), keeping it on the device for silentSignIn. Back cancels.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.Locale;
import java.util.UUID;

/**
 * Unlike Google's own screen, this stub verifies nothing: any name with a non-empty address signs
 * in.
 */
public class SignInHubActivity extends Activity {
    public static final String ACCOUNT_PREFS = "google_sign_in_account";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final EditText name = new EditText(this);
        name.setHint("Name");
        final EditText email = new EditText(this);
        email.setHint("Email");
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        Button signIn = new Button(this);
        signIn.setText("Sign in");
        signIn.setOnClickListener(v -> {
            String address = email.getText().toString().trim();
            if (address.isEmpty()) {
                email.setError("Email");
                return;
            }
            signIn(name.getText().toString().trim(), address);
        });
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.addView(name);
        form.addView(email);
        form.addView(signIn);
        setContentView(form);
    }

    private void signIn(String name, String email) {
        Intent options = getIntent();
        // The account id stays the same for the same address.
        Intent result = new Intent()
                .putExtra("id", UUID.nameUUIDFromBytes(email.toLowerCase(Locale.ROOT).getBytes()).toString())
                .putExtra("displayName", name);
        if (options.getBooleanExtra("requestEmail", false)) {
            result.putExtra("email", email);
        }
        if (options.getStringExtra("serverClientId") != null) {
            // A random UUID fills the place of the one-time code a Google server would issue, so
            // the app's server cannot redeem it with Google.
            result.putExtra("serverAuthCode", UUID.randomUUID().toString());
        }
        getSharedPreferences(ACCOUNT_PREFS, MODE_PRIVATE).edit()
                .putString("id", result.getStringExtra("id"))
                .putString("displayName", name)
                .putString("email", result.getStringExtra("email"))
                .putString("serverAuthCode", result.getStringExtra("serverAuthCode"))
                .apply();
        setResult(RESULT_OK, result);
        finish();
    }
}
