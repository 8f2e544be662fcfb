package com.synolio.amalyaumi.adapter;

import android.view.View;
import android.view.ViewGroup;

import io.realm.OrderedRealmCollection;
import io.realm.ba;
import io.realm.bi;

public class RealmListAdapter<T extends bi> extends ba<T> {

    public RealmListAdapter(OrderedRealmCollection<T> data) {
        super(data);
    }

    /**
     * Always returns null, so this adapter holds the collection but builds no row views.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

}
