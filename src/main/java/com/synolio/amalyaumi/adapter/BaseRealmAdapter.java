package com.synolio.amalyaumi.adapter;

import android.support.v7.widget.RecyclerView;

import io.realm.ba;
import io.realm.bi;

/**
 * Base for the RecyclerView adapters. Data stays null until setData, and subclasses count null as
 * zero items.
 */
public abstract class BaseRealmAdapter<T extends bi> extends RecyclerView.Adapter {
    private ba<T> data;

    public T getItem(int index) {
        return data.a(index);
    }

    public ba<T> getData() {
        return data;
    }

    public void setData(ba<T> data) {
        this.data = data;
    }

}
