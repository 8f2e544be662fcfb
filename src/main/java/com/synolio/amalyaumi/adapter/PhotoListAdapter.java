/*
 * Wraps an ordered Realm collection of Measurement records in a RealmListAdapter, which exposes
 * its items by position and its count.
 */
package com.synolio.amalyaumi.adapter;

import android.content.Context;

import com.synolio.amalyaumi.model.Measurement;

import io.realm.OrderedRealmCollection;

public class PhotoListAdapter extends RealmListAdapter<Measurement> {

    public PhotoListAdapter(Context context, OrderedRealmCollection<Measurement> data) {
        super(data);
    }
}
