/*
 * Base for the RecyclerView adapters here. Item lookup and count are delegated to a
 * RealmBaseAdapter set through setData, which must be called before any row is bound.
 */
package com.synolio.amalyaumi.adapter;

import android.support.v7.widget.RecyclerView;

import io.realm.RealmBaseAdapter;
import io.realm.RealmObject;

public abstract class BaseRealmAdapter<T extends RealmObject> extends RecyclerView.Adapter {
    private RealmBaseAdapter<T> data;

    public T getItem(int index) {
        return data.getItem(index);
    }

    public RealmBaseAdapter<T> getData() {
        return data;
    }

    public void setData(RealmBaseAdapter<T> data) {
        this.data = data;
    }

}
