/*
 * Shows a dialog for the 40-day congregational shalat program, with the image and text chosen by
 * the type extra. Type 3 is an info message with a single close button, and type 4 offers the
 * program after the given number of consecutive days. Type 5 reports that the program is finished
 * and asks to repeat it, and type 6 reports a late start and asks to begin again. A default sound
 * picked by preference plays at once. Either button stops the sound and finishes; only when type 5
 * has set isCompleted does the yes button first restart the program through sendArbainStart, which
 * resets the local program prefs and posts the new start date.
 */
package com.synolio.amalyaumi;

import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.synolio.amalyaumi.app.AppConfig;
import com.synolio.amalyaumi.database.RealmProvider;
import com.synolio.amalyaumi.prefs.AppPrefs;
import com.synolio.amalyaumi.prefs.AppUtils;
import com.synolio.amalyaumi.receiver.Alarm;
import com.riffsys.amalku.R;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class ArbainNotificationActivity extends AppCompatActivity {

    private int alarmId;
    private Realm realm;
    private int type;
    private ImageView imageView;
    private TextView messageTextView;
    private View noButton;
    private Button yesButton;
    private int days;
    private boolean isCompleted;

    private ArrayList<MediaPlayer> mediaPlayers = new ArrayList<>();
    private MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_arbain_notification);

        yesButton = findViewById(R.id.notificationYesButton);
        noButton = findViewById(R.id.notificationNoButton);

        // Absent extras fall back to type 4, the offer, with 3 days in its message.
        type = getIntent().getIntExtra("type", 4);
        days = getIntent().getIntExtra("days", 3);

        realm = RealmProvider.getInstance(this).getRealm();
        imageView = findViewById(R.id.featuredImageView);
        messageTextView = findViewById(R.id.shalatArbainDialogTextView);

        // Any type outside 3 to 6 keeps the layout's own image and text and shows both buttons.
        switch (type) {
            case 3:

                // sedang sholat 40
                imageView.setImageResource(R.drawable.shalat_40_info);
                messageTextView.setText(
                        "Anda sedang mengikuti shalat wajib 40 hari berjamaah dengan mendapat takbiratul ihram imam. Semoga istiqamah");
                yesButton.setText("TUTUP");
                // This listener is replaced by the one set below once the sound starts, so a press
                // on TUTUP also stops the sound.
                yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArbainNotificationActivity.this.finish();
                    }
                });
                noButton.setVisibility(View.GONE);
                break;

            case 4:

                // tawaran sholat 40
                imageView.setImageResource(R.drawable.sholat_40_ask);
                messageTextView.setText(
                        "Selamat. Anda telah shalat berjamaah " + days + " hari berturut-turut dengan mendapat takbiratul ihram imam. Berminat mengikuti Shalat 40 hari?");

                break;

            case 5:

                // sholat 40 sukses
                imageView.setImageResource(R.drawable.shalat_40_success);
                // Only type 5 sets isCompleted, so only there does yes restart the program.
                isCompleted = true;
                messageTextView.setText(
                        "Anda telah selesai mengikuti program sholat 40 hari. Apakah ingin mengulangi?");

                break;

            case 6:

                // sholat 40 missed
                imageView.setImageResource(R.drawable.shalat_40_failed);
                messageTextView.setText(
                        "Sholat anda terlambat takbiratul ihram imam. Apakah anda ingin mengulang program sholat 40 hari dari awal?");

                break;
        }

        // Same mapping as the other notification screens: 0, 1 or 2 select notification, ringtone
        // or alarm, and any other value keeps the notification sound.
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        int notificationSound = AppPrefs.getNotificationSound(this);
        switch (notificationSound) {
            case 0:
                soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                break;
            case 1:
                soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                break;
            case 2:
                soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                break;
        }

        // Unlike the other notification screens, this plays whatever the ringer mode is.
        // create() returns null when the sound cannot be loaded; the dialog then shows silently.
        mediaPlayer = MediaPlayer.create(this, soundUri);
        if (mediaPlayer != null) mediaPlayer.setLooping(false);
        if (mediaPlayer != null) mediaPlayer.start();

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The request is only queued; the screen finishes without waiting, and the reply
                // is only logged.
                if (isCompleted)
                    sendArbainStart();

                // The sound stops before finish, and onDestroy releases the player afterwards.
                if (mediaPlayer != null) mediaPlayer.stop();
                ArbainNotificationActivity.this.finish();
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mediaPlayer != null) mediaPlayer.stop();
                ArbainNotificationActivity.this.finish();
            }
        });
    }

    /**
     * Posts arbain_start and user_id as form fields to AppConfig.apiUrl + "set_arbain_start". The
     * local prefs are changed inside getParams, which Volley calls when it builds the body, so
     * they change when the request is sent rather than when it is queued, whether or not the
     * server accepts it.
     */
    private void sendArbainStart() {

        StringRequest request = new StringRequest(Request.Method.POST, AppConfig.apiUrl + "set_arbain_start", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AppUtils.logDebug(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // networkResponse is null when no HTTP reply arrived, as on a timeout or with no
                // connection.
                AppUtils.logDebug(error.networkResponse != null ? error.networkResponse.toString() : "unknown error");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();

                // Program mode is switched on and the day count reset to 0 before the new start
                // date is stored.
                AppPrefs.setShalatArbainMode(ArbainNotificationActivity.this, true);
                AppPrefs.setShalatArbainDays(ArbainNotificationActivity.this, 0);

                // The date is unpadded, with Calendar's 0-based month moved up by one: month 2 and
                // day 5 give the year followed by -3-5.
                Calendar calendar = Calendar.getInstance();
                int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                int month = calendar.get(Calendar.MONTH) + 1;
                int year = calendar.get(Calendar.YEAR);

                AppPrefs.setArbainStart(ArbainNotificationActivity.this, year + "-" + month + "-" + dayOfMonth);

                // The value sent is the one read back from AppPrefs just after storing it.
                String arbainDate = AppPrefs.getArbainStart(ArbainNotificationActivity.this);
                String userId = AppPrefs.getUserData(ArbainNotificationActivity.this).get("id");

                AppUtils.logDebug("date: " + arbainDate + ", " + userId);

                params.put("arbain_start", arbainDate);
                params.put("user_id", userId);

                return params;
            }
        };

        // Each call builds a new request queue for this one request.
        Volley.newRequestQueue(this).add(request);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (alarmId != 0)
            Alarm.snoozeAlarm(ArbainNotificationActivity.this, alarmId);
    }

    /**
     * Back closes with no animation and sends nothing, even for type 5.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ArbainNotificationActivity.this.overridePendingTransition(0, 0);
    }

    /** Releases the player, however the dialog was closed. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) mediaPlayer.release();
    }
}
