/*
 * Reuses the ShalatArbainActivity screen for any amal: the id from the intent replaces the
 * inherited one, and the 40-day section is hidden.
 */
package com.synolio.amalyaumi;

import android.os.Bundle;
import android.view.View;

import com.riffsys.amalku.R;

/**
 * Detail of the amal whose id comes in the "amalId" extra: the ShalatArbainActivity screen
 * without its 40-day slider and day counters.
 */
public class DetailActivity extends ShalatArbainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadDetails runs after onResume, so it reads this id.
        amalId = getIntent().getIntExtra("amalId", 0);
        // Hidden after super.onCreate, which must already have set the layout for findViewById to
        // find this view.
        findViewById(R.id.arbainLayout).setVisibility(View.GONE);
    }
}
