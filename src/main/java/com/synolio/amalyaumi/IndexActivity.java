package com.synolio.amalyaumi;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.riffsys.amalku.R;
import com.synolio.amalyaumi.adapter.AmalAdapter;
import com.synolio.amalyaumi.adapter.AmalListAdapter;
import com.synolio.amalyaumi.database.RealmProvider;
import com.synolio.amalyaumi.model.PrayerTimes;

/**
 * Index of every amal, one AmalAdapter card each; a tap opens its DetailActivity.
 */
public class IndexActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Indeks Amal");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The provider must exist before AmalAdapter is built, as the adapter takes its Realm then.
        AmalListAdapter amals = new AmalListAdapter(this, RealmProvider.getInstance(this).getRealm().where(PrayerTimes.class).findAll());
        AmalAdapter adapter = new AmalAdapter(this);
        adapter.setData(amals);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
