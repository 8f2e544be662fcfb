/*
 * Wraps an ordered Realm collection of PrayerTimes records in a RealmListAdapter, which exposes
 * its items by position and its count.
 */
package com.synolio.amalyaumi.adapter;

import android.content.Context;

import com.synolio.amalyaumi.model.PrayerTimes;

import io.realm.OrderedRealmCollection;

public class AmalListAdapter extends RealmListAdapter<PrayerTimes> {

    public AmalListAdapter(Context context, OrderedRealmCollection<PrayerTimes> data) {
        super(data);
    }
}
