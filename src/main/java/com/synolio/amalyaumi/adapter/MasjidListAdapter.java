/*
 * Wraps an ordered Realm collection of Location2 records in a RealmListAdapter, which exposes its
 * items by position and its count.
 */
package com.synolio.amalyaumi.adapter;

import android.content.Context;

import com.synolio.amalyaumi.model.Location2;

import io.realm.OrderedRealmCollection;

public class MasjidListAdapter extends RealmListAdapter<Location2> {

    public MasjidListAdapter(Context context, OrderedRealmCollection<Location2> data) {
        super(data);
    }
}
