/*
 * Shows a screen listing the amals passed in the launching intent as a JSON array, lets the user
 * tick each one for a reminder or a snooze, and plays sounds. onCreate picks the JSON extra by
 * type and finds which of today's computed prayer times passed most recently. It then adds one
 * AmalItemView2 for each element that matches a PrayerTimes row, and chains reading players for
 * amals with sound on. That time name selects an adhan Setting, which can take the place of the
 * default notification sound when a listed amal is late. The close button first reveals the hidden
 * list; a second press handles the shalat by the user's gender and finishes. onPause snoozes the
 * last snoozed amal and onDestroy releases every player.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synolio.amalyaumi.app.AppConfig;
import com.synolio.amalyaumi.customview.AmalItemView2;
import com.synolio.amalyaumi.database.RealmProvider;
import com.synolio.amalyaumi.model.PrayerTimes;
import com.synolio.amalyaumi.model.Schedule;
import com.synolio.amalyaumi.model.Setting;
import com.synolio.amalyaumi.model.Subject;
import com.synolio.amalyaumi.model.Time;
import com.synolio.amalyaumi.prefs.AppPrefs;
import com.synolio.amalyaumi.prefs.AppUtils;
import com.synolio.amalyaumi.prefs.PrayerTimeCalculator;
import com.synolio.amalyaumi.receiver.Alarm;
import com.riffsys.amalku.R;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

public class AmalNotificationActivity extends AppCompatActivity {
    /**
     * Id of the amal whose snooze box was last ticked; 0 means none, and onPause then schedules
     * nothing.
     */
    private int alarmId;
    /**
     * Adhan Setting found from the most recent prayer-time name; its description is read as a file
     * name under AppConfig.aymDirectory and its volume as a raw resource id for
     * MediaPlayer.create.
     */
    private Setting amalSound;
    private AudioManager audioManager;
    /**
     * Main sound: first the default notification, ringtone or alarm sound, then the adhan if one
     * loads. The close button and volume-down stop it, and onDestroy releases it.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Set when any bound amal reports isTerlambat; the adhan is loaded only then.
     */
    private boolean hasSound = false;
    private TextView subtitleTextView;

    /**
     * Prepared reading players in load order, across all amals, chained so that starting index 0
     * plays each in turn.
     */
    private ArrayList<MediaPlayer> mediaPlayers = new ArrayList<>();
    /**
     * Written only by the completion listeners: currentIndex moves to the next player, and both go
     * back to 0 after the last one finishes.
     */
    private int completedIndex;
    private int currentIndex;
    /**
     * JSON array text from the intent: the amals extra for types 0, 4 and 5, and the puasas extra
     * for any other type.
     */
    private String amalsJson;
    private LinearLayout currentAmalsLayout;

    /**
     * Schedule id, read only for type 0; a value above 0 makes the close button handle the shalat
     * before finishing.
     */
    private int shalatId;
    /**
     * Empty unless type 0 supplies a name; the close button forwards it to ShalatDialogActivity
     * only when it is not empty.
     */
    private String waktuShalatName = "";

    private Realm realm;
    private JSONArray amalsArray = new JSONArray();
    private TextView amalsCountTextView;
    private Button closeButton;

    /**
     * Parallel lists from PrayerTimeCalculator: times.get(k) is the clock text for
     * timeNames.get(k).
     */
    private ArrayList<String> timeNames = new ArrayList<>();
    private ArrayList<String> times = new ArrayList<>();
    /**
     * Launch mode from the type extra, 0 when absent.
     */
    private int type;

    /**
     * All work runs here before the first frame, including a synchronous prepare() of every audio
     * file, so a long reading list delays the screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_amal_notification2);
        subtitleTextView = findViewById(R.id.subtitleTextView);
        type = getIntent().getIntExtra("type", 0);

        // Only type 0 also reads the shalat id and name and keeps the layout's subtitle; types 4
        // and 5 set a fixed subtitle.
        if (type == 0) {
            amalsJson = this.getIntent().getStringExtra("amals");
            shalatId = this.getIntent().getIntExtra("shalatId", 0);
            waktuShalatName = this.getIntent().getStringExtra("waktuShalatName");

        } else if (type == 5) {
            amalsJson = this.getIntent().getStringExtra("amals");
            subtitleTextView.setText("untuk dikerjakan besok");
        } else if (type == 4) {
            amalsJson = this.getIntent().getStringExtra("amals");
            subtitleTextView.setText("untuk dikerjakan saat ini");
        } else {
            amalsJson = this.getIntent().getStringExtra("puasas");
        }

        // formatter parses today's date joined with a time text, so a time not in HH:mm form
        // throws ParseException and that name is skipped.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
        String currentDateString = dateFormatter.format(new Date());

        // Starts at the epoch milliseconds of now, which is larger than the gap to any time
        // earlier today, so the first past time always replaces it.
        long smallestDiff = new Date().getTime();

        String smallestDiffName = "";
        // Takes every name whose gap beat smallestDiff, future ones included, so it ends as the
        // last such name in list order.
        String lastTimeName = "";

        // Default settings and nine zero offsets, so the times depend only on today's date, the
        // stored coordinates and the device zone.
        PrayerTimeCalculator prayerTimeCalculator = new PrayerTimeCalculator();
        prayerTimeCalculator.setTimeFormat(prayerTimeCalculator.defaultTimeFormat);
        prayerTimeCalculator.setCalcMethod(prayerTimeCalculator.defaultCalcMethod);
        prayerTimeCalculator.setAsrJuristic(prayerTimeCalculator.defaultAsrJuristic);
        prayerTimeCalculator.setAdjustHighLats(prayerTimeCalculator.defaultHighLatsAdjustment);
        prayerTimeCalculator.tune(new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0});

        Date now = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        // The division is in double, so a fractional hour is kept. For example, 25200000 ms gives
        // 7.0 and 19800000 ms gives 5.5.
        double timeZone = Calendar.getInstance().getTimeZone().getOffset(Calendar.getInstance().getTimeInMillis()) / (1000 * 60 * 60.0);

        float latitude = AppPrefs.getLat(this);
        float longitude = AppPrefs.getLng(this);

        times = prayerTimeCalculator.getPrayerTimes(calendar, latitude, longitude, timeZone);
        timeNames = prayerTimeCalculator.getTimeNames();

        String timeName;
        // Finds the named time that passed most recently today, meaning the smallest positive (now
        // - time) in milliseconds. Future times give a negative gap, which is always below
        // smallestDiff, so they only update lastTimeName.
        for (Object name : timeNames) {

            timeName = name.toString();

            try {
                // indexOf finds the first match, so a name listed twice reads the first time text
                // both times.
                String timeText = times.get(timeNames.indexOf(timeName)).toString();
                AppUtils.logDebug(timeName + ":" + timeText);

                // Example: with a time text of 04:30 and now at 05:00, the gap is 1800000 ms,
                // which is positive and so a candidate; a time of 12:00 gives a negative gap and
                // only sets lastTimeName.
                Date timeDate = formatter.parse(currentDateString + " " + timeText);
                long diffMillis = new Date().getTime() - timeDate.getTime();
                if (diffMillis < smallestDiff) {

                    if (diffMillis > 0) {
                        smallestDiff = diffMillis;
                        smallestDiffName = timeName;
                    }

                    lastTimeName = timeName;
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Before the first time of the day has passed, falls back to the last name that updated
        // lastTimeName.
        if (smallestDiffName.equals(""))
            smallestDiffName = lastTimeName;

        AppUtils.logDebug("smallestDiffName " + smallestDiffName);

        // One Realm serves the item bindings, the check listeners and the close button; each write
        // below is wrapped in its own begin and commit on it.
        realm = RealmProvider.getInstance(this).getRealm();

        amalsCountTextView = findViewById(R.id.amalsCountTextView);
        currentAmalsLayout = findViewById(R.id.currentAmalsLayout);
        closeButton = findViewById(R.id.notificationCloseButton);

        // Preference 0, 1 or 2 selects the default notification, ringtone or alarm sound; any
        // other value keeps the notification sound set above.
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

        // The list starts hidden, so the first press of the close button reveals it instead of
        // closing.
        currentAmalsLayout.setVisibility(View.GONE);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // MediaPlayer.create returns null when the sound cannot be prepared, which is why each
        // later use of mediaPlayer checks for null.
        mediaPlayer = MediaPlayer.create(this, soundUri);

        // Set before the list and the sound load, so the button works even when either fails.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Two-step button: the first press expands the list and relabels itself, and the
                // second acts and closes.
                if (currentAmalsLayout.getVisibility() == View.GONE) {
                    expand(currentAmalsLayout);
                    closeButton.setText("TUTUP");
                } else {

                    // Gender 1 hands the shalat to ShalatDialogActivity as type 3, gender 2 marks
                    // the Schedule done on time here, and other values do neither. The stored
                    // gender must parse as an int.
                    if (shalatId > 0 && Integer.parseInt(AppPrefs.getUserData(AmalNotificationActivity.this).get("gender")) == 1) {

                        if (!waktuShalatName.equals("")) {

                            Intent shalatIntent = new Intent(AmalNotificationActivity.this, ShalatDialogActivity.class);
                            shalatIntent.putExtra("type", 3);
                            shalatIntent.putExtra("shalatId", shalatId);
                            shalatIntent.putExtra("waktuShalatName", waktuShalatName);
                            // NEW_TASK together with MULTIPLE_TASK starts the dialog in a fresh
                            // task of its own.
                            shalatIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            AmalNotificationActivity.this.startActivity(shalatIntent);
                        }

                    } else if (shalatId > 0 && Integer.parseInt(AppPrefs.getUserData(AmalNotificationActivity.this).get("gender")) == 2) {

                        realm.beginTransaction();
                        Schedule schedule = realm.where(Schedule.class).equalTo("id", shalatId).findFirst();
                        schedule.setDoneOntimeToday(true);
                        realm.commitTransaction();
                    }

                    // finish comes before the sound is stopped; onDestroy then releases the
                    // players, and overridePendingTransition(0, 0) drops the closing animation.
                    AmalNotificationActivity.this.finish();
                    AmalNotificationActivity.this.overridePendingTransition(0, 0);
                    if (mediaPlayer != null)
                        mediaPlayer.stop();
                }
            }
        });

        try {

            // Every element needs "nama" and an int "id". A JSONException here, or an IOException
            // while loading the adhan file, jumps to the catch blocks and skips all playback; the
            // close button has its listener already.
            amalsArray = new JSONArray(amalsJson);
            // The count is the full array length, so it also counts elements whose id has no
            // PrayerTimes row and therefore no view.
            amalsCountTextView.setText(amalsArray.length() + " amalan");

            for (int i = 0; i < amalsArray.length(); i++) {

                AppUtils.logDebug("amal " + amalsArray.getJSONObject(i).getString("nama") + ", ID: " + amalsArray.getJSONObject(i).getString("id"));

                AmalItemView2 amalItem = new AmalItemView2(this);
                amalItem.setText(amalsArray.getJSONObject(i).getString("nama"));

                // An element with no matching PrayerTimes row gets no view, no listeners and no
                // audio.
                final PrayerTimes amal = realm.where(PrayerTimes.class)
                        .equalTo("id", amalsArray.getJSONObject(i).getInt("id")).findFirst();

                if (amal != null) {

                    amalItem.bind(realm, amal);
                    if (amal.isTerlambat())
                        hasSound = true;

                    // The reminder flag follows the box both ways, each change in its own
                    // transaction on the shared Realm.
                    CompoundButton.OnCheckedChangeListener amalCheckListener = new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                            if (!isChecked) {

                                realm.beginTransaction();
                                amal.setForReminder(false);
                                realm.commitTransaction();

                            } else {

                                realm.beginTransaction();
                                amal.setForReminder(true);
                                realm.commitTransaction();
                            }

                        }
                    };

                    // Ticking snooze stores the amal's id as alarmId, which onPause uses to
                    // snooze. Unticking does not clear alarmId.
                    CompoundButton.OnCheckedChangeListener snoozeCheckListener = new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                            // snoozed follows the box both ways, while the toast and alarmId
                            // change only on ticking.
                            realm.beginTransaction();
                            amal.setSnoozed(isChecked);

                            if (isChecked) {

                                Toast.makeText(AmalNotificationActivity.this, "Diingatkan 10 menit lagi", Toast.LENGTH_SHORT).show();
                                alarmId = amal.getId();
                            }

                            realm.commitTransaction();
                        }
                    };

                    amalItem.setOnItemCheckedListener(amalCheckListener);
                    amalItem.setOnItemSnoozeCheckedListener(snoozeCheckListener);
                    currentAmalsLayout.addView(amalItem);
                    // Each sound-enabled amal appends its readings to the shared mediaPlayers list
                    // rather than to a list of its own.
                    if (amal.isSound())
                        playReadings(amal);
                }

            }

            AppUtils.logDebug("smallestDiffName: " + smallestDiffName);

            // AppPrefs.getAdhanId turns the most recent time name into a Setting id; if no row
            // matches, amalSound stays null and the default sound stays in place.
            amalSound = realm.where(Setting.class).equalTo("id", AppPrefs.getAdhanId(this, smallestDiffName)).findFirst();
            if (amalSound != null) {

                // A file name in description wins over a resource id in volume; no description and
                // a volume of 0 keep the default sound.
                if (hasSound) {
                    if (amalSound.getDescription() != null) {

                        String path = AppConfig.aymDirectory + amalSound.getDescription();
                        AppUtils.logDebug("dari path: " + path);

                        Uri uri = Uri.fromFile(new File(path));
                        // prepare() runs synchronously; a missing or unreadable file throws
                        // IOException, which jumps to the catch and skips both starts below.
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mediaPlayer.setDataSource(getApplicationContext(), uri);
                        mediaPlayer.prepare();

                    } else if (amalSound.getVolume() != 0) {

                        AppUtils.logDebug("dari res: " + smallestDiffName + " " + amalSound.getVolume());

                        mediaPlayer = MediaPlayer.create(this, amalSound.getVolume());
                    }
                }
            }

            // Silent and vibrate modes keep the main sound quiet.
            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                if (mediaPlayer != null)
                    mediaPlayer.start();
            }

            // Starting the first player plays the whole chain. The list is empty unless the ringer
            // was normal, because playReadings loads nothing otherwise.
            if (mediaPlayers.size() > 0) {
                mediaPlayers.get(0).start();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Measures the view for its target height, then animates its layout height from 1 px up to
     * that height and leaves it at WRAP_CONTENT, so later content changes still resize it.
     */
    public static void expand(final View view) {
        view.measure(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        final int targetHeight = view.getMeasuredHeight();

        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation transformation) {
                // Each frame sets the height to that fraction of the target: 400 px at 0.5 gives
                // 200 px. The final frame switches to WRAP_CONTENT.
                view.getLayoutParams().height = interpolatedTime == 1
                        ? LinearLayout.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // The duration in ms equals the height in dp: 600 px at density 2.0 animates for 300 ms,
        // so a shorter list opens faster.
        animation.setDuration((int) (targetHeight / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(animation);
    }

    /**
     * Runs whenever the screen leaves the foreground, finish included, so a ticked snooze is
     * passed to Alarm.snoozeAlarm on each pause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (alarmId != 0)
            Alarm.snoozeAlarm(AmalNotificationActivity.this, alarmId);
    }

    /**
     * Loads audio for each Time row whose amalId equals the amal's id. Readings whose audio
     * is null or the literal string "null" are skipped.
     */
    private void playReadings(PrayerTimes amal) {

        // Time rows link the amal to reading ids through bacaanId, and each id is then looked up
        // as a Subject.
        RealmResults<Time> amalReadings = realm.where(Time.class).equalTo("amalId", amal.getId()).findAll();
        for (int i = 0; i < amalReadings.size(); i++) {

            AppUtils.logDebug("amal_bacaan_id" + amalReadings.get(i).getBacaanId());

            final Subject reading = realm.where(Subject.class).equalTo("id", amalReadings.get(i).getBacaanId()).findFirst();
            if (reading.getAudioUrl() != null && !"null".equals(reading.getAudioUrl())) {

                // Files load only in normal ringer mode, so in silent or vibrate mode no reading
                // players exist.
                if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL)
                    loadReadingAudio(reading.getId());
            }
        }

        // The loop covers the whole shared list, including players added for earlier amals, so
        // each call re-links the chain across every amal loaded so far.
        for (int i = 0; i < mediaPlayers.size(); i++) {

            final int playerIndex = i;
            mediaPlayers.get(i).setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {

                    // Example with three players: finishing index 0 or 1 sets currentIndex to 1 or
                    // 2, and finishing index 2 resets both indexes to 0.
                    if (playerIndex < mediaPlayers.size() - 1) {
                        currentIndex = playerIndex + 1;
                    } else {
                        completedIndex = 0;
                        currentIndex = 0;
                    }
                }
            });

            // The platform starts player i + 1 as soon as player i ends, so only the first player
            // needs start(); the last one has no successor.
            if (i < mediaPlayers.size() - 1)
                mediaPlayers.get(i).setNextMediaPlayer(mediaPlayers.get(i + 1));
        }
    }

    /**
     * Example: readingId 12 reads AppConfig.aymDirectory + "12.mp3". The player is prepared
     * synchronously on the music stream and appended; on IOException, such as an absent file,
     * nothing is appended and the chain skips that reading.
     */
    private void loadReadingAudio(int readingId) {

        Uri uri;

        try {

            String path = AppConfig.aymDirectory + readingId + ".mp3";
            AppUtils.logDebug("path " + path);

            uri = Uri.fromFile(new File(path));
            MediaPlayer readingMediaPlayer = new MediaPlayer();
            readingMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            readingMediaPlayer.setDataSource(getApplicationContext(), uri);
            readingMediaPlayer.prepare();
            mediaPlayers.add(readingMediaPlayer);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Back closes with no transition animation and without the close button's shalat handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AmalNotificationActivity.this.overridePendingTransition(0, 0);
    }

    /**
     * Releases the main player and the reading players, so none keeps playing once the activity is
     * gone, whether it was left by the close button or the back key.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null)
            mediaPlayer.release();
        for (MediaPlayer readingMediaPlayer : mediaPlayers)
            readingMediaPlayer.release();
    }

    /**
     * Volume-down is consumed for both press and release and stops only the main sound; reading
     * players keep going. Every other key goes to the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        AppUtils.logDebug("dispatchKeyEvent");

        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {

            AppUtils.logDebug("key code volume");

            if (mediaPlayer != null)
                mediaPlayer.stop();
            return true;

        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Same volume-down handling as dispatchKeyEvent, here for key-down events; other keys get the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        AppUtils.logDebug("onKeyDown");

        int eventKeyCode = event.getKeyCode();
        if (eventKeyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {

            AppUtils.logDebug("key code volume");

            if (mediaPlayer != null)
                mediaPlayer.stop();

            return true;

        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
