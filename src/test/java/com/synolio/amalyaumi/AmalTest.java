/*
 * Tests today's amal checklist, the searchable amal index, the amal detail screen and the 40-day
 * prayer program against data from the app's first-run download in Realm. Each test gets a fresh
 * download and a shared Realm instance from setUp, then drives screens with Robolectric, using
 * real touch events where the widgets react to touches rather than clicks. Progress and program
 * changes are checked both in Realm or AppPrefs and in the requests the stub server recorded.
 * Reflection reaches state the screens keep private: the reading players and the RealmProvider
 * singleton.
 */
package com.synolio.amalyaumi;

import static com.synolio.amalyaumi.TestSupport.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.romychab.slidetounlock.SlideLayout;
import com.riffsys.amalku.R;
import com.synolio.amalyaumi.adapter.CheckAmalAdapter;
import com.synolio.amalyaumi.database.RealmProvider;
import com.synolio.amalyaumi.model.PrayerTimes;
import com.synolio.amalyaumi.prefs.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import io.realm.Realm;
import stubserver.StubServer;

/** Today's amal list, the amal index, the amal detail and the 40-day prayer program. */
@RunWith(RobolectricTestRunner.class)
public class AmalTest {
    /**
     * Taken once per test instance, which JUnit creates anew for each test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private Realm realm;

    @Before
    public void download() {
        TestSupport.firstRunDownload();
        // Later queries in the tests read through this instance.
        realm = Realm.getDefaultInstance();
        // the readings' audio files: the shadow player must know a source to prepare it
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void tickingARowStoresItAndRaisesThePercentage() {
        // Builds today's checklist, whose rows come from the downloaded data.
        TodayAmalActivity activity = Robolectric.buildActivity(TodayAmalActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertTrue(pumpUntil(() -> list.getChildCount() > 0, 5000));
        PrayerTimes first = ((CheckAmalAdapter) list.getAdapter()).getItem(0);
        // Nothing is ticked at the start, so the change below comes from the one tap.
        assertEquals(0, realm.where(PrayerTimes.class).equalTo("doneToday", 1).count());

        // The checkbox is tapped with touch events rather than performClick so it goes through the
        // same path as a finger.
        tap(list.getChildAt(0).findViewById(R.id.checkbox));

        // The adapter's item reflects the tick, so the row's object is updated in place.
        assertEquals(1, first.getDoneToday());
        TextView percent = activity.findViewById(R.id.percentTextView);
        // rows 13, 14, 16, 17 weigh 4+4+3+5; the first one done gives 4 * 100 / 16
        assertTrue(pumpUntil(() -> percent.getText().toString().equals("25%"), 3000));
    }

    @Test
    public void indexSearchesEveryAmalAndOpensItsDetail() {
        TodayAmalActivity today = Robolectric.buildActivity(TodayAmalActivity.class).setup().get();
        // The search menu item on today's screen opens IndexActivity.
        shadowOf(today).clickMenuItem(R.id.search);
        Intent index = shadowOf(today).getNextStartedActivity();
        assertEquals(IndexActivity.class.getName(), index.getComponent().getClassName());

        IndexActivity activity = Robolectric.buildActivity(IndexActivity.class, index).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        pumpUntil(() -> list.getChildCount() > 1, 3000);
        // Every downloaded amal, 26 in all, must be listed in the index.
        assertEquals(26, realm.where(PrayerTimes.class).count());
        assertEquals(26, list.getAdapter().getItemCount());
        TextView name = list.getChildAt(1).findViewById(R.id.namaTextView);
        // Row 1 is expected to be "Shalat Zhuhur", fixing the list order.
        assertEquals("Shalat Zhuhur", name.getText().toString());

        SearchView search = activity.findViewById(R.id.searchView);
        search.setQuery("shalat", false);
        // The filter keeps 13 of the 26 rows whose names contain "shalat".
        assertEquals(13, list.getAdapter().getItemCount());
        search.setQuery("PUASA", false);
        // Matching ignores case: "PUASA" finds four fasting entries, in this order, each followed
        // by a space as names() joins them.
        assertTrue(pumpUntil(() -> names(list).equals("Puasa Senin-Kamis Puasa Ayyamul Bidh Puasa Arafah Puasa Asyura "), 3000));
        search.setQuery("zakat", false);
        // A query with no match leaves an empty list.
        assertTrue(pumpUntil(() -> list.getChildCount() == 0, 3000));
        search.setQuery("", false);
        // Clearing the query brings all 26 rows back.
        assertTrue(pumpUntil(() -> list.getChildCount() > 1, 3000));
        assertEquals(26, list.getAdapter().getItemCount());

        list.getChildAt(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The first row opens the detail of amal id 1.
        assertEquals(1, detail.getIntExtra("amalId", 0));
        // Shalat Subuh has readings with audio and a video: the first reading plays, the video shows
        DetailActivity subuh = Robolectric.buildActivity(DetailActivity.class, detail).setup().get();
        // playState 1 is the value the screen reaches once its first reading starts playing.
        assertTrue(pumpUntil(() -> subuh.playState == 1, 3000));
        // The pager shows four readings for this amal.
        assertEquals(4, ((ViewPager) subuh.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(View.VISIBLE, subuh.findViewById(R.id.videoView).getVisibility());
    }

    @Test
    public void readingPlayersAreReleasedOnPauseAndRebuiltOnResume() throws Exception {
        Intent intent = new Intent(app, DetailActivity.class).putExtra("amalId", 1);
        // The controller is kept so pause and resume can be driven by hand.
        ActivityController<DetailActivity> controller = Robolectric.buildActivity(DetailActivity.class, intent).setup();
        assertTrue(pumpUntil(() -> controller.get().playState == 1, 3000));
        // Copies the current players so they can still be checked after the screen replaces its
        // list.
        List<MediaPlayer> before = new ArrayList<>(players(controller.get()));
        assertTrue(before.size() > 0);

        controller.pause();
        // Pausing must release every player, which leaves each shadow in state END.
        for (MediaPlayer player : before) assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

        controller.resume();
        // After resume the screen must have players again.
        assertTrue(pumpUntil(() -> players(controller.get()) != before && !players(controller.get()).isEmpty(), 3000));
        // The new players must be live, not released.
        for (MediaPlayer player : players(controller.get())) assertTrue(shadowOf(player).getState() != ShadowMediaPlayer.State.END);
    }

    @Test
    public void detailShowsTheAmalAndStoresTheBookmark() {
        // Amal 9 is expected to be "Dzikir Pagi", which has no 40-day section but does have a play
        // button.
        DetailActivity activity = openDetail(9);
        assertEquals("Dzikir Pagi", ((TextView) activity.findViewById(R.id.titleTextView)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.arbainLayout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.playButton).getVisibility());
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        // The readings are filled in asynchronously, so the test waits for the expected text to
        // appear in a page.
        assertTrue(pumpUntil(() -> pageTexts(pager).contains("Dzikir setelah shalat Subuh"), 3000));

        activity.findViewById(R.id.bookmarkButton).performClick();
        // The bookmark is written to Realm at once, with no pumping needed.
        assertTrue(realm.where(PrayerTimes.class).equalTo("id", 9).findFirst().isBookmarked());
    }

    @Test
    public void shareNamesThePrayerTimeOfTheAmal() {
        DetailActivity activity = openDetail(9);
        activity.findViewById(R.id.shareButton).performClick();
        // Gives the share action time to start its chooser.
        pumpUntil(() -> false, 200);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text must begin with the amal's prayer time and name.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Amalan di waktu Subuh: Dzikir Pagi"));
    }

    @Test
    public void fortyDayProgramIsJoinedCountedAndCancelled() {
        // The screen is opened for the amal id that AppPrefs keeps for the 40-day program.
        Intent intent = new Intent(app, ShalatArbainActivity.class).putExtra("amalId", AppPrefs.getShalatArbainId(app));
        ShalatArbainActivity activity = Robolectric.buildActivity(ShalatArbainActivity.class, intent).setup().get();
        pumpUntil(() -> false, 300);
        // Empties the stored start, so the slide below is expected to set today's date.
        AppPrefs.setArbainStart(app, "");

        slide(activity.findViewById(R.id.sliderView));
        Calendar c = Calendar.getInstance();
        // Builds the date as year-month-day without zero padding, the form the program is stored
        // in.
        String today = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
        assertEquals(today, AppPrefs.getArbainStart(app));
        assertTrue(AppPrefs.isShalatArbainMode(app));
        // The new start must reach the server as well.
        assertTrue(pumpUntil(() -> today.equals(lastArbainStart()), 5000));
        // The request carries the stored user's id.
        assertEquals(AppPrefs.getUserData(app).get("id"), lastArbainSent().get("user_id"));

        // A start five days back must show 5 days done and 40 - 5 = 35 to go.
        c.add(Calendar.DATE, -5);
        // Same unpadded year-month-day format as today's date above.
        AppPrefs.setArbainStart(app, new SimpleDateFormat("yyyy-M-d").format(c.getTime()));
        activity = Robolectric.buildActivity(ShalatArbainActivity.class, intent).setup().get();
        pumpUntil(() -> false, 300);
        assertEquals("5", ((TextView) activity.findViewById(R.id.pastDaysTextView)).getText().toString());
        assertEquals("35", ((TextView) activity.findViewById(R.id.upcomingDaysTextView)).getText().toString());

        // Sliding again on a program already running cancels it, emptying the start both locally
        // and on the server.
        slide(activity.findViewById(R.id.sliderView));
        assertEquals("", AppPrefs.getArbainStart(app));
        assertTrue(pumpUntil(() -> "".equals(lastArbainStart()), 5000));
    }

    @Test
    public void arbainScreenOpensBeforeTheRealmProviderExists() throws Exception {
        // Clears the private static singleton so the screen has to create the RealmProvider
        // itself.
        Field instance = RealmProvider.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ShalatArbainActivity activity = Robolectric.buildActivity(ShalatArbainActivity.class).setup().get();
        assertNotNull(RealmProvider.getInstance());
        // A title appearing shows the screen loaded its data without a provider existing
        // beforehand.
        assertTrue(pumpUntil(() -> ((TextView) activity.findViewById(R.id.titleTextView)).getText().length() > 0, 3000));
    }

    @Test
    public void todayBindingUnbindsOnce() {
        TodayAmalActivity activity = Robolectric.buildActivity(TodayAmalActivity.class).setup().get();
        // Binds the activity a second time to get an Unbinder the test controls.
        Unbinder unbinder = ButterKnife.bind(activity);
        unbinder.unbind();
        // Unbinding clears the bound views, so the list field is null.
        assertNull(activity.recyclerView);
        try {
            // A second unbind is expected to throw IllegalStateException, which ButterKnife raises
            // once bindings are already cleared.
            unbinder.unbind();
            throw new AssertionError("second unbind passed");
        } catch (IllegalStateException expected) {
        }
    }

    /**
     * Opens the detail screen for one amal and waits until its title is filled in, so callers see
     * a loaded screen.
     */
    private DetailActivity openDetail(int amalId) {
        Intent intent = new Intent(app, DetailActivity.class).putExtra("amalId", amalId);
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.titleTextView);
        assertTrue(pumpUntil(() -> title.getText().length() > 0, 3000));
        return activity;
    }

    /**
     * Joins the names of the visible rows, each followed by a space, for comparison as one string.
     */
    private static String names(ViewGroup list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) names.append(((TextView) list.getChildAt(i).findViewById(R.id.namaTextView)).getText()).append(' ');
        return names.toString();
    }

    /**
     * Joins the description text of every page the pager has created, skipping pages without one.
     */
    private static String pageTexts(ViewGroup pager) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView text = pager.getChildAt(i).findViewById(R.id.descriptionTextView);
            if (text != null) texts.append(text.getText()).append('\n');
        }
        return texts.toString();
    }

    @SuppressWarnings("unchecked")
    private static List<MediaPlayer> players(ShalatArbainActivity activity) {
        try {
            // Reads the private players field declared on ShalatArbainActivity; a missing field
            // fails the test with an AssertionError.
            Field players = ShalatArbainActivity.class.getDeclaredField("players");
            players.setAccessible(true);
            return (List<MediaPlayer>) players.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Returns the last recorded program-start request, or null when none was sent yet, so polling
     * can start before the first request.
     */
    private static Map<String, String> lastArbainSent() {
        List<Map<String, String>> sent = StubServer.stored("set_arbain_start");
        return sent.isEmpty() ? null : sent.get(sent.size() - 1);
    }

    /**
     * Null while nothing was sent, which keeps it apart from a cancel that sends an empty start.
     */
    private static String lastArbainStart() {
        Map<String, String> last = lastArbainSent();
        return last == null ? null : last.get("arbain_start");
    }

    /** A finger pressing the view and lifting, as a user tap. */
    private static void tap(View view) {
        // Down and up share one down time, with the up 50 ms later, both at (5, 5) inside the
        // view.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // Lets work posted by the tap run before the caller checks.
        pumpUntil(() -> false, 300);
    }

    /** A finger dragging the slider's handle to the end of its track. */
    private static void slide(SlideLayout slider) {
        // The drag runs along the vertical middle of the handle, the slider's first child.
        float y = slider.getChildAt(0).getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        // Moves from x 5 to the slider's full width, the far end of its track.
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, slider.getWidth(), y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, slider.getWidth(), y, 0));
        // Gives the slider's completion time to run.
        pumpUntil(() -> false, 200);
    }
}
