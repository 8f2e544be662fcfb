package com.synolio.amalyaumi;

import static com.synolio.amalyaumi.TestSupport.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.riffsys.amalku.R;
import com.synolio.amalyaumi.app.AppConfig;
import com.synolio.amalyaumi.model.Setting;
import com.synolio.amalyaumi.prefs.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;

import io.realm.Realm;

/** The adzan choice for one prayer: the server's adzan chosen, stored, marked and downloaded. */
@RunWith(RobolectricTestRunner.class)
public class AdzanActivityTest {

    @Test
    public void choosingAnAdzanStoresItAndDownloadsItsSound() {
        TestSupport.firstRunDownload();
        Application app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Setting adzan = Realm.getDefaultInstance().where(Setting.class).greaterThan("id", 0).findFirst();
        AdzanActivity screen = Robolectric.buildActivity(AdzanActivity.class,
                new Intent().putExtra("prayerName", "Dhuhr").putExtra("prayerId", 4)).setup().get();
        assertEquals("Pemberitahuan Zhuhur", ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString());
        LinearLayout list = screen.findViewById(R.id.containerLayout);
        pumpUntil(() -> false, 1000); // the adzan list comes again from the server
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.nameTextView);
            if (name.getText().toString().equals(adzan.getTitle())) row = list.getChildAt(i);
        }
        row.performClick();
        assertEquals(adzan.getOffsetMinutes(), AppPrefs.getAdhanResId(app, "Dhuhr"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.soundCheckbox).getVisibility());
        String file = adzan.getSound().replace("audio/", "");
        int id = adzan.getOffsetMinutes();
        assertTrue(pumpUntil(() -> file.equals(Realm.getDefaultInstance().where(Setting.class).equalTo("id", id).findFirst().getDescription()), 10000));
        assertTrue(new File(AppConfig.aymDirectory + file).length() > 0);
    }
}
