/*
 * Generic RealmBaseAdapter over an ordered Realm collection. The recycler adapters read its items
 * and count through BaseRealmAdapter, not through getView.
 */
package com.synolio.amalyaumi.adapter;

import android.view.View;
import android.view.ViewGroup;

import io.realm.OrderedRealmCollection;
import io.realm.RealmBaseAdapter;
import io.realm.RealmObject;

public class RealmListAdapter<T extends RealmObject> extends RealmBaseAdapter<T> {

    public RealmListAdapter(OrderedRealmCollection<T> data) {
        super(data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

}
