/*
 * Shows a yes/no question about one amal, loaded by the amalId extra from the Realm, while a
 * default sound plays in normal ringer mode. Either answer stops the sound, writes the result to
 * that amal in one transaction and closes with no animation; back closes without writing, and
 * onDestroy releases the player.
 */
package com.synolio.amalyaumi;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.synolio.amalyaumi.database.RealmProvider;
import com.synolio.amalyaumi.model.PrayerTimes;
import com.synolio.amalyaumi.prefs.AppPrefs;
import com.riffsys.amalku.R;

import io.realm.Realm;

/**
 * Asks how the amal with id amalId went today. "Yes" stores doneOntimeToday true and doneToday 1,
 * and "no" stores false and 2. The type switch has no effect.
 */
public class CekNotificationActivity extends AppCompatActivity {

    private int type;
    private Realm realm;
    private PrayerTimes amal;
    private int amalId;
    private Button yesButton;
    private Button noButton;

    /**
     * Filled by ButterKnife.bind in onCreate; the buttons are found with findViewById instead.
     */
    @BindView(R.id.questionTextView)
    TextView questionTextView;

    private AudioManager audioManager;
    private MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_onmission_cek);
        // bind must follow setContentView, or the question view would not yet exist to be found.
        ButterKnife.bind(this);

        type = getIntent().getIntExtra("type", 0);
        // Both extras default to 0 when absent.
        amalId = getIntent().getIntExtra("amalId", 0);

        switch (type) {
            case 0:

                break;
            case 1:

                break;
            case 2:

                break;
        }

        realm = RealmProvider.getInstance(this).getRealm();
        // amalId must name an existing PrayerTimes row, since amal is used at once to build the
        // question and again in both answers.
        amal = realm.where(PrayerTimes.class).equalTo("id", amalId).findFirst();
        questionTextView.setText("Bagaimana " + amal.getNama() + " Anda hari ini?");
        yesButton = findViewById(R.id.notificationYesButton);
        noButton = findViewById(R.id.notificationNoButton);

        // Same mapping as the other screens: preference 0, 1 or 2 selects the default
        // notification, ringtone or alarm sound; other values keep the notification sound.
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

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // create() returns null when the sound cannot be loaded; the question then shows silently.
        mediaPlayer = MediaPlayer.create(this, soundUri);
        if (mediaPlayer != null) mediaPlayer.setLooping(false);
        // Plays only in normal ringer mode; silent and vibrate keep it quiet.
        if (mediaPlayer != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL)
            mediaPlayer.start();

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mediaPlayer != null) mediaPlayer.stop();
                // Both fields change in one transaction, so they are committed together.
                realm.beginTransaction();
                amal.setDoneOntimeToday(false);
                amal.setDoneToday(2);
                realm.commitTransaction();

                CekNotificationActivity.this.finish();
                CekNotificationActivity.this.overridePendingTransition(0, 0);
            }
        });

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer != null) mediaPlayer.stop();
                realm.beginTransaction();
                amal.setDoneOntimeToday(true);
                amal.setDoneToday(1);
                realm.commitTransaction();

                CekNotificationActivity.this.finish();
                CekNotificationActivity.this.overridePendingTransition(0, 0);
            }
        });
    }

    /**
     * Back closes without storing any answer for the amal.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        CekNotificationActivity.this.overridePendingTransition(0, 0);
    }

    /** Releases the player, however the question was closed. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) mediaPlayer.release();
    }
}
