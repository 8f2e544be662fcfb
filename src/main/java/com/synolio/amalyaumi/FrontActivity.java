/*
 * Signs a user in by email and password, Google Sign-In or Facebook Login, and sends the result to
 * the app's backend through Volley. The email form posts to "login". The Google and Facebook
 * routes first save a partial profile in AppPrefs, then post to "register". Every login and
 * register request uses loginResponseListener and errorListener. On success that listener either
 * opens RegisterActivity for a new user or stores the returned profile, marks the user logged in,
 * opens SplashActivity, posts the FCM token to "update_token" and finishes. onActivityResult
 * routes request code 7 to Google and all other codes to Facebook's callback manager.
 */
package com.synolio.amalyaumi;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.synolio.amalyaumi.app.AppConfig;
import com.synolio.amalyaumi.prefs.AppPrefs;
import com.synolio.amalyaumi.prefs.AppUtils;
import com.riffsys.amalku.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The click listener serves the buttons handled in onClick. The connection-failure listener is the
 * one passed to enableAutoManage in onCreate.
 */
public class FrontActivity extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener{

    private static final String TAG = MainActivity.class.getSimpleName();
    private LoginButton facebookLoginButton;
    private EditText emailEditText, passwordEditText;
    private Button loginButton;
    private LinearLayout googleSignInButton;
    private TextView registerButton;

    private GoogleApiClient googleApiClient;
    private ProgressDialog progressDialog;
    private RequestQueue requestQueue;
    /**
     * Mirror the two edit texts. The text watchers and the login click refresh them before
     * isInputValid reads them, and the login request's getParams reads them when Volley builds the
     * body.
     */
    private String email, password;
    private CallbackManager callbackManager;

    /**
     * The update_token reply is only logged and test-parsed; a malformed body just prints the
     * JSONException and nothing is read from it.
     */
    private Response.Listener<String> updateTokenListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            AppUtils.logDebug(response);
            try {
                new JSONObject(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Hides the progress dialog and re-shows both social buttons before parsing, so the screen is
     * restored whatever the reply contains.
     */
    private Response.Listener<String> loginResponseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            hideProgress();
            AppUtils.logDebug(response);

            googleSignInButton.setVisibility(View.VISIBLE);
            facebookLoginButton.setVisibility(View.VISIBLE);

            try {

                JSONObject jsonObject = new JSONObject(response);
                // A code of 1 means success; any other code shows the server's message in a
                // Snackbar anchored to the login button.
                if (jsonObject.getInt("code") == 1) {

                    JSONObject data = jsonObject.getJSONObject("data");
                    // A new user goes to RegisterActivity; nothing is saved to prefs on this
                    // branch and this activity stays open.
                    if (data.getBoolean("new_user")) {
                        Intent intent = new Intent(FrontActivity.this, RegisterActivity.class);
                        intent.addFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK |
                                        Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        startActivity(intent);
                    }else{
                        String id = data.getString("id");
                        String name = data.getString("name");
                        String email = data.getString("email");
                        String profile_pic = data.getString("profile_pic");
                        String auth_token = data.getString("auth_token");
                        int gender = Integer.parseInt(data.getString("gender"));
                        String auth_type = data.getString("auth_type");
                        String arbain_start = data.getString("arbain_start");

                        // auth_type "1" maps to facebook and any other value to google, matching
                        // the authType strings register receives: "1" from the Facebook path, "2"
                        // from the Google path.
                        String userType = "google";
                        if(auth_type.equals("1")){
                            userType = "facebook";
                        }

                        // Overwrites the partial profile saved before register (empty id, gender
                        // 1) with the server's id, token and gender.
                        AppPrefs.saveUserLogin(FrontActivity.this, userType, id, name, email, profile_pic, auth_token, gender, arbain_start);
                        AppPrefs.setLoggedIn(FrontActivity.this, true);

                        Intent intent = new Intent(FrontActivity.this, SplashActivity.class);
                        intent.addFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK |
                                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                        final String url = AppConfig.apiUrl + "update_token";
                        AppUtils.logDebug("url: " + url);

                        // Runs after saveUserLogin so the stored id is present; when the stored id
                        // is an empty string no token update is sent.
                        if(!AppPrefs.getUserData(FrontActivity.this).get("id").equals("")){
                            StringRequest updateTokenRequest = new StringRequest(Request.Method.POST, url, updateTokenListener, errorListener) {
                                @Override
                                protected Map<String, String> getParams() {

                                    Map<String, String> params = new HashMap<>();
                                    params.put("id", AppPrefs.getUserData(FrontActivity.this).get("id"));
                                    params.put("fcm_token", AppPrefs.getFcmToken(FrontActivity.this));
                                    return params;
                                }
                            };
                            Volley.newRequestQueue(FrontActivity.this).add(updateTokenRequest);
                        }
                        // Finishing after starting SplashActivity takes this screen out of the
                        // back stack.
                        finish();

                    }
                } else {
                    Snackbar.make(loginButton, jsonObject.getString("message"), Snackbar.LENGTH_LONG)
                            .show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Any network or HTTP failure only logs, hides progress and re-shows the social buttons; the
     * user gets no message.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            error.printStackTrace();
            AppUtils.logDebug(error.networkResponse != null ? error.networkResponse.toString() : "unknown error");
            hideProgress();
            googleSignInButton.setVisibility(View.VISIBLE);
            facebookLoginButton.setVisibility(View.VISIBLE);
        }
    };

    /**
     * On success, a Graph "me" request fetches the profile asynchronously, and its callback saves
     * a partial login and calls register.
     */
    private  FacebookCallback<LoginResult> facebookLoginCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {

            final AccessToken accessToken = loginResult.getAccessToken();
            String userId = accessToken.getUserId();
            // Kept final so the Graph callback can send the Facebook access token to the backend
            // as auth_token.
            final String token = accessToken.getToken();
            AppUtils.logDebug("userid: " + userId);


            GraphRequest.GraphJSONObjectCallback graphRequestCallback = new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted(JSONObject object, GraphResponse response) {
                    AppUtils.logDebug("LoginActivity: " + object.toString() );
                    // The bundle holds only keys Facebook returned; gender falls back to "1" below
                    // when it was not returned.
                    Bundle facebookData = parseFacebookProfile(object);
                    for (String key: facebookData.keySet()) {
                        AppUtils.logDebug("myApplication " + key + " is a key in the bundle " + facebookData.get(key));
                    }
                    // Saved with an empty id and gender 1 before the server replies;
                    // loginResponseListener replaces these values on success.
                    AppPrefs.saveUserLogin(FrontActivity.this, "facebook", ""
                            ,facebookData.getString("first_name") + " " + facebookData.getString("last_name")
                            , facebookData.getString("email"), facebookData.getString("profile_pic"), token, 1, "");

                    register(facebookData.getString("email")
                            ,facebookData.getString("first_name") + " " + facebookData.getString("last_name")
                            , facebookData.getString("profile_pic"), token, facebookData.getString("gender", "1"), "1");

                }
            };

            /* create the graph request object
             callback for accessing the Graph API */
            GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), graphRequestCallback);

            // Set the parameters
            Bundle parameters = new Bundle();
            // The "fields" parameter limits the Graph reply to these fields, which
            // parseFacebookProfile then reads; only name, email, picture and gender reach
            // register.
            parameters.putString("fields", "id, first_name, last_name, email,gender, birthday, location");

            // Initialize the request
            request.setParameters(parameters);
            // execute the request
            request.executeAsync();
        }

        // Cancel and error are ignored, leaving the buttons and progress state as they were.
        @Override
        public void onCancel() {

        }

        @Override
        public void onError(FacebookException error) {

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A stored login skips this screen and goes straight to SplashActivity.
        if(AppPrefs.isLoggedIn(this)){
            AppUtils.logDebug("loggedIn");
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        }else{
            AppUtils.logDebug("not loggedIn");
        }

        // Initialised before setContentView so the layout's Facebook LoginButton finds the SDK
        // ready.
        FacebookSdk.sdkInitialize(getApplicationContext());

        AppEventsLogger.activateApp(this);


        // Must exist before initTextWatchers registers the Facebook callback and before
        // onActivityResult forwards results to it.
        callbackManager = CallbackManager.Factory.create();

        setContentView(R.layout.activity_social_connect);
        emailEditText = findViewById(R.id.emailEditText);
        passwordEditText = findViewById(R.id.passwordEditText);
        loginButton = findViewById(R.id.loginButton);
        googleSignInButton = findViewById(R.id.btn_google_sign_in);
        facebookLoginButton = findViewById(R.id.fb_login_button);
        registerButton = findViewById(R.id.daftarButton);

        facebookLoginButton.setReadPermissions(Arrays.asList("email","user_birthday"));

        googleSignInButton.setOnClickListener(this);

        // Asking for a server auth code makes getServerAuthCode return the value that is sent to
        // the backend as auth_token.
        String serverClientId = getString(R.string.server_client_id);
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestServerAuthCode(serverClientId)
                .requestEmail()
                .build();

        // enableAutoManage ties the client's connection to this activity's lifecycle and sends
        // unresolvable failures to onConnectionFailed.
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        initTextWatchers();
        requestQueue = Volley.newRequestQueue(this);

    }

    /**
     * Besides the text watchers, this registers the Facebook callback and the login and register
     * click listeners, so it must run after the views are found.
     */
    private void initTextWatchers(){

        facebookLoginButton.registerCallback(callbackManager, facebookLoginCallback);
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);

        // Both watchers re-read both fields, so editing either one re-evaluates the pair. The
        // button is enabled and green only while both are non-empty; otherwise it is disabled and
        // gray.
        emailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                email = emailEditText.getText().toString();
                password = passwordEditText.getText().toString();

                if(isInputValid()){
                    loginButton.setEnabled(true);
                    loginButton.setBackgroundResource(R.drawable.custom_bg_green_small_rounded);
                }else{
                    loginButton.setEnabled(false);
                    loginButton.setBackgroundResource(R.drawable.small_rounded_corner_gray);
                }
            }
        });

        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                email = emailEditText.getText().toString();
                password = passwordEditText.getText().toString();

                if(isInputValid()){
                    loginButton.setEnabled(true);
                    loginButton.setBackgroundResource(R.drawable.custom_bg_green_small_rounded);
                }else{
                    loginButton.setEnabled(false);
                    loginButton.setBackgroundResource(R.drawable.small_rounded_corner_gray);
                }
            }
        });
    }

    /**
     * Checks only for non-empty text, with no format check. For example, email "a" with password
     * "" returns false, and "a" with "b" returns true.
     */
    private boolean isInputValid() {
        if(email.length() == 0){
            return false;
        }

        if(password.length() == 0){
            return false;
        }

        return true;
    }

    /**
     * Used by the social routes only. Volley calls getParams when it builds the body, so the
     * captured arguments are sent as given, with an empty password. authType is "1" for Facebook
     * and "2" for Google.
     */
    private void register(String email, String name, String profilePic, String authToken, String gender, String authType){
        final String url = AppConfig.apiUrl + "register";
        AppUtils.logDebug("url: " + url);

        AppUtils.logDebug(email + ", " + name + ", " + profilePic + ", " + authType);
        showProgress();

        StringRequest registerRequest = new StringRequest(Request.Method.POST, url, loginResponseListener, errorListener) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("email", email);
                params.put("password", "");
                params.put("profile_pic", profilePic);
                params.put("name", name);
                params.put("auth_token", authToken);
                params.put("auth_type", authType);
                params.put("gender", gender);
                return params;
            }
        };

        // Volley's DefaultRetryPolicy: 10000 ms initial timeout, up to 3 retries, and each retry
        // grows the timeout by the multiplier 2 (10 s, then 30 s, then 90 s).
        registerRequest.setRetryPolicy((new DefaultRetryPolicy(10000, 3,
                2)));
        requestQueue.add(registerRequest);
    }

    /**
     * Returns null on any JSON or URL error. Otherwise the picture URL is always set, built from
     * the profile id, and each optional field is copied only when present.
     */
    private Bundle parseFacebookProfile(JSONObject facebookProfile) {
        try {
            Bundle user = new Bundle();
            String id = facebookProfile.getString("id");
            try {
                URL profile_pic = new URL(AppConfig.facebookGraphUrl + id + "/picture?width=200&height=150");
                Log.i("profile_pic", profile_pic + "");
                user.putString("profile_pic", profile_pic.toString());

            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            }

            user.putString("idFacebook", id);
            if (facebookProfile.has("first_name"))
                user.putString("first_name", facebookProfile.getString("first_name"));
            if (facebookProfile.has("last_name"))
                user.putString("last_name", facebookProfile.getString("last_name"));
            if (facebookProfile.has("email"))
                user.putString("email", facebookProfile.getString("email"));
            if (facebookProfile.has("gender"))
                user.putString("gender", facebookProfile.getString("gender").equals("male") ? "1" : "2");
            if (facebookProfile.has("birthday"))
                user.putString("birthday", facebookProfile.getString("birthday"));
            if (facebookProfile.has("location")) {
                JSONObject location = facebookProfile.getJSONObject("location");
                user.putString("location", location.getString("name"));
            }

            return user;
        } catch (JSONException e) {
            Log.d(TAG,"Error parsing JSON");
        }
        return null;
    }

    private void signInWithGoogle(){
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        // Request code 7 must match the check in onActivityResult, or the Google result is passed
        // to the Facebook callback manager instead.
        startActivityForResult(signInIntent, 7);
    }

    /**
     * On success this hides the Google button, saves a partial profile, then registers with gender
     * "1" and auth type "2". On failure it shows the button again.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Log.d(TAG, "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            // Signed in successfully, show authenticated UI.
            GoogleSignInAccount acct = result.getSignInAccount();
            AppUtils.logDebug("display name: " + acct.getDisplayName());
            String personName = acct.getDisplayName();
            Uri personPhotoUrl = acct.getPhotoUrl();
            // Stays empty when the account has no photo, so the profile picture is sent as an
            // empty string rather than null.
            String picUrl = "";
            if(personPhotoUrl != null){
                picUrl = personPhotoUrl.toString();
            }

            String authToken = acct.getServerAuthCode();
            String email = acct.getEmail();
            AppUtils.logDebug("Name: " + personName + ", email: " + email
                    + ", Image: " + picUrl);

            setGoogleSignInHidden(true);

            AppPrefs.saveUserLogin(this, "google", "", personName, email, picUrl,authToken, 1, "");
            register(email,personName, picUrl, authToken, "1", "2");


        } else {
            // Signed out, show unauthenticated UI.
            setGoogleSignInHidden(false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.loginButton:

                email = emailEditText.getText().toString();
                password = passwordEditText.getText().toString();

                // Re-checked here even though the watchers disable the button, because the fields
                // are re-read at click time.
                if(isInputValid()){
                    final String url = AppConfig.apiUrl + "login";
                    AppUtils.logDebug("url: " + url);

                    StringRequest stringRequest = new StringRequest(Request.Method.POST, url, loginResponseListener, errorListener) {
                        @Override
                        protected Map<String, String> getParams() {

                            Map<String, String> params = new HashMap<>();
                            params.put("email", email);
                            params.put("password", password);
                            return params;
                        }
                    };

                    requestQueue.add(stringRequest);
                    showProgress();

                }

                break;

            case R.id.btn_google_sign_in:

                signInWithGoogle();
                break;

            // Forwards the click to the Facebook LoginButton so the SDK runs its own login flow
            // and reports to facebookLoginCallback.
            case R.id.fb:
                AppUtils.logDebug("clicked");
                facebookLoginButton.performClick();
                break;

            case R.id.daftarButton:

                startActivity(new Intent(FrontActivity.this, RegisterActivity.class));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 7 comes from signInWithGoogle; every other result goes to the Facebook
        // callback manager.
        if (requestCode == 7) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs at every start, so a cached Google account leads straight into handleSignInResult
        // and a new register request without any tap.
        OptionalPendingResult<GoogleSignInResult> pendingResult = Auth.GoogleSignInApi.silentSignIn(googleApiClient);
        if (pendingResult.isDone()) {
            // If the user's cached credentials are valid, the OptionalPendingResult will be "done"
            // and the GoogleSignInResult will be available instantly.
            Log.d(TAG, "Got cached sign-in");
            GoogleSignInResult result = pendingResult.get();
            handleSignInResult(result);
        } else {
            // Otherwise the result arrives asynchronously; show progress until it does.
            showProgress();
            pendingResult.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                @Override
                public void onResult(GoogleSignInResult googleSignInResult) {
                    hideProgress();
                    handleSignInResult(googleSignInResult);
                }
            });
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // An unresolvable error has occurred and Google APIs (including Sign-In) will not
        // be available.
        AppUtils.logDebug("onConnectionFailed:" + connectionResult);
    }

    /**
     * Creates the dialog once and reuses it. hideProgress only hides it, so the same instance can
     * be shown again.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(FrontActivity.this);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setIndeterminate(true);
        }
        progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.hide();
    }

    /**
     * true removes the Google button from the layout (GONE); false shows it again.
     */
    private void setGoogleSignInHidden(boolean signedIn){
        if(signedIn){
            googleSignInButton.setVisibility(View.GONE);
        }else{
            googleSignInButton.setVisibility(View.VISIBLE);
        }
    }
}
