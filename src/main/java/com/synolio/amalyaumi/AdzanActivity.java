/*
 * Shows one prayer's notification choices as rows in containerLayout: none, silent, the beeps from
 * AppConfig.beepSounds and, except for Sunrise, the adzans stored in Realm. onCreate first draws
 * the list from the local database, then posts a Volley request whose response upserts each adzan
 * into Realm and redraws the list. Tapping a row stores its id through AppPrefs and shows its
 * check mark. The play button previews the sound through playAdzan, which starts DownloadAudioTask
 * when no file is stored yet. mediaPlayer and playingId are shared by all rows, and playAdzan
 * stops the current player before starting another.
 */
package com.synolio.amalyaumi;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.synolio.amalyaumi.app.AppConfig;
import com.synolio.amalyaumi.customview.AmalItemView;
import com.synolio.amalyaumi.database.RealmProvider;
import com.synolio.amalyaumi.model.Setting;
import com.synolio.amalyaumi.prefs.AppPrefs;
import com.synolio.amalyaumi.prefs.AppUtils;
import com.riffsys.amalku.R;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets the user pick the notification sound for one prayer. The choice is stored through AppPrefs
 * under prayerName as an id: -1 for none, -2 for silent, otherwise the item's id.
 */
public class AdzanActivity extends AppCompatActivity {

    /**
     * Every row's play button and check mark, kept so that a click on one row can reset the play
     * icons or hide the marks of the other rows.
     */
    private ArrayList<ImageView> playButtons = new ArrayList<ImageView>();
    private ArrayList<ImageView> checkViews = new ArrayList<ImageView>();
    private LinearLayout containerLayout;
    private MediaPlayer mediaPlayer;
    private TextView titleView;
    /**
     * The key under which AppPrefs stores the choice. It comes from the intent.
     */
    private String prayerName = "";
    /**
     * -1 means nothing is playing. Otherwise it holds either an item's id or a raw
     * resource id, depending on which branch of playAdzan started playback.
     */
    private Integer playingId = -1;
    /**
     * Read from the intent (0 if absent) and handed back to the caller unchanged in onBackPressed.
     */
    private int prayerId;
    private RealmResults<Setting> adzanList;
    private String localizedPrayerName = "";
    /**
     * Set in populateAdzanList before any addAdzanItem call, because each new row compares its id
     * with this value.
     */
    private String selectedAdhan;
    private RequestQueue requestQueue;
    /**
     * Set true in onCreate and onResume and false in onPause. The error listener reads it.
     */
    private boolean isActive;
    private Realm realm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adzan);

        Toolbar toolbar = findViewById(R.id.toolbar);

        isActive = true; /*A boolean variable isActive is used to indicate weather the activity is active (true) or not (false) */

        if(RealmProvider.getInstance(this).getRealm() != null) {
            realm = RealmProvider.getInstance(this).getRealm(); // get an instance of  realm
        } else {
            realm = RealmProvider.getInstance(this).getRealm(); // get an instance of  realm
        }

        // The toolbar has to become the support action bar first, otherwise getSupportActionBar()
        // below returns null.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        titleView = toolbar.findViewById(R.id.toolbar_title);

        // The intent must carry prayerName, because a null value makes the replace calls below
        // throw.
        prayerName = getIntent().getStringExtra("prayerName");
        prayerId = getIntent().getIntExtra("prayerId", 0);
        // Each replace swaps an English prayer name for its Indonesian one; for example "Dhuhr"
        // becomes "Zhuhur". populateAdzanList compares the result with "Syuruq".
        localizedPrayerName = prayerName.replace("Fajr", "Subuh");
        localizedPrayerName = localizedPrayerName.replace("Sunrise", "Syuruq");
        localizedPrayerName = localizedPrayerName.replace("Dhuhr", "Zhuhur");
        localizedPrayerName = localizedPrayerName.replace("Asr", "Ashar");
        localizedPrayerName = localizedPrayerName.replace("Isha", "Isya");
        localizedPrayerName = localizedPrayerName.replace("Imsak", "Sahur");
        localizedPrayerName = localizedPrayerName.replace("Midnight", "Tengah Malam");
        titleView.setText("Pemberitahuan " + localizedPrayerName);

        containerLayout = findViewById(R.id.containerLayout);

        // display the data from the local database first, then refresh it from the api //

        populateAdzanList();
        // The queue is created here, after the local list is drawn, because requestAdzanList adds
        // its request to it.
        requestQueue = Volley.newRequestQueue(this);
        requestAdzanList();
    }

    private void populateAdzanList(){
        // The rows are cleared because the server response calls this method again to redraw them.
        containerLayout.removeAllViews();

        // The none and silent rows come first. They store -1 and -2 instead of a Setting id.
        AmalItemView noneItem = new AmalItemView(this);
        noneItem.showItem(R.drawable.ic_none, "Tidak ada", false, false);
        final ImageView noneCheck = noneItem.getCheckView();
        checkViews.add(noneCheck);
        noneItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for(ImageView checkView : checkViews) {
                    checkView.setVisibility(View.INVISIBLE);
                }
                noneCheck.setVisibility(View.VISIBLE);
                AppPrefs.setAdhanId(AdzanActivity.this, prayerName, -1);
            }
        });
        containerLayout.addView(noneItem);

        AmalItemView silentItem = new AmalItemView(this);
        silentItem.showItem(R.drawable.speaker_nonactive_icon, "Senyap", false, false);
        final ImageView silentCheck = silentItem.getCheckView();
        checkViews.add(silentCheck);
        silentItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for(ImageView checkView : checkViews) {
                    checkView.setVisibility(View.INVISIBLE);
                }
                silentCheck.setVisibility(View.VISIBLE);
                AppPrefs.setAdhanId(AdzanActivity.this, prayerName, -2);
            }
        });
        containerLayout.addView(silentItem);

        // The stored id as text, compared against "-1", "-2" and each item's id.
        selectedAdhan = ""+AppPrefs.getAdhanId(this, prayerName);
        AppUtils.logDebug("selectedAdhan " + selectedAdhan);
        if(selectedAdhan.equals("-1")) {
            noneCheck.setVisibility(View.VISIBLE);
        }
        else if(selectedAdhan.equals("-2")) {
            silentCheck.setVisibility(View.VISIBLE);
        }

        // add beep to the list
        ArrayList<String> beeps = new ArrayList<>();
        // Beeps get ids counting down from -3: the first entry gets -3 and the second -4. They
        // therefore never clash with -1, -2 or the positive server ids, and the greaterThan("id",
        // 0) query below leaves them out.
        int beepId = -3;
        for (Map.Entry entry : AppConfig.beepSounds.entrySet()) {
            AppUtils.logDebug(entry.getKey() + ", " + entry.getValue());

            beeps.add(entry.getKey().toString());

            Setting adzan = new Setting(beepId, entry.getKey().toString(), "", false);

            // The map value is parsed as an int and kept in the volume field. playAdzan passes
            // that number to MediaPlayer.create as a raw resource id, while its download and file
            // branches need the value to be 0.
            adzan.setVolume(Integer.parseInt(entry.getValue().toString()));

            // Each beep is written in its own transaction. copyToRealmOrUpdate replaces a row
            // whose primary key matches instead of inserting a new one.
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(adzan);
            realm.commitTransaction();

            addAdzanItem(adzan);
            beepId--;
        }

        //only add beep and no beep for Sunrise prayer

        if(localizedPrayerName.equals("Syuruq")) {
            return;
        }

        adzanList = realm.where(Setting.class).greaterThan("id", 0).findAll(); // the server's adzans; the beeps are listed above

        AppUtils.logDebug("adzan size " + adzanList.size());

        // display the data from the local database //
        for (int k = 0; k < adzanList.size(); k++) {
            AppUtils.logDebug("this is adzan " + adzanList.get(k).getName());
            addAdzanItem(adzanList.get(k));
        }
    }

    /**
     * Adds one row for a Setting. Its play button previews the sound and a tap on the row selects
     * it. The row shows its check mark at once when its id matches selectedAdhan, so selectedAdhan
     * must already hold the stored choice.
     */
    private void addAdzanItem(final Setting adzan) {
        String title = adzan.getName();
        // The highlighted flag from the server (highlighted == 1) is passed as showItem's last
        // argument.
        boolean enabled = adzan.isHighlighted();
        final AmalItemView itemView = new AmalItemView(this);
        itemView.showItem(R.drawable.speaker_active_icon, title, true, enabled);
        final ImageView playButton = itemView.getPlayButton();
        playButtons.add(playButton);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playAdzan(adzan, itemView);
            }
        });
        final ImageView checkView = itemView.getCheckView();
        checkViews.add(checkView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for(ImageView otherCheckView : checkViews) {
                    otherCheckView.setVisibility(View.INVISIBLE);
                }
                checkView.setVisibility(View.VISIBLE);
                // The Setting id is stored directly; a beep stores its negative id, for example
                // -3.
                AppPrefs.setAdhanId(AdzanActivity.this, prayerName, adzan.getId());
                // playAdzan starts a download when no file is stored yet. Any player present
                // afterwards is stopped at once, its button reset and playingId cleared, so a
                // stored sound is not left playing; a download still finishes and plays through
                // DownloadAudioTask.
                playAdzan(adzan, itemView);
                if(mediaPlayer != null) {
                    playButton.setImageResource(R.drawable.play_icon_dark);
                    mediaPlayer.stop();
                    playingId = -1;
                }

            }
        });
        containerLayout.addView(itemView);

        AppUtils.logDebug("adzan.getId() " + adzan.getId() + ", selectedAdhan " + selectedAdhan);

        // Ids are compared as text: id 7 becomes "7" and matches a stored 7, and beeps match their
        // negative ids the same way.
        if((""+adzan.getId()).equals(selectedAdhan)){
            checkView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Acts as a play/stop toggle. It first stops any current player and resets every play icon,
     * then picks a branch from the volume value (a raw resource id, or 0), the stored file name in
     * description, and playingId.
     */
    private void playAdzan(final Setting adzan, AmalItemView itemView) {
        Integer resId = adzan.getVolume();
        final ImageView playButton = itemView.getPlayButton();
        if(mediaPlayer != null) {
            mediaPlayer.stop();
        }
        for(ImageView listedPlayButton : playButtons) {
            listedPlayButton.setImageResource(R.drawable.play_icon_dark);
        }
        AppUtils.logDebug("adzanId: " + adzan.getId() + ", playingId: " + playingId);
        // Neither a raw resource nor a stored file: download first. The filename is audioUrl
        // without "audio/", so "audio/a.mp3" gives "a.mp3", while the URL is AppConfig.assetsUrl
        // followed by the full audioUrl.
        if(resId == 0 && adzan.getDescription() == null && playingId.intValue() != adzan.getId()) {
            DownloadAudioTask downloadAudioTask = new DownloadAudioTask(itemView, adzan);

            String filename = (adzan.getAudioUrl()).replace("audio/", "");
            downloadAudioTask.execute(AppConfig.assetsUrl + adzan.getAudioUrl(), filename);
            // Returns before the icon update below. The task swaps the play button for its
            // progress bar and calls playAdzan again when it finishes.
            return;
        }
        else if(resId == 0 && adzan.getDescription() != null && playingId.intValue() != adzan.getId())
        {
            try {
                // The stored file is read from AppConfig.aymDirectory plus the description.
                // prepare() runs on the calling thread before start().
                String filePath = AppConfig.aymDirectory + adzan.getDescription();
                Uri fileUri = Uri.fromFile(new File(filePath));

                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDataSource(getApplicationContext(),fileUri);
                mediaPlayer.prepare();
                mediaPlayer.start();
                playingId = adzan.getId();
                AppUtils.logDebug("playingId " + playingId);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else if(resId != 0 && playingId.intValue() != resId.intValue()) {
            // MediaPlayer.create returns an already prepared player, so start() can follow
            // directly.
            mediaPlayer = MediaPlayer.create(this, resId);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.start();
            // Here playingId holds the resource id, so the next tap compares it with resId rather
            // than an item's id.
            playingId = resId;

        } else {
            // Reached when the tapped sound is the one playing. It was already stopped above, so
            // clearing playingId completes the toggle: a second tap on item 5 while playingId is 5
            // ends here.
            playingId = -1;
        }

        // Only a started preview, whose playingId is an item id or resource id above -1, gets the
        // pause icon. It also gets a completion listener that restores the play icon and clears
        // playingId when the sound ends.
        if(playingId > -1) {
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    playButton.setImageResource(R.drawable.play_icon_dark);
                    playingId = -1;
                }
            });
            playButton.setImageResource(R.drawable.pause_icon_dark);
        }
    }

    /**
     * Download audio from the Server and store in the phone storage
     * */
    class DownloadAudioTask extends AsyncTask<String,String,String> {

        private final ProgressBar progressBar;
        private final ImageView playButton;
        private final Setting adzan;
        private AmalItemView itemView;

        /**
         * Keeps the row's play button and progress bar so that the callbacks on the UI thread can
         * swap them.
         */
        public DownloadAudioTask(AmalItemView itemView, Setting adzan) {
            this.playButton = itemView.getPlayButton();
            this.adzan = adzan;
            this.itemView = itemView;
            this.progressBar = itemView.getProgressBar();
        }

        /*
        * DownloadAudio
        * fileUrl = strings[0];
        * filename = strings[1];
        * */

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Hiding the play button keeps the row from being tapped again for playback until
            // saveAdzan shows it.
            playButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Runs off the UI thread. A result of 200 from AppUtils.downloadFile counts as success.
         */
        @Override
        protected String doInBackground(String... strings) {
            // The file name once it is stored, or null when the download failed.
            return AppUtils.downloadFile(strings[0], strings[1]) == 200 ? strings[1] : null;
        }

        @Override
        protected void onPostExecute(String filename) {
            // Runs on the UI thread, so saveAdzan may touch the views and the realm opened in
            // onCreate.
            saveAdzan(filename);
        }

        protected void saveAdzan(String filename) {
            super.onPostExecute(filename);

            AppUtils.logDebug("saving adzan....");

            // The button and progress bar are restored before the null check, so a failed download
            // still leaves the row usable.
            playButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            if (filename == null) return; // nothing stored: the next tap downloads again

            // The managed Setting is changed inside a write transaction, as Realm requires.
            realm.beginTransaction();
            // With a description set, the next playAdzan call takes the local-file branch instead
            // of downloading again. The description is set only once the file is stored.
            adzan.setDescription((adzan.getAudioUrl()).replace("audio/", ""));
            realm.commitTransaction();

            // Plays the download. With the description now set, playAdzan takes the local-file
            // branch instead of downloading, unless playingId already equals this id.
            playAdzan(adzan, this.itemView);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        super.onOptionsItemSelected(item);
        // The toolbar's up arrow goes through onBackPressed, so the result carrying prayerId is
        // set there as well.
        if(item.getItemId() == android.R.id.home) {
            // go to the previous activity
            onBackPressed();
        }
        // Returns true for every item, marking it as handled.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
    }

    @Override
    public void onPause() {

        isActive = false;

        super.onPause();

        // Leaving the screen stops any preview that is still playing.
        if(mediaPlayer != null) mediaPlayer.stop();
    }

    @Override
    public void onBackPressed() {
        final Intent returnIntent = new Intent();
        // The caller gets back the prayerId it sent, with RESULT_OK, whether or not the choice
        // changed.
        returnIntent.putExtra("prayerId", prayerId);

        setResult(Activity.RESULT_OK, returnIntent);
        super.onBackPressed(); // finishes, handing back the result set above
    }


    private void requestAdzanList() {
        // The endpoint is AppConfig.apiUrl followed by "adzan". The POST sends no parameters
        // because the request does not override getParams.
        String url = AppConfig.apiUrl + "adzan";

        AppUtils.logDebug("url: " + url);

        // POST request
        StringRequest request = new StringRequest(Request.Method.POST, url, responseListener, errorListener);
        // add the request object to the queue to be executed
        requestQueue.add(request);
    }

    /**
     * A failure is only printed, and the rows drawn from the local database stay as they are.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            error.printStackTrace();

            if(!isActive) return;
        }
    };

    /**
     * Expects an object whose data array holds entries with id (a numeric string), name, audio_url
     * and highlighted (1 means true).
     */
    private Response.Listener<String> responseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            AppUtils.logLong(response);
            try {
                final JSONObject jsonObj    = new JSONObject(response);

                final JSONArray data = jsonObj.getJSONArray("data");

                for(int i = 0; i < data.length(); i++ ) {
                    final JSONObject jsonObject = data.getJSONObject(i);
                    // The id arrives as a string and is parsed to an int, the key the rows and
                    // AppPrefs use.
                    int id = Integer.parseInt(jsonObject.getString("id"));
                    String title = jsonObject.getString("name");
                    String sound = jsonObject.getString("audio_url");
                    boolean enabled = (jsonObject.getInt("highlighted") == 1);

                    /*
                    * try and save to the realm database
                    * */

                    realm.beginTransaction(); // begin a Transaction
                    final Setting adzan = new Setting(id, title, sound, enabled);

                    // The file name is audio_url without "audio/". The new Setting gets a
                    // description only when that file is already on disk, and this decides whether
                    // playAdzan later plays the local file or downloads it.
                    final String filename = sound.replace("audio/", "");
                    if(AppUtils.fileExists(filename)){
                        adzan.setDescription(filename);
                    }

                    // Upserts the entry, so fetching the same id again replaces the stored row
                    // instead of adding a second one.
                    realm.copyToRealmOrUpdate(adzan);
                    realm.commitTransaction(); // commit the transaction

                }

                // Redraws all rows once every entry is saved. A JSONException skips the redraw,
                // but the entries committed before it stay in Realm.
                populateAdzanList();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating anything leaves the options menu empty. The up arrow is
        // handled in onOptionsItemSelected.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

}
