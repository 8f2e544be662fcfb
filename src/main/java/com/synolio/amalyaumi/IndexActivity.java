/*
 * Builds a searchable list of every stored amal (PrayerTimes records). onCreate opens the shared
 * Realm through RealmProvider and wraps the full query result in an AmalListAdapter. It hands that
 * to an AmalAdapter shown in a vertical RecyclerView. Each change of the search text replaces the
 * adapter's data with a fresh filtered query and redraws the list, and the toolbar's up arrow
 * closes the screen.
 */
package com.synolio.amalyaumi;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;

import com.riffsys.amalku.R;
import com.synolio.amalyaumi.adapter.AmalAdapter;
import com.synolio.amalyaumi.adapter.AmalListAdapter;
import com.synolio.amalyaumi.database.RealmProvider;
import com.synolio.amalyaumi.model.PrayerTimes;

import io.realm.Case;

/**
 * Index of every amal, one AmalAdapter card each, narrowed by the search field in the toolbar; a
 * tap opens its DetailActivity.
 */
public class IndexActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Indeks Amal");
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar has just installed the
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The provider must exist before AmalAdapter is built, as the adapter takes its Realm then.
        AmalListAdapter amals = new AmalListAdapter(this, RealmProvider.getInstance(this).getRealm().where(PrayerTimes.class).findAll());
        final AmalAdapter adapter = new AmalAdapter(this);
        adapter.setData(amals);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // Typing narrows the cards to the amal whose name contains the text, ignoring case.
        ((SearchView) findViewById(R.id.searchView)).setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling, since
                // filtering already happens on every keystroke.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String text) {
                // getInstance() without a context works here only because onCreate already created
                // the provider. For example, the text "ha" keeps any amal whose nama contains
                // "ha", "HA" or "Ha".
                adapter.setData(new AmalListAdapter(IndexActivity.this, RealmProvider.getInstance().getRealm().where(PrayerTimes.class).contains("nama", text, Case.INSENSITIVE).findAll()));
                adapter.notifyDataSetChanged();
                return true;
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishing returns to whichever screen started this one.
        finish();
        return true;
    }
}
