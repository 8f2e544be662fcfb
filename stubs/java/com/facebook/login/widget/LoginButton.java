// Stand-in for the Facebook SDK (LoginButton): a Button that opens the Facebook login screen
// (FacebookActivity) for a result under request code 64206. Given to CallbackManager.onActivityResult,
// a result Intent with the extras "id", "name" and "email" (and "access_token", made if absent) is a
// login with the permissions set here; RESULT_CANCELED cancels; anything else is an error.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

public class LoginButton extends Button {
    private static final int LOGIN = CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode();

    private List<String> readPermissions = new ArrayList<>();

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            Context host = getContext();
            while (!(host instanceof Activity) && host instanceof ContextWrapper) {
                host = ((ContextWrapper) host).getBaseContext();
            }
            ((Activity) host).startActivityForResult(new Intent(host, FacebookActivity.class), LOGIN);
        });
    }

    public void setReadPermissions(List<String> permissions) {
        readPermissions = new ArrayList<>(permissions);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(LOGIN, (resultCode, data) -> {
            Bundle profile = data == null ? null : data.getExtras();
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else if (resultCode != Activity.RESULT_OK || profile == null || profile.getString("id") == null) {
                callback.onError(new FacebookException("Login failed"));
            } else {
                // A missing token is made up, and every read permission asked for counts as
                // granted, whereas the real SDK takes both from Facebook's reply, where the user
                // may decline some.
                String token = profile.getString("access_token", UUID.randomUUID().toString());
                callback.onSuccess(new LoginResult(new AccessToken(token, profile.getString("id"),
                        new HashSet<>(readPermissions), profile)));
            }
            return true;
        });
    }
}
