/*
 * Shows the detail screen for one stored practice record and lets the user start or cancel a
 * forty-day tracking period with a slide control. onCreate binds the views and wires the slider,
 * which stores or clears a start date in AppPrefs and posts it to the server. It then sets the
 * slider's first look from that stored date and opens the Realm database. updateDayCounter turns
 * the stored date into elapsed and remaining day counts. Each onResume schedules loadDetails,
 * which reloads the record by amalId and builds the tab pages, a chain of audio players and an
 * optional local video. onPause stops and releases those players, so loadDetails must run again
 * before any audio can play.
 */
package com.synolio.amalyaumi;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.romychab.slidetounlock.SlideLayout;
import com.github.romychab.slidetounlock.ISlideChangeListener;
import com.github.romychab.slidetounlock.ISlideListener;
import com.synolio.amalyaumi.adapter.MainPagerAdapter;
import com.synolio.amalyaumi.app.AppConfig;
import com.synolio.amalyaumi.customview.SlidingTabLayout;
import com.synolio.amalyaumi.database.RealmProvider;
import com.synolio.amalyaumi.fragment.AmalDetailFragment;
import com.synolio.amalyaumi.model.LocationRecord;
import com.synolio.amalyaumi.model.PrayerTimes;
import com.synolio.amalyaumi.model.ReminderSetting;
import com.synolio.amalyaumi.model.Subject;
import com.synolio.amalyaumi.model.Time;
import com.synolio.amalyaumi.prefs.AppPrefs;
import com.synolio.amalyaumi.prefs.AppUtils;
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
import java.util.HashMap;
import java.util.Map;

public class ShalatArbainActivity extends AppCompatActivity implements AmalDetailFragment.OnFragmentInteractionListener {

    /**
     * Audio players in play order; loadDetails fills and chains them, and onPause releases and
     * empties the list.
     */
    private ArrayList<MediaPlayer> players = new ArrayList<>();
    /**
     * Index into players of the track the play button controls; each completion listener advances
     * it, and it goes back to 0 after the last track.
     */
    protected int playerPosition;
    private Menu optionsMenu;

    private Realm database;
    private TextView titleView;
    private FloatingActionButton playButton;
    /**
     * Id of the PrayerTimes record shown; onCreate reads it from AppPrefs, and the share handler
     * overwrites it from the intent extra.
     */
    protected int amalId;
    /**
     * Record loaded by loadDetails; the share and bookmark handlers read it, so they rely on
     * loadDetails having run first.
     */
    private PrayerTimes amal;
    /**
     * 1 while audio is playing, 0 when paused or finished.
     */
    protected int playState;
    /**
     * HTML list built from each linked subject's title and code; loadDetails rebuilds it on every
     * call.
     */
    private String contentHtml;
    /**
     * Filled by ButterKnife.bind through the generated binding class rather than by findViewById.
     */
    @BindView(R.id.videoView) VideoView videoView;
    private Toolbar toolbar;
    private AppBarLayout appBar;
    private CollapsingToolbarLayout collapsingToolbar;
    private ImageView shareButton;
    private ImageView bookmarkButton;
    private ViewPager viewPager;
    private MainPagerAdapter pagerAdapter;
    private SlidingTabLayout tabs;
    private ArrayList<String> tabTitles = new ArrayList<>();
    private int offscreenPageLimit = 3;

    private TextView sliderTextView;
    private SlideLayout slideLayout;
    private TextView pastDaysView;
    private TextView upcomingDaysView;
    private LinearLayout statusCircleView;
    private TextView statusTextView;
    private View backSliderView;
    private ImageView sliderButton;

    /**
     * Binds views, sets up the slider listeners, paints the slider for the stored state, opens
     * Realm and wires sharing, then fills the day counter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shalat_arbain);
        ButterKnife.bind(this);

        toolbar = findViewById(R.id.toolbar);
        collapsingToolbar = findViewById(R.id.toolbar_layout);
        appBar = findViewById(R.id.app_bar);
        playButton = findViewById(R.id.playButton);
        shareButton = findViewById(R.id.shareButton);
        titleView = findViewById(R.id.titleTextView);
        bookmarkButton = findViewById(R.id.bookmarkButton);
        sliderTextView = findViewById(R.id.sliderTextView);
        pastDaysView = findViewById(R.id.pastDaysTextView);
        upcomingDaysView = findViewById(R.id.upcomingDaysTextView);
        slideLayout = findViewById(R.id.sliderView);
        backSliderView = findViewById(R.id.backSliderView);
        statusCircleView = findViewById(R.id.statusCircleView);
        statusTextView = findViewById(R.id.statusTextView);
        sliderButton = findViewById(R.id.sliderButton);


        // The translate renderer and horizontal slider make the handle move sideways along the
        // layout.
        slideLayout.setRenderer(new com.github.romychab.slidetounlock.renderers.TranslateRenderer());
        slideLayout.setSlider(new com.github.romychab.slidetounlock.sliders.HorizontalSlider());


        // The period is toggled only when a slide finishes with reset true; the layout is reset at
        // once so the handle returns and can be slid again.
        slideLayout.addSlideListener(new ISlideListener() {
            @Override
            public void onSlideDone(SlideLayout layout, boolean reset) {
                if (reset) {
                    // Lets the layout keep taking touch events after finishing, so a later slide
                    // still registers.
                    layout.setAllowEventsAfterFinishing(true);

                    layout.reset();

                    sliderTextView.setAlpha(1f);

                    // The counters go back to 0 past and 40 remaining in both branches: a new
                    // start is today, and a cancelled period has no days.
                    pastDaysView.setText("0");
                    upcomingDaysView.setText("40");

                    // an active start date means the slide cancels the practice, otherwise it starts it
                    if (!AppPrefs.getArbainStart(ShalatArbainActivity.this).equals("") && !AppPrefs.getArbainStart(ShalatArbainActivity.this).equals("0000-00-00 00:00:00") ) {
                        // Cancel branch: red status, mode off and an empty start value, which
                        // onCreate and updateDayCounter then read as inactive.
                        statusCircleView.setBackgroundResource(R.drawable.circle_small_red);
                        statusTextView.setTextColor(getResources().getColor(R.color.gray10));
                        layout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        AppPrefs.setShalatArbainMode(ShalatArbainActivity.this, false);
                        AppPrefs.setArbainStart(ShalatArbainActivity.this, "");
                        sliderButton.setImageResource(R.drawable.slide_right);
                        sliderTextView.setText("  GESER UNTUK MENGIKUTI");
                        statusTextView.setText("Amalan tidak aktif");
                    } else {

                        // Start branch: an info dialog with only the close button visible, then
                        // the green active look.
                        final Dialog dialog = new Dialog(ShalatArbainActivity.this);
                        dialog.setContentView(R.layout.activity_arbain_notification);

                        ImageView imageView = dialog.findViewById(R.id.featuredImageView);
                        TextView messageTextView = dialog.findViewById(R.id.shalatArbainDialogTextView);

                        imageView.setImageResource(R.drawable.shalat_40_info);
                        messageTextView.setText("Anda sedang mengikuti shalat wajib 40 hari berjamaah dengan mendapat takbiratul ihram imam. Semoga istiqamah");

                        Button closeButton = dialog.findViewById(R.id.notificationNoButton);
                        closeButton.setText("TUTUP");
                        closeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        Button yesButton = dialog.findViewById(R.id.notificationYesButton);
                        yesButton.setVisibility(View.GONE);

                        dialog.show();

                        statusCircleView.setBackgroundResource(R.drawable.circle_small_greenprimary);
                        statusTextView.setTextColor(getResources().getColor(R.color.black));
                        layout.setBackgroundColor(getResources().getColor(R.color.colorPrimaryGreen));
                        AppPrefs.setShalatArbainMode(ShalatArbainActivity.this, true);
                        AppPrefs.setShalatArbainDays(ShalatArbainActivity.this, 0);

                        Calendar todayCalendar = Calendar.getInstance();
                        int startDay = todayCalendar.get(Calendar.DAY_OF_MONTH);
                        int startMonth = todayCalendar.get(Calendar.MONTH);
                        // Calendar.MONTH counts from zero, so it is incremented. The date is
                        // written without zero padding, so the fifth day of the third month ends
                        // in -3-5, which the yyyy-MM-dd parser in updateDayCounter still reads.
                        ++startMonth;
                        int startYear = todayCalendar.get(Calendar.YEAR);

                        AppPrefs.setArbainStart(ShalatArbainActivity.this, startYear+"-"+startMonth+"-"+startDay);
                        sliderButton.setImageResource(R.drawable.slide_left);
                        sliderTextView.setText("   GESER UNTUK MEMBATALKAN");
                        statusTextView.setText("Amalan aktif");
                    }


                    // Both branches report the new value to the server: an empty string after
                    // cancelling, or the new date after starting. The response and any error are
                    // only logged, and the local state has already changed whatever the result.
                    String url = AppConfig.apiUrl + "set_arbain_start";
                    StringRequest uploadReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            AppUtils.logDebug(response);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError ex) {
                            ex.printStackTrace();

                            AppUtils.logDebug(ex.networkResponse != null ? ex.networkResponse.toString() : "unknown error");
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {

                            Map<String, String> params = new HashMap<>();
                            String arbainStart = AppPrefs.getArbainStart(ShalatArbainActivity.this);
                            String userId = AppPrefs.getUserData(ShalatArbainActivity.this).get("id");

                            AppUtils.logDebug("date: " + arbainStart + ", "+ userId);

                            params.put("arbain_start", arbainStart);
                            params.put("user_id", userId);
                            return params;
                        }
                    };

                    // Each finished slide creates a new request queue.
                    Volley.newRequestQueue(ShalatArbainActivity.this).add(uploadReq);
                }
            }
        });

        slideLayout.addSlideChangeListener(new ISlideChangeListener() {
            @Override
            public void onSlideStart(SlideLayout layout) {
                sliderTextView.setAlpha(1f);
            }

            @Override
            public void onSlideFinished(SlideLayout layout, boolean isFullDragged) {

            }

            @Override
            public void onSlideChanged(SlideLayout layout, float percentage) {

                // The text fades as the handle moves, with alpha = 0.5 minus percentage. A
                // percentage of 0.2 gives opacityPercent 30 and alpha 0.3; at 0.5 the alpha
                // reaches 0.
                float opacityPercent = 50f - (percentage * 100f);
                float alpha = opacityPercent / 100f;

                sliderTextView.setAlpha(alpha);
                AppUtils.logDebug("percentage " + percentage + ", " + alpha);

                // The strip revealed behind the handle takes the colour of the current mode.
                if (AppPrefs.isShalatArbainMode(ShalatArbainActivity.this)) {
                    backSliderView.setBackgroundColor(getResources().getColor(R.color.colorPrimaryGreen));
                } else {
                    backSliderView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                }

                // Back at the start position, the text is fully shown again.
                if (percentage <= 0f) {
                    sliderTextView.setAlpha(1f);
                }

            }
        });

        // Sets the first look from the stored start. An empty value or the zero timestamp string
        // means inactive; any other value shows the active look.
        if (AppPrefs.getArbainStart(ShalatArbainActivity.this).equals("") || AppPrefs.getArbainStart(ShalatArbainActivity.this).equals("0000-00-00 00:00:00")) {
            statusCircleView.setBackgroundResource(R.drawable.circle_small_red);
            statusTextView.setTextColor(getResources().getColor(R.color.gray10));
            statusTextView.setText("Amalan tidak aktif");
            slideLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            sliderButton.setImageResource(R.drawable.slide_right);
            backSliderView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            sliderTextView.setText("  GESER UNTUK MENGIKUTI");
        } else {
            statusCircleView.setBackgroundResource(R.drawable.circle_small_greenprimary);
            statusTextView.setTextColor(getResources().getColor(R.color.black));
            statusTextView.setText("Amalan aktif");
            slideLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimaryGreen));
            // The mode flag is set from the stored date, so the flag and the date agree on entry.
            AppPrefs.setShalatArbainMode(ShalatArbainActivity.this, true);
            sliderButton.setImageResource(R.drawable.slide_left);
            backSliderView.setBackgroundColor(getResources().getColor(R.color.colorPrimaryGreen));
            sliderTextView.setText("   GESER UNTUK MEMBATALKAN");
        }


        viewPager = findViewById(R.id.pager);

        // loadDetails later uses this id to find the record.
        amalId = AppPrefs.getShalatArbainId(ShalatArbainActivity.this);

        AppUtils.logDebug("amalId " + amalId);

        // Reuses the existing RealmProvider instance when there is one; otherwise it creates one
        // with this context.
        if (RealmProvider.getInstance() != null) {
            database = RealmProvider.getInstance().getRealm();
        } else {
            database = RealmProvider.getInstance(this).getRealm();
        }

        // Share builds a plain-text message naming the time of the practice and the practice name,
        // then opens the system chooser.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final ProgressDialog progress = new ProgressDialog(ShalatArbainActivity.this);
                progress.setMessage("Menyiapkan konten...");
                progress.show();

                // The work is posted to the same thread and runs after the click handler has
                // returned.
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // amalId is replaced by the launching intent's extra, or 0 if there is
                        // none; the text itself uses amal from the last loadDetails.
                        amalId = getIntent().getIntExtra("amalId", 0);

                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");

                        ReminderSetting reminderSetting = database.where(ReminderSetting.class).equalTo("id", amal.getSetelah()).findFirst();
                        LocationRecord locationRecord = database.where(LocationRecord.class).equalTo("id", amal.getMomenId()).findFirst();

                        // The time label comes from the reminder setting named by getSetelah, with
                        // English prayer names swapped for local ones (Dhuhr becomes Zhuhur, for
                        // example). Without such a setting it falls back to the location record's
                        // display name.
                        String waktu = null;
                        if (reminderSetting != null) {
                            waktu = reminderSetting.getNama().replace("Fajr", "Subuh")
                                    .replace("Sunrise", "Syuruq")
                                    .replace("Dhuhr", "Zhuhur")
                                    .replace("Asr", "Ashar")
                                    .replace("Isha", "Isya")
                                    .replace("Imsak", "Sahur")
                                    .replace("Midnight", "Tengah Malam");
                        } else {
                            waktu = locationRecord.getDisplayName();
                        }

                        String text = "Amalan di waktu " + waktu + ": " + amal.getNama() + "\nAmalHarian Yaumi Muslim by Sample Labs\n" + AppConfig.playStoreUrl;

                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "AmalHarian Yaumi Muslim by Sample Labs");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
                        ShalatArbainActivity.this.startActivity(Intent.createChooser(sendIntent, "Share using"));

                        progress.hide();
                    }
                });
            }
        });
        // Fills the counters from the stored start once the views exist.
        updateDayCounter();
    }

    /**
     * Shows the days elapsed since the stored start and the days left of forty. The start is
     * parsed as yyyy-MM-dd and passed to AppUtils.daysBetween with now: 12 elapsed shows 12 and
     * 28, and 40 or more resets the display to 0 and 40. An empty start shows 0 and 40, and a
     * value that fails to parse leaves the text as it was.
     */
    private void updateDayCounter() {
        if (AppPrefs.getArbainStart(this).equals("")) {
            pastDaysView.setText("0");
            upcomingDaysView.setText("40");
        } else {
            String arbainStart = AppPrefs.getArbainStart(this);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            try {
                long daysBetween = AppUtils.daysBetween(formatter.parse(arbainStart), new Date());

                if (daysBetween >= 40) {
                    pastDaysView.setText("0");
                    upcomingDaysView.setText("40");
                } else {
                    pastDaysView.setText(""+daysBetween);
                    upcomingDaysView.setText(""+(40-daysBetween));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Prepares a player for the file named by the subject id in AppConfig.aymDirectory (id 7 reads
     * 7.mp3) and appends it to players. prepare runs synchronously, so the player is ready when
     * added; on IOException the id is skipped and later tracks move down one index.
     */
    private void loadAudio(int id) {
        try {
            String audioPath = AppConfig.aymDirectory + id + ".mp3";
            AppUtils.logDebug("path " + audioPath);

            Uri audioUri = Uri.fromFile(new File(audioPath));

            MediaPlayer audioPlayer = new MediaPlayer();
            audioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            audioPlayer.setDataSource(getApplicationContext(), audioUri);
            audioPlayer.prepare();
            players.add(audioPlayer);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * loadDetails runs 100 ms after each resume on the main thread, so it also runs again after
     * every pause.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadDetails();
            }
        }, 100);
    }

    /**
     * Rebuilds the screen from the record with id amalId: fresh lists, toolbar, bookmark, title,
     * audio players for linked subjects, four tabs, the play button and the optional video.
     * Replacing the lists drops the players onPause released before this resume.
     */
    private void loadDetails() {
        players = new ArrayList<>();
        tabTitles = new ArrayList<>();

        amal = database.where(PrayerTimes.class).equalTo("id", amalId).findFirst();

        toolbar.setTitle("Detail Amalan");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        bookmarkButton.setImageResource(amal.isBookmarked() ? R.drawable.ic_bookmark_icon : R.drawable.bookmark_icon);
        // The toggle reloads the record and flips its bookmark flag inside a Realm write
        // transaction, because a managed object can only change within one.
        bookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.logDebug("cliked");
                amal = database.where(PrayerTimes.class).equalTo("id", amalId).findFirst();

                database.beginTransaction();

                if (amal.isBookmarked()) {
                    bookmarkButton.setImageResource(R.drawable.bookmark_icon);
                    amal.setBookmarked(false);
                    Snackbar.make(view, "Dihapus dari bookmark", Snackbar.LENGTH_LONG)
                            .show();
                } else {
                    bookmarkButton.setImageResource(R.drawable.ic_bookmark_icon);
                    amal.setBookmarked(true);
                    Snackbar.make(view, "Berhasil di-bookmark", Snackbar.LENGTH_LONG)
                            .show();
                }

                database.commitTransaction();
            }
        });

        titleView.setText(amal.getNama());

        // Each Time row with this amalId links a Subject through getBacaanId. Every subject adds
        // one list item, and a subject with a non-empty audio URL also adds one player, in the
        // same order.
        RealmResults<Time> times = database.where(Time.class).equalTo("amalId", amalId).findAll();

        contentHtml = "<ul>";
        for (int i = 0; i < times.size(); i++) {

            Subject subject = database.where(Subject.class).equalTo("id", times.get(i).getBacaanId()).findFirst();
            contentHtml += "<li>" + subject.getTitle() + "\n" + subject.getCode() + "</li>";

            AppUtils.logDebug("audioUrl of "+subject.getId()+" |" + subject.getAudioUrl() + "|");
            if (!subject.getAudioUrl().equals("")) {
                loadAudio(subject.getId());
            }
        }

        // With no playable audio, the play button is hidden.
        if (players.size() == 0) {
            playButton.setVisibility(View.GONE);

        } else {
            playButton.setVisibility(View.VISIBLE);

        }

        // Four tab titles; the adapter also receives their count as the page count.
        tabTitles.add("Deskripsi");
        tabTitles.add("Tuntunan");
        tabTitles.add("Dalil");
        tabTitles.add("Fadhilah");

        // page content
        LocationRecord locationRecord = database.where(LocationRecord.class).equalTo("id", amal.getMomenId()).findFirst();

        // Each page text falls back to an italic placeholder when the value is empty once its
        // spaces are removed.
        Bundle args = new Bundle();
        args.putString("title", locationRecord.getDisplayName());
        args.putString("deskripsi", amal.getDescription().replace(" ", "").equals("") ? "<i>Belum ada deskripsi</i>" : amal.getDescription());
        args.putString("tuntunan", amal.getGuidance().replace(" ", "").equals("") ? "<i>Belum ada penjelasan tuntunan</i>" : amal.getGuidance());
        args.putString("dalil", amal.getDescription().replace(" ", "").equals("") ? "<i>Belum ada penjelasan dalil</i>" : amal.getDescription());
        args.putString("fadhilah", amal.getVirtue().replace(" ", "").equals("") ? "<i>Belum ada penjelasan fadhilah</i>" : amal.getVirtue());

        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), 2, tabTitles, tabTitles.size(), args);

        tabs = findViewById(R.id.tabs);
        viewPager.setAdapter(pagerAdapter);

        tabs.setDistributeEvenly(true);
        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.colorPrimary);
            }
        });
        tabs.setViewPager(viewPager);


        // Players are linked in order: setNextMediaPlayer starts track i+1 when track i ends. Each
        // completion listener moves playerPosition to the next index, so the button controls the
        // track that is playing; after the last track, state and position go back to the first.
        for (int i = 0; i < players.size(); i++) {
            final int position = i;
            players.get(i).setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    AppUtils.logDebug("complete");
                    if (position < players.size() - 1) {
                        playerPosition = position + 1;
                    } else {
                        playState = 0;
                        playButton.setImageResource(android.R.drawable.ic_media_play);
                        playerPosition = 0;
                    }
                }
            });

            if (i < players.size()-1) {
                players.get(i).setNextMediaPlayer(players.get(i+1));
            }
        }

        // With no audio, the button is also tinted grey.
        if(players.size() <= 0) {
            playButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.gray8)));
        }

        contentHtml += "</ul>";

        AppUtils.logDebug(contentHtml);
        AppUtils.logDebug("isForReminder " + (amal.isForReminder() ? "yes" : "no"));

        if (players.size() > 0) {
            // Toggles the player at playerPosition between pause and start, and swaps the icon to
            // match.
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {

                    AppUtils.logDebug("state " + playState);
                    AppUtils.logDebug("playerPos " + playerPosition);
                    AppUtils.logDebug("click play...");

                    if (players.get(playerPosition).isPlaying()) {
                        players.get(playerPosition).pause();
                        playState = 0;
                        playButton.setImageResource(android.R.drawable.ic_media_play);
                    } else {
                        players.get(playerPosition).start();
                        playState = 1;
                        playButton.setImageResource(android.R.drawable.ic_media_pause);
                    }

                }
            });
        } else {
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Snackbar.make(view, "Tidak ada audio untuk amal ini", Snackbar.LENGTH_LONG)
                            .show();
                }
            });
        }

        AppUtils.logDebug("videoUrl: " + amal.getVideoUrl());

        // Video is shown only when the URL is neither empty nor the text null; playback still
        // reads the local file named by the record id (id 3 reads 3.mp4).
        if (amal.getVideoUrl().equals("") || amal.getVideoUrl().equals("null")) {
            videoView.setVisibility(View.GONE);
        } else {
            videoView.setVisibility(View.VISIBLE);

            String videoPath = AppConfig.aymDirectory + amal.getId() + ".mp4";
            AppUtils.logDebug("path " + videoPath);

            Uri videoUri = Uri.fromFile(new File(videoPath));

            final MediaController mediaController;

            try {
                mediaController = new MediaController(ShalatArbainActivity.this);

                mediaController.setAnchorView(videoView);

                videoView.setMediaController(mediaController);
                // The VideoView attaches itself only once its player opens the file; show() needs it now.
                mediaController.setMediaPlayer(videoView);
                videoView.setKeepScreenOn(true);
                videoView.setVideoURI(videoUri);

                if (players.size() > 0) {
                    players.get(0).setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            mediaPlayer.start();
                            mediaController.show();

                            playState = 1;
                            playButton.setImageResource(android.R.drawable.ic_media_pause);
                        }
                    });
                }

                // Video starts at once, the controller stays shown with timeout 0 until hidden,
                // and playback jumps to the 5 second mark.
                videoView.start();
                mediaController.show(0);

                videoView.seekTo(5000);
                videoView.requestFocus();

                // Whenever the app bar reports an offset below 100, the controller is hidden.
                appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                    @Override
                    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                        if (verticalOffset < 100) {
                            mediaController.hide();
                        }
                        AppUtils.logDebug("recycler_view current offset:"+verticalOffset);
                    }
                });

            } catch (Exception e) {
                // A failure while setting up the video is only printed, and the rest of the screen
                // stays as built.
                e.printStackTrace();
            }

        }

    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        optionsMenu = menu;
        return true;
    }

    @Override
    protected void onPause() {
        // Players are stopped and released: the next onResume builds a new list through
        // loadDetails.
        for (MediaPlayer player : players) {
            if (player != null) {
                player.stop();
                player.release();
            }
        }
        players.clear(); // a second pause before that load finds no released player to stop
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.detail_menu, menu);
        return true;
    }

    /**
     * Home closes the screen. The setting item opens location settings only when both fine and
     * coarse location permission are granted; otherwise it asks for fine location with request
     * code 1.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                break;

            case R.id.setting:

                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(this, LocationSettingActivity.class));
                } else {
                    ActivityCompat.requestPermissions(ShalatArbainActivity.this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back finishes this activity.
        finish();
    }
}
