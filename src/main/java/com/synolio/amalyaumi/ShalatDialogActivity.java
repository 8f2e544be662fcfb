/*
 * Shows a yes/no question for one prayer and records the answer in Realm before closing itself.
 * onCreate reads the amal id and prayer name from the intent extras, looks the amal up in the
 * shared Realm and wires both buttons to answer. answer writes both status fields in one
 * transaction, then finishes without an exit animation.
 */
package com.synolio.amalyaumi;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synolio.amalyaumi.database.RealmProvider;
import com.synolio.amalyaumi.model.PrayerTimes;
import com.riffsys.amalku.R;

import io.realm.Realm;

/**
 * Asks a male user whether he prayed "waktuShalatName" in congregation. The answer is stored on the
 * amal with id "shalatId" as AmalItemView2's dialog stores it: yes gives status 1 and on time, no
 * gives status 2 and not on time.
 */
public class ShalatDialogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shalat_dialog);
        final Realm realm = RealmProvider.getInstance(this).getRealm();
        // A missing extra reads as id 0. When no amal has the id, amal is null and the buttons
        // only close the screen.
        final PrayerTimes amal = realm.where(PrayerTimes.class).equalTo("id", getIntent().getIntExtra("shalatId", 0)).findFirst();
        ((ImageView) findViewById(R.id.featuredImageView)).setImageResource(R.drawable.shalat_40_info);
        ((TextView) findViewById(R.id.shalatArbainDialogTextView)).setText("Apakah Anda shalat "
                + getIntent().getStringExtra("waktuShalatName") + " berjamaah dan mendapat takbiratul ihram imam?");
        findViewById(R.id.notificationYesButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(realm, amal, true);
            }
        });
        findViewById(R.id.notificationNoButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(realm, amal, false);
            }
        });
    }

    private void answer(Realm realm, PrayerTimes amal, boolean yes) {
        if (amal != null) {
            realm.beginTransaction();
            // Both fields change in one transaction; for example, a "no" gives doneToday 2 and
            // doneOntimeToday false together.
            amal.setDoneToday(yes ? 1 : 2);
            amal.setDoneOntimeToday(yes);
            realm.commitTransaction();
        }
        finish();
        // Called right after finish so the dialog disappears without the exit animation.
        overridePendingTransition(0, 0);
    }
}
