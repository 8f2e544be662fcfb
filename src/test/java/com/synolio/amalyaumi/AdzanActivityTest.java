/*
 * Checks the adzan choice screen for one prayer: the server's adzan list is shown, a tapped row is
 * stored in AppPrefs under the prayer's name and marked, and its sound is downloaded into
 * AppConfig.aymDirectory. The test first runs the app's first-run download so Realm holds the
 * Setting rows, then compares the screen against those rows. A second part chooses a beep for Asr
 * and reads the choice back from the prayer list on the main screen.
 */
package com.synolio.amalyaumi;

import static com.synolio.amalyaumi.TestSupport.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.riffsys.amalku.R;
import com.synolio.amalyaumi.app.AppConfig;
import com.synolio.amalyaumi.fragment.PrayerTimeFragment;
import com.synolio.amalyaumi.model.Setting;
import com.synolio.amalyaumi.prefs.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;

/** The adzan choice for one prayer: the server's adzan chosen, stored, marked and downloaded. */
@RunWith(RobolectricTestRunner.class)
public class AdzanActivityTest {

    @Test
    public void choosingAnAdzanStoresItAndDownloadsItsSound() {
        TestSupport.firstRunDownload();
        Application app = RuntimeEnvironment.getApplication();
        // A stored login is in place before the screen opens.
        AppPrefs.saveUserLogin(app, "email", "1", "Budi", "budi@contoh.id", "", "token", 1, "");
        // Every media source is reported as a 1000 ms clip, so the shadow player can prepare any
        // sound the screen plays.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The first stored Setting with an id above 0 is the adzan that is tapped below.
        Setting adzan = Realm.getDefaultInstance().where(Setting.class).greaterThan("id", 0).findFirst();
        AdzanActivity screen = Robolectric.buildActivity(AdzanActivity.class,
                new Intent().putExtra("prayerName", "Dhuhr").putExtra("prayerId", 4)).setup().get();
        assertEquals("Pemberitahuan Zhuhur", ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString());
        LinearLayout list = screen.findViewById(R.id.containerLayout);
        // Always waits the full second, since the condition is never true.
        pumpUntil(() -> false, 1000); // the adzan list comes again from the server
        View row = rows(list, adzan.getName()).get(0);
        row.performClick();
        // The chosen adzan id is stored under the prayer name passed in the intent, not under its
        // prayerId.
        assertEquals(adzan.getId(), AppPrefs.getAdhanId(app, "Dhuhr"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.soundCheckbox).getVisibility());
        // The downloaded file is named after the audio URL with "audio/" removed.
        String file = adzan.getAudioUrl().replace("audio/", "");
        int id = adzan.getId();
        // The download is done once the Setting's description holds that file name; a fresh Realm
        // instance is read on each poll.
        assertTrue(pumpUntil(() -> file.equals(Realm.getDefaultInstance().where(Setting.class).equalTo("id", id).findFirst().getDescription()), 10000));
        // The file must exist in the app directory and not be empty.
        assertTrue(new File(AppConfig.aymDirectory + file).length() > 0);

        // a beep for Asr, listed once; the main screen still opens and its Asr row names the beep
        AdzanActivity asr = Robolectric.buildActivity(AdzanActivity.class, new Intent().putExtra("prayerName", "Asr")).setup().get();
        List<View> beep = rows(asr.findViewById(R.id.containerLayout), "Beep 2");
        // Exactly one match shows the beep is not listed twice.
        assertEquals(1, beep.size());
        beep.get(0).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        pumpUntil(() -> false, 200);
        ViewGroup prayers = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PrayerTimeFragment) prayers = f.getView().findViewById(R.id.currentLayout);
        }
        // Child 4 of the main screen's current prayer list is expected to be the Asr row, named
        // with the "Suara " prefix and the beep.
        assertEquals("Suara Beep 2", ((TextView) prayers.getChildAt(4).findViewById(R.id.adhanTextView)).getText().toString());
    }

    /**
     * Collects every row whose name text equals the title, keeping duplicates so callers can count
     * them; each row must have a nameTextView.
     */
    private static List<View> rows(LinearLayout list, String title) {
        List<View> found = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.nameTextView);
            if (name.getText().toString().equals(title)) found.add(list.getChildAt(i));
        }
        return found;
    }
}
