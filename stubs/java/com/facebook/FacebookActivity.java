// Stand-in for the Facebook SDK (FacebookActivity): the Facebook login screen. It asks for a name and
// an email address and returns them as the result Intent's extras "name" and "email", with "id" (the
// same for the same address) and a new "access_token". Back cancels.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.Locale;
import java.util.UUID;

public class FacebookActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final EditText name = new EditText(this);
        name.setHint("Name");
        final EditText email = new EditText(this);
        email.setHint("Email");
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        Button logIn = new Button(this);
        logIn.setText("Log in");
        logIn.setOnClickListener(v -> {
            String address = email.getText().toString().trim();
            if (address.isEmpty()) {
                email.setError("Email");
                return;
            }
            // The id comes from the lowercased address, so one email always maps to one id, and
            // the token is a fresh random string, whereas the real screen gets both from
            // Facebook's servers.
            UUID id = UUID.nameUUIDFromBytes(address.toLowerCase(Locale.ROOT).getBytes());
            setResult(RESULT_OK, new Intent()
                    .putExtra("id", Long.toString(id.getMostSignificantBits() & Long.MAX_VALUE))
                    .putExtra("name", name.getText().toString().trim())
                    .putExtra("email", address)
                    .putExtra("access_token", UUID.randomUUID().toString()));
            finish();
        });
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.addView(name);
        form.addView(email);
        form.addView(logIn);
        setContentView(form);
    }
}
