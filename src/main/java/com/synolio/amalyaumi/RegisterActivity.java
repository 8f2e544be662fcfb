/*
 * Runs a sign-up screen that is prefilled from the "user_data" preferences, lets the user pick a
 * profile photo, and posts the form plus that photo to the API's "register" endpoint as a
 * multipart request. onCreate binds the views, loads the stored profile, wires the listeners and
 * creates the Volley queue before any submit can happen. A save click validates the passwords,
 * builds the request, and queues it only if validation passed. A response with code 1 is stored
 * through AppPrefs and restarts the app at SplashActivity.
 */
package com.synolio.amalyaumi;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bumptech.glide.Glide;
import com.android.volley.toolbox.Volley;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.synolio.amalyaumi.app.AppConfig;
import com.synolio.amalyaumi.prefs.AppPrefs;
import com.synolio.amalyaumi.prefs.AppUtils;
import com.synolio.amalyaumi.prefs.ImageUtils;
import com.synolio.amalyaumi.prefs.MultipartRequest;
import com.riffsys.amalku.R;

import de.hdodenhof.circleimageview.CircleImageView;
import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {

    private ProgressDialog progressDialog;

    private EditText nameInput, emailInput, passwordInput, confirmPasswordInput;
    private RadioGroup genderGroup;
    /**
     * These fields are read by the request's getParams when Volley builds the body, so
     * submitRegistration must refresh them before the request is queued.
     */
    private String userName, userEmail, password = "", profilePicUrl, authToken;
    // 1 = male, 2 = female
    private int gender = 1;
    private Button saveButton;
    private TextInputLayout confirmPasswordLayout;
    private CircleImageView profileImage;
    private RadioButton maleButton;
    private RadioButton femaleButton;

    private RequestQueue requestQueue;
    /**
     * Created with the activity and shared by every submit, so repeated saves all end up here.
     */
    private Response.Listener<NetworkResponse> responseListener = new Response.Listener<NetworkResponse>() {
        @Override
        public void onResponse(NetworkResponse response) {
            hideProgress();
            // Decoded with the platform default charset, unlike the error path below, which uses
            // UTF-8.
            String resp = new String(response.data);
            AppUtils.logDebug(resp);
            JSONObject responseJson;
            try {
                responseJson = new JSONObject(resp);
                int code = responseJson.getInt("code");
                // Only code 1 is acted on; any other code or a JSON parse failure just leaves the
                // user on this screen after the dialog is hidden.
                if (code == 1) {
                    JSONObject userObj = responseJson.getJSONObject("data");
                    String userID = userObj.getString("id");
                    String userName = userObj.getString("name");
                    String userEmail = userObj.getString("email");
                    String picURL = userObj.getString("profile_pic");
                    String authToken = userObj.getString("auth_token");
                    // The server sends gender as a string, so it is parsed; a non-numeric value
                    // would throw NumberFormatException, which the JSONException catch does not
                    // handle.
                    int gender = Integer.parseInt(userObj.getString("gender"));
                    String authTypeStr = userObj.getString("auth_type");
                    String arbainStart = userObj.getString("arbain_start");
                    // Inverse of the mapping in loadUserData: "1" becomes "facebook" and every
                    // other value becomes "google".
                    String loginType = authTypeStr.equals("1") ? "facebook" : "google";
                    AppPrefs.saveUserLogin(RegisterActivity.this, loginType, userID, userName, userEmail,
                            picURL, authToken, gender, arbainStart);
                    Intent intent = new Intent(RegisterActivity.this, SplashActivity.class);
                    // Together with finish(), this keeps the back button from returning to the
                    // registration form.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Overwritten in loadUserData during onCreate, so the "0" default is never sent.
     */
    private String authType = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        genderGroup = findViewById(R.id.genderRadioGroup);
        maleButton = findViewById(R.id.maleRadioButton);
        femaleButton = findViewById(R.id.femaleRadioButton);
        // Matches the gender field's default of 1, because the change listener only fires on later
        // changes.
        maleButton.setSelected(true);
        maleButton.setChecked(true);
        profileImage = findViewById(R.id.profileImageView);
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(RegisterActivity.this, Manifest.permission
                        .CAMERA) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(RegisterActivity.this, Manifest.permission
                        .READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // Opened directly only when both camera and storage are already granted.
                    EasyImage.openChooserWithGallery(RegisterActivity.this, "Ambil dari", 0);
                } else {
                    // Asks for the camera first even when only storage is missing;
                    // onRequestPermissionsResult then chains the storage request under code 2.
                    ActivityCompat.requestPermissions(RegisterActivity.this, new String[]{Manifest.permission
                            .CAMERA}, 1);
                }
            }
        });
        nameInput = findViewById(R.id.nameEditText);
        emailInput = findViewById(R.id.emailEditText);
        passwordInput = findViewById(R.id.passwordEditText);
        confirmPasswordInput = findViewById(R.id.password2EditText);
        confirmPasswordLayout = findViewById(R.id.password2Layout);
        saveButton = findViewById(R.id.simpanButton);

        // Must run after the EditText and image views are bound, because it writes into them.
        loadUserData();
        setupListeners();

        // Created last, but still before any click can reach submitRegistration.
        requestQueue = Volley.newRequestQueue(this);
    }

    private void setupListeners() {
        saveButton.setOnClickListener(this);
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button to the gender code sent to the API: 1 for male, 2 for
                // female.
                if (checkedId == maleButton.getId()) {
                    gender = 1;
                } else if (checkedId == femaleButton.getId()) {
                    gender = 2;
                }
            }
        });
    }

    /**
     * Empty strings are the defaults, so a missing key gives an empty field rather than null.
     */
    private void loadUserData() {
        SharedPreferences prefs = getSharedPreferences("user_data", MODE_PRIVATE);
        userName = prefs.getString("name", "");
        userEmail = prefs.getString("email", "");
        profilePicUrl = prefs.getString("profile_pic", "");
        authToken = prefs.getString("auth_token", "");
        String loginChannel = prefs.getString("login_channel", "");
        // Example: login_channel "facebook" gives "1", while "google" or a missing key gives "2".
        authType = loginChannel.equals("facebook") ? "1" : "2";
        nameInput.setText(userName);
        emailInput.setText(userEmail);
        AppUtils.logDebug("profile_pic: " + profilePicUrl);
        // An empty URL keeps whatever image the layout already shows.
        if (profilePicUrl.length() > 0) {
            Glide.with(this).load(profilePicUrl).into(profileImage);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {

            }

            @Override
            public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                // Replaces the preview only; getByteData later reads this same drawable, so the
                // picked photo is what gets uploaded.
                Bitmap image = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                Bitmap scaledImage = AppUtils.scaleBitmapDp(image, 200, RegisterActivity.this);
                profileImage.setImageBitmap(scaledImage);
            }

            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {
                super.onCanceled(source, type);
                // Remove the temporary photo file when picking from the camera was cancelled
                if (source == EasyImage.ImageSource.CAMERA) {
                    // EasyImage may already have created a file for the cancelled camera capture,
                    // so it is deleted here to avoid leaving it behind.
                    File photoFile = EasyImage.lastlyTakenButCanceledPhoto(RegisterActivity.this);
                    if (photoFile != null) {
                        photoFile.delete();
                    }
                }
            }
        });
    }

    private void showProgress() {
        // The dialog is built once and reused on later submits.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setIndeterminate(true);
        }
        progressDialog.show();
    }

    private void hideProgress() {
        // Guarded so the response and error paths can both call this even if no dialog is showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == saveButton) {
            submitRegistration();
        }
    }

    /**
     * The request is built on every click but added to the queue only when both password checks
     * pass.
     */
    private void submitRegistration() {
        String url = AppConfig.apiUrl + "register";

        password = passwordInput.getText().toString();
        String confirmPass = confirmPasswordInput.getText().toString();

        boolean isValid = true;

        if (!confirmPass.equals(password)) {
            confirmPasswordLayout.setError("Password tidak sama!");
            isValid = false;
        }

        // Runs after the mismatch check on the same layout, so its message wins. Example: "abc" vs
        // "abd" first sets "Password tidak sama!" and then replaces it with "Password minimal 4
        // karakter!".
        if (password.length() < 4 || confirmPass.length() < 4) {
            confirmPasswordLayout.setError("Password minimal 4 karakter!");
            isValid = false;
        }

        userEmail = emailInput.getText().toString();
        userName = nameInput.getText().toString();

        MultipartRequest request = new MultipartRequest(Request.Method.POST, url, responseListener,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors are only logged, and the body is logged only when the server
                        // returned one; no message is shown to the user.
                        hideProgress();
                        String resp = "";
                        AppUtils.logDebug("error");
                        if (error.networkResponse != null) {
                            if (error.networkResponse.data != null) {
                                try {
                                    resp = new String(error.networkResponse.data, "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                            AppUtils.logDebug(resp);
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("email", userEmail);
                params.put("password", password);
                params.put("profile_pic", profilePicUrl);
                params.put("name", userName);
                params.put("auth_token", authToken);
                params.put("auth_type", authType);
                params.put("gender", "" + gender);
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // Sends whatever the image view shows at send time: the picked photo, the
                // Glide-loaded picture or the layout's default drawable.
                params.put("pic_file", new DataPart("profile_pic.jpg", ImageUtils.drawableToBytes
                        (getBaseContext(), profileImage.getDrawable()), "image/jpeg"));
                return params;
            }
        };

        if (isValid) {
            AppUtils.logDebug("url: " + url);
            showProgress();
            requestQueue.add(request);
        }
    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[]
            grantResults) {
        // Code 1 is the camera request and code 2 the storage request; a denial at either step
        // ends the flow silently.
        switch (permsRequestCode) {
            case 1:
                // Camera granted, ask for storage next
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                            .READ_EXTERNAL_STORAGE}, 2);
                }
                break;
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Reached only after both requests in the chain were granted, matching the
                    // direct path in the image click handler.
                    EasyImage.openChooserWithGallery(this, "Ambil dari", 0);
                }
                break;
        }
    }
}
