/*
 * Shows and edits the signed-in user's profile: name, gender, password and picture. onCreate
 * builds the toolbar, sets the gender radio from stored user data and wires the listeners.
 * onResume refills the fields from the user_data preferences and loads the stored picture with
 * Glide. Tapping the picture asks for camera and storage permissions before opening an EasyImage
 * chooser, and the picked image replaces the one shown. Save posts a multipart request built from
 * the activity's fields and the image view's current picture; on a success code the returned user
 * is saved through AppPrefs and MainActivity is opened.
 */
package com.synolio.amalyaumi;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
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

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

public class ProfileActivity
        extends AppCompatActivity
        implements View.OnClickListener {

    private CircleImageView profileImageView;
    private EditText nameEditText;
    private EditText emailEditText;
    private EditText passwordEditText;
    private Button saveButton;

    /**
     * The last picked image after scaling. It is shown in profileImageView, but the upload reads
     * the view's drawable, not this field.
     */
    private Bitmap photoBitmap;
    private ProgressDialog progressDialog;
    private RequestQueue requestQueue;
    private TextView titleTextView;
    private TextView nameTextView;
    private TextView showToggleTextView;

    private RadioGroup genderRadioGroup;
    private RadioButton maleRadioButton;
    private RadioButton femaleRadioButton;

    private String name;
    private String email;
    /**
     * Set to "1" or "2" by loadUserData from the stored login channel and sent as auth_type.
     */
    private String authType = "";
    private String password = "";

    /**
     * 1 means male and 2 female. It is set from stored data in onCreate, updated by the radio
     * listener, and sent as the gender parameter.
     */
    private int gender = 1;

    /**
     * for update profile
     */
    private String profilePic;
    private String authToken;

    /**
     * monitor password option
     */
    private boolean passwordVisible = false;

    /**
     * response listener for the profile update
     */
    private Response.Listener<NetworkResponse> responseListener = new Response.Listener<NetworkResponse>() {
        @Override
        public void onResponse(NetworkResponse response) {

            // Hidden before parsing, so the dialog closes whatever the body contains.
            hideProgress();

            String responseContent = new String(response.data);
            AppUtils.logDebug(responseContent);

            JSONObject responseJson;
            try {
                responseJson = new JSONObject(responseContent);
                int code = responseJson.getInt("code");

                if (code == 1) {
                    JSONObject dataObj = responseJson.getJSONObject("data");
                    String id = dataObj.getString("id");
                    String name = dataObj.getString("name");
                    String email = dataObj.getString("email");
                    String genderStr = dataObj.getString("gender");

                    int gender = Integer.parseInt(genderStr);

                    String profilePic = dataObj.getString("profile_pic");
                    String authToken = dataObj.getString("auth_token");
                    String authType = dataObj.getString("auth_type");
                    String arbainStartDate = dataObj.getString("arbain_start");

                    // "1" maps to facebook and any other value to google, the inverse of
                    // loadUserData's mapping; for example "2" is stored as google.
                    String loginType = (authType.equals("1"))? "facebook" : "google";

                    // The values the server returned, not the ones that were sent, are passed to
                    // AppPrefs.saveUserLogin.
                    AppPrefs.saveUserLogin(ProfileActivity.this,
                            loginType,
                            id,
                            name,
                            email,
                            profilePic,
                            authToken,
                            gender,
                            arbainStartDate
                    );


                    Intent intent = new Intent(ProfileActivity.this, MainActivity.class);
                    // CLEAR_TOP with NEW_TASK brings back a MainActivity already in the task and
                    // removes the activities above it, or starts a new one; finish then closes
                    // this screen as well.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                    finish();

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        // The toolbar's own title is blanked, so only the custom title view inside it shows text.
        Toolbar toolbar = findViewById(R.id.toolbar);
        titleTextView = toolbar.findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        /**
         * change title
         */
        titleTextView.setText("Profil");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        profileImageView = findViewById(R.id.profileImageView);
        profileImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either permission missing starts the chain. Only CAMERA is requested here, with
                // code 1, and onRequestPermissionsResult asks for READ_EXTERNAL_STORAGE next. With
                // both already granted, the chooser opens directly.
                if (android.support.v4.content.ContextCompat.checkSelfPermission(ProfileActivity.this,
                        android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                        ||
                        android.support.v4.content.ContextCompat.checkSelfPermission(ProfileActivity.this,
                                android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    android.support.v4.app.ActivityCompat.requestPermissions(ProfileActivity.this,
                            new String[]{Manifest.permission.CAMERA},
                            1);
                } else {
                    EasyImage.openChooserWithGallery(ProfileActivity.this, "Ambil dari", 0);
                }


            }
        });

        genderRadioGroup = findViewById(R.id.genderRadioGroup);
        maleRadioButton = findViewById(R.id.maleRadioButton);
        femaleRadioButton = findViewById(R.id.femaleRadioButton);
        maleRadioButton.setSelected(true);
        maleRadioButton.setChecked(true);

        HashMap<String, String> dataUser = AppPrefs.getUserData(this);
        // A stored gender of "1" selects male; any other value, for example "2", selects female.
        int selectedId = (dataUser.get("gender").equals("1"))? maleRadioButton.getId() : femaleRadioButton.getId();

        genderRadioGroup.check(selectedId);
        // The radio listener is attached later, in setListeners, so check() above does not update
        // gender; it is set here from the chosen id instead.
        gender = (selectedId == maleRadioButton.getId()) ? 1 : 2;

        nameTextView = findViewById(R.id.nameTextView);
        nameEditText = findViewById(R.id.nameEditText);
        emailEditText = findViewById(R.id.emailEditText);
        passwordEditText = findViewById(R.id.passwordEditText);
        saveButton = findViewById(R.id.simpanButton);
        showToggleTextView = findViewById(R.id.showTextView);

        setListeners();

        // Created once per activity; updateProfile depends on onCreate having run.
        requestQueue = Volley.newRequestQueue(this);

    }

    /**
     * Must run after onCreate has found the views, because each listener is attached to a field
     * assigned there.
     */
    private void setListeners() {
        /**
         * save button listener
         */
        saveButton.setOnClickListener(this);

        /**
         * gender listener
         */
        genderRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == maleRadioButton.getId()) {
                    gender = 1;
                } else if (checkedId == femaleRadioButton.getId()) {
                    gender = 2;
                }

            }
        });

        /**
         * show toggle listener
         */
        showToggleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // passwordVisible starts false, so the first tap takes the else branch and shows
                // the text.
                if (passwordVisible) {
                    passwordEditText.setTransformationMethod(new PasswordTransformationMethod());
                    passwordVisible = false;
                    showToggleTextView.setText("show");

                    // Context.getColor(int) exists from API 23 (M); older versions use the
                    // Resources method instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        showToggleTextView.setTextColor(getColor(R.color.colorPrimary));
                    } else {
                        showToggleTextView.setTextColor(getResources().getColor(R.color.colorPrimary));
                    }

                } else {
                    passwordEditText.setTransformationMethod(null);
                    passwordVisible = true;
                    showToggleTextView.setText("hide");

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        showToggleTextView.setTextColor(getColor(R.color.green_dayscene));
                    } else {
                        showToggleTextView.setTextColor(getResources().getColor(R.color.green_dayscene));
                    }
                }
            }
        });

        /**
         * name change listener
         */
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the header name in step with the field as the user types; the setText in
                // loadUserData also passes through here.
                nameTextView.setText(s.toString());
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the picker, so the name and email fields
        // are refilled from preferences each time.
        loadUserData();
    }

    private void loadUserData() {
        SharedPreferences sharedPref = getSharedPreferences(
                "user_data", Context.MODE_PRIVATE);

        name = sharedPref.getString("name", "");
        email = sharedPref.getString("email", "");
        profilePic = sharedPref.getString("profile_pic", "");
        authToken = sharedPref.getString("auth_token", "");

        String loginType = sharedPref.getString("login_channel", "");
        // A stored channel of facebook gives "1"; any other channel, or none at all, gives "2".
        authType = (loginType.equals("facebook")) ? "1" : "2";

        nameTextView.setText(name);
        nameEditText.setText(name);
        emailEditText.setText(email);

        AppUtils.logDebug("profile_pic: " + profilePic);

        /**
         * profile picture
         */
        if (profilePic.length() > 0) {
            // post defers the Glide call until the view's message queue runs it.
            profileImageView.post(new Runnable() {
                @Override
                public void run() {
                    RequestOptions options = new RequestOptions();
                    // A new signature on each load, together with the skipped memory cache, keeps
                    // Glide from reusing an earlier copy, so a changed picture at the same URL is
                    // fetched again.
                    options.placeholder(R.drawable.placeholder)
                            .signature(new ObjectKey(
                                    Long.valueOf(System.currentTimeMillis())));

                    options.error(R.drawable.placeholder)
                            .skipMemoryCache(true);

                    Glide.with(ProfileActivity.this)
                            .load(profilePic)
                            .apply(options)
                            .into(profileImageView);
                }
            });
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int requestCode) {

            }

            @Override
            public void onImagePicked(File imageFile, EasyImage.ImageSource source, int requestCode) {
                // onResume follows this result and queues a Glide load of the stored picture into
                // the same view. Decoding and setting the picked image one second later makes it
                // land after that load was queued.
                profileImageView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        photoBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                        photoBitmap = AppUtils.scaleBitmapDp(photoBitmap, 200, ProfileActivity.this);
                        profileImageView.setImageBitmap(photoBitmap);
                    }
                }, 1000);

            }

            @Override
            public void onCanceled(EasyImage.ImageSource source, int requestCode) {
                super.onCanceled(source, requestCode);
                // When a camera capture is cancelled, the file lastlyTakenButCanceledPhoto returns
                // for this activity is deleted if it exists.
                if (source == EasyImage.ImageSource.CAMERA) {
                    // cancel
                    File photoFile = EasyImage.lastlyTakenButCanceledPhoto(ProfileActivity.this);
                    // The file is deleted only when the library still has a record of it.
                    if (photoFile != null)
                        photoFile.delete();
                }
            }
        });

    }

    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setIndeterminate(true);
        }
        progressDialog.show();
    }

    private void hideProgress() {
        if ((progressDialog != null) && progressDialog.isShowing()) {
            // dismiss keeps the dialog object, so showProgress can show it again without creating a
            // new one.
            progressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == saveButton) {
            updateProfile();
        }
    }

    private void updateProfile() {
        // The password and the name are read when save is tapped; the other text parameters come
        // from the fields set by loadUserData.
        String apiURL = AppConfig.apiUrl + "update_profile";

        // Read when save is tapped, so the request carries the current field text.
        password = passwordEditText.getText().toString();
        name = nameEditText.getText().toString();

        // responseListener handles success; the error listener below only hides the dialog and
        // logs.
        MultipartRequest multipartRequest = new MultipartRequest(Request.Method.POST, apiURL, responseListener,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgress();
                        AppUtils.logDebug("error");
                        String responseStr = "";
                        // The body is decoded as UTF-8 only when the error carries a response with
                        // data; a timeout or lost connection has neither, so only "error" is
                        // logged.
                        if ((error.networkResponse != null) && (error.networkResponse.data != null)) {
                            try {
                                responseStr = new String(error.networkResponse.data, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        AppUtils.logDebug(responseStr);

                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", email);
                params.put("password", password);
                params.put("profile_pic", profilePic);
                params.put("name", name);
                params.put("auth_token", authToken);
                AppUtils.logDebug("auth_type: " + authType);
                params.put("auth_type", authType);
                params.put("gender", gender + "");
                return params;
            }

            @Override
            protected Map<String, MultipartRequest.DataPart> getByteData() {
                Map<String, MultipartRequest.DataPart> params = new HashMap<String, MultipartRequest.DataPart>();
                params.put("pic_file", new MultipartRequest.DataPart("profile_pic.jpg",
                        ImageUtils.drawableToBytes(getBaseContext(), profileImageView.getDrawable()), "image/jpeg"));
                return params;
            }
        };

        AppUtils.logDebug("url: " + apiURL);

        // The dialog is shown before the request is queued, and both listeners hide it.
        showProgress();
        requestQueue.add(multipartRequest);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Code 1 is the camera request made when the picture is tapped; code 2 is the storage
        // request chained from it.
        switch (requestCode) {
            case 1: {
                // Only the first result is checked, since each request asks for a single
                // permission. A denial ends the chain with no message.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    android.support.v4.app.ActivityCompat.requestPermissions(ProfileActivity.this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                }
                break;
            }
            case 2: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    EasyImage.openChooserWithGallery(this, "Ambil dari", 0);
                }
                break;
            }

        }
    }

}
