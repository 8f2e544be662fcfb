/*
 * Shows a yes/no prompt with a sound chosen by the stored notification-sound preference. The sound
 * plays only when the ringer is in normal mode. Yes opens EvaluationActivity and no just closes
 * the prompt; both stop the sound and skip the closing transition. The player made in onCreate is
 * released in onDestroy, whichever way the screen ends.
 */
package com.synolio.amalyaumi;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.synolio.amalyaumi.prefs.AppPrefs;
import com.riffsys.amalku.R;

public class NotificationActivity extends AppCompatActivity {

    private Button yesButton;
    private Button noButton;
    private int notificationType;
    private AudioManager audioManager;
    private MediaPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amal_dialog);

        Intent intent = getIntent();
        // Type comes from the "type" extra, 0 when absent.
        notificationType = intent.getIntExtra("type", 0);

        switch (notificationType) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
        }

        yesButton = findViewById(R.id.notificationYesButton);
        noButton = findViewById(R.id.notificationNoButton);

        // The default notification sound applies to any preference value other than 1 or 2; for
        // example, 1 gives the ringtone and 2 the alarm sound.
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        switch (AppPrefs.getNotificationSound(NotificationActivity.this)) {
            case 0:
                sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                break;
            case 1:
                sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                break;
            case 2:
                sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                break;
        }

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // create() returns null when the sound cannot be loaded; the prompt then shows silently.
        player = MediaPlayer.create(NotificationActivity.this, sound);
        if (player != null) player.setLooping(false);
        // only play the sound when the ringer is not silenced
        if (player != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) player.start();

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player != null) player.stop();
                finish();
                // Called right after finish so the prompt closes without the usual exit animation.
                overridePendingTransition(0, 0);
            }
        });

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player != null) player.stop();
                // Yes hands over to the evaluation screen and removes this prompt from the back
                // stack.
                Intent intent = new Intent(NotificationActivity.this, EvaluationActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The back key closes the prompt without an animation too.
        overridePendingTransition(0, 0);
    }

    /** Releases the player, so the sound stops however the prompt was closed, back key included. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) player.release();
    }
}
