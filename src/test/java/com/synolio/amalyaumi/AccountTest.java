/*
 * Drives the account screens against a stub HTTP server that records every call it receives. Users
 * are seeded by posting to the server's register endpoint; screens are built with Robolectric and
 * fed clicks, text and activity results. Assertions then read both the form fields the server
 * recorded and what AppPrefs stored. The server is started in setUp before the application is
 * used, and asynchronous work is awaited by pumping the main looper until a condition holds or a
 * timeout passes.
 */
package com.synolio.amalyaumi;

import static com.synolio.amalyaumi.TestSupport.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.riffsys.amalku.R;
import com.synolio.amalyaumi.app.AppConfig;
import com.synolio.amalyaumi.prefs.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** Sign in, sign-in with Google and Facebook, registration and the profile update. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private Application app;

    @Before
    public void setUp() {
        // The stub server has to be running before any screen or helper makes a request to
        // AppConfig.apiUrl.
        TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    /** Registers a user with the stub server directly, as an earlier registration would have. */
    private static void registerOnServer(String email, String password, String gender) throws Exception {
        // setDoOutput(true) makes HttpURLConnection send a POST carrying the form body written
        // below, as the app's own registration would.
        HttpURLConnection connection = (HttpURLConnection) new URL(AppConfig.apiUrl + "register").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            // Only the email is URL-encoded; password and gender go in raw, so callers must pass
            // values that are already safe in a form body.
            out.write(("email=" + URLEncoder.encode(email, "UTF-8") + "&password=" + password
                    + "&name=Budi&gender=" + gender).getBytes("UTF-8"));
        }
        // Asserting 200 here means a test never goes on without its seeded user existing on the
        // server.
        assertEquals(HttpURLConnection.HTTP_OK, connection.getResponseCode());
    }

    /**
     * Returns the form fields of the most recent request recorded for the call. With no recorded
     * request, get(-1) throws, so callers use it only after such a request is known to have been
     * sent.
     */
    private static Map<String, String> lastSent(String call) {
        List<Map<String, String>> sent = StubServer.stored(call);
        return sent.get(sent.size() - 1);
    }

    /**
     * Waits up to 10 s for an activity of the expected class to be launched from the given
     * activity and returns its intent, so the caller can build the next screen from it.
     */
    private Intent nextStarted(Activity activity, Class<?> expected) {
        // A one-element array lets the lambda below hand its result out, since captured locals
        // must be effectively final.
        Intent[] found = new Intent[1];
        assertTrue(pumpUntil(() -> {
            Intent i = shadowOf(activity).getNextStartedActivity();
            // Launches of other screens are drained and skipped, so an unrelated start queued
            // first does not fail the wait.
            while (i != null && !expected.getName().equals(i.getComponent().getClassName())) {
                i = shadowOf(activity).getNextStartedActivity();
            }
            found[0] = i;
            return i != null;
        }, 10000));
        return found[0];
    }

    /** Picks a red photo from the gallery through the screen's photo circle; storage and camera granted. */
    private static void pickRedPhoto(Activity activity) throws Exception {
        // Writes a 40 by 30 solid red PNG to the cache directory so a known image can come back as
        // the gallery result.
        File photo = new File(activity.getCacheDir(), "galeri.png");
        Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (OutputStream out = new FileOutputStream(photo)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Both permissions are granted first so the click opens the chooser at once; with camera
        // alone the screen asks for storage instead, as the permission test below expects.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.findViewById(R.id.profileImageView).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Answers the chooser as if the user picked the file, handing its Uri back as the result
        // data.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Gives the screen one second of main-looper time to load and show the picked image.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.profileImageView)).getDrawable()).getBitmap();
        // The centre pixel being red shows the picked photo, not a placeholder, ended up in the
        // photo circle.
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    @Test
    public void loginRightAndWrongPassword() throws Exception {
        // Seeds a known user on the server so the only thing under test is the password check.
        registerOnServer("login@contoh.id", "rahasia", "1");
        FrontActivity front = Robolectric.buildActivity(FrontActivity.class).setup().get();
        ((EditText) front.findViewById(R.id.emailEditText)).setText("login@contoh.id");
        ((EditText) front.findViewById(R.id.passwordEditText)).setText("salah");
        front.findViewById(R.id.loginButton).performClick();
        // The wrong password must surface the snackbar text "Password salah" while the user stays
        // logged out.
        assertTrue(pumpUntil(() -> {
            TextView message = front.findViewById(android.support.design.R.id.snackbar_text);
            return message != null && message.getText().toString().equals("Password salah");
        }, 10000));
        assertFalse(AppPrefs.isLoggedIn(app));

        ((EditText) front.findViewById(R.id.passwordEditText)).setText("rahasia");
        front.findViewById(R.id.loginButton).performClick();
        // The right password moves on to SplashActivity and the login is stored locally.
        nextStarted(front, SplashActivity.class);
        assertTrue(AppPrefs.isLoggedIn(app));
        assertEquals("login@contoh.id", AppPrefs.getUserData(app).get("email"));
        String id = AppPrefs.getUserData(app).get("id");
        assertFalse(id.isEmpty());
        // After login a token update is expected to reach the server carrying the same user id
        // that was stored.
        assertTrue(pumpUntil(() -> !StubServer.stored("update_token").isEmpty()
                && lastSent("update_token").get("id").equals(id), 10000));
    }

    @Test
    public void googleSignInLogsInAKnownUser() throws Exception {
        // The user is registered with gender "2" beforehand, so the gender checked at the end must
        // come from the server's record.
        registerOnServer("google@contoh.id", "rahasia", "2");
        FrontActivity front = Robolectric.buildActivity(FrontActivity.class).setup().get();
        front.findViewById(R.id.btn_google_sign_in).performClick();
        Intent signIn = shadowOf(front).getNextStartedActivityForResult().intent;
        // The result extras stand for what the sign-in screen returns; its serverAuthCode is
        // expected to be forwarded as auth_token.
        shadowOf(front).receiveResult(signIn, Activity.RESULT_OK, new Intent()
                .putExtra("id", "g-1").putExtra("email", "google@contoh.id")
                .putExtra("displayName", "Siti Google").putExtra("serverAuthCode", "kode-1"));
        nextStarted(front, SplashActivity.class);
        // A Google sign-in is expected to send auth_type "2" to the register call.
        assertEquals("2", lastSent("register").get("auth_type"));
        assertEquals("kode-1", lastSent("register").get("auth_token"));
        assertTrue(AppPrefs.isLoggedIn(app));
        assertEquals("google", AppPrefs.getUserData(app).get("login_channel"));
        assertEquals("2", AppPrefs.getUserData(app).get("gender"));
    }

    @Test
    public void facebookSignInOfANewUserGoesToRegister() {
        // No user is seeded, so the server treats this Facebook account as new.
        FrontActivity front = Robolectric.buildActivity(FrontActivity.class).setup().get();
        front.findViewById(R.id.fb_login_button).performClick();
        Intent login = shadowOf(front).getNextStartedActivityForResult().intent;
        shadowOf(front).receiveResult(login, Activity.RESULT_OK, new Intent()
                .putExtra("id", "77").putExtra("name", "Ahmad Baru").putExtra("email", "fb@contoh.id"));
        // A new Facebook user is sent to RegisterActivity instead of being logged in.
        Intent toRegister = nextStarted(front, RegisterActivity.class);
        assertEquals("1", lastSent("register").get("auth_type"));
        // The profile picture sent is expected to be built from AppConfig.BASE_URL and the
        // Facebook id "77".
        assertTrue(lastSent("register").get("profile_pic").startsWith(AppConfig.BASE_URL + "77/picture"));
        assertFalse(AppPrefs.isLoggedIn(app));
        // Name and login channel are read straight from the "user_data" preferences, as they are
        // stored before the login itself is.
        assertEquals("Ahmad Baru", app.getSharedPreferences("user_data", Context.MODE_PRIVATE).getString("name", ""));
        assertEquals("facebook", app.getSharedPreferences("user_data", Context.MODE_PRIVATE).getString("login_channel", ""));

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
        // Waits until the register screen has loaded the Facebook picture into its photo circle.
        assertTrue(pumpUntil(() -> ((ImageView) register.findViewById(R.id.profileImageView)).getDrawable() != null, 10000));
        ((EditText) register.findViewById(R.id.passwordEditText)).setText("abcd");
        ((EditText) register.findViewById(R.id.password2EditText)).setText("abcd");
        register.findViewById(R.id.simpanButton).performClick();
        nextStarted(register, SplashActivity.class);
        // The stub server records the file part as a byte count; anything but "0 bytes" shows the
        // loaded picture was uploaded.
        assertNotEquals("0 bytes", lastSent("register").get("pic_file"));
    }

    /**
     * Native graphics mode gives real bitmap pixels, which pickRedPhoto needs to decode the PNG
     * and read back its colour.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void registerSendsMultipartAndOpensSplash() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        pickRedPhoto(register);
        ((EditText) register.findViewById(R.id.nameEditText)).setText("Fatimah");
        ((EditText) register.findViewById(R.id.emailEditText)).setText("daftar@contoh.id");
        ((EditText) register.findViewById(R.id.passwordEditText)).setText("abcd");
        ((EditText) register.findViewById(R.id.password2EditText)).setText("abcd");
        // Choosing female is expected to send gender "2".
        register.findViewById(R.id.femaleRadioButton).performClick();
        register.findViewById(R.id.simpanButton).performClick();
        nextStarted(register, SplashActivity.class);
        Map<String, String> sent = lastSent("register");
        assertEquals("Fatimah", sent.get("name"));
        assertEquals("2", sent.get("gender"));
        // The photo goes as a file part, which the stub server records as a text ending in "
        // bytes".
        assertTrue(sent.get("pic_file").endsWith(" bytes"));
        assertEquals("daftar@contoh.id", AppPrefs.getUserData(app).get("email"));
        assertEquals("2", AppPrefs.getUserData(app).get("gender"));
        // The stored picture is expected to be the server's uploaded copy, whose address contains
        // "/uploads/".
        assertTrue(AppPrefs.getUserData(app).get("profile_pic").contains("/uploads/"));
    }

    @Test
    public void registerPhotoWaitsForStoragePermissionWhenOnlyCameraIsGranted() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // With only camera granted, a click must not open the chooser.
        register.findViewById(R.id.profileImageView).performClick();
        assertNotEquals(Intent.ACTION_CHOOSER, shadowOf(register).getNextStartedActivityForResult().intent.getAction());
        // Instead a storage permission request with request code 1 is expected.
        assertEquals(1, shadowOf(register).getLastRequestedPermission().requestCode);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void profileUpdateIsSentAndStored() throws Exception {
        // Seeds the user on the server with the old password so update_profile has an account to
        // change.
        registerOnServer("profil@contoh.id", "lama", "2");
        // Marks the same user as already logged in locally, since ProfileActivity edits the stored
        // login.
        AppPrefs.saveUserLogin(app, "google", "0", "Budi", "profil@contoh.id", "", "", 2, "");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        pickRedPhoto(profile);
        ((EditText) profile.findViewById(R.id.nameEditText)).setText("Budi Baru");
        ((EditText) profile.findViewById(R.id.passwordEditText)).setText("baru");
        String api = AppConfig.apiUrl;
        AppConfig.apiUrl = api + "missing/"; // the first save fails: its dialog goes and the screen stays usable
        profile.findViewById(R.id.simpanButton).performClick();
        // A progress dialog is showing as soon as the save starts.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The failed save must close its dialog within 10 s.
        assertTrue(pumpUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000));
        // The real address is restored before the second save, which must succeed.
        AppConfig.apiUrl = api;
        profile.findViewById(R.id.simpanButton).performClick();
        Intent toMain = nextStarted(profile, MainActivity.class);
        Map<String, String> sent = lastSent("update_profile");
        assertEquals("baru", sent.get("password"));
        assertEquals("Budi Baru", sent.get("name"));
        assertEquals("Budi Baru", AppPrefs.getUserData(app).get("name"));
        // Building MainActivity from the returned intent checks that the navigation drawer header
        // reads the updated name from the stored login.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        TextView header = main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView().findViewById(R.id.nameTextView);
        assertEquals("Budi Baru", header.getText().toString());
        assertEquals("2", sent.get("gender"));
        assertTrue(sent.get("pic_file").endsWith(" bytes"));
        assertEquals("2", AppPrefs.getUserData(app).get("gender"));
        assertTrue(AppPrefs.getUserData(app).get("profile_pic").contains("/uploads/"));
        // A successful save also finishes the profile screen.
        assertTrue(profile.isFinishing());
    }
}
