// Stand-in for io.realm.RealmBaseAdapter (realm-android-adapters 2.x): a ListView adapter over an
// OrderedRealmCollection; subclasses supply getView.
package io.realm;

import android.widget.BaseAdapter;

public abstract class RealmBaseAdapter<T extends RealmModel> extends BaseAdapter {
    protected OrderedRealmCollection<T> adapterData;

    public RealmBaseAdapter(OrderedRealmCollection<T> data) {
        // No listener is added, so writes don't refresh the list, unlike the real adapter.
        this.adapterData = data;
    }

    @Override
    public int getCount() {
        return adapterData == null ? 0 : adapterData.size();
    }

    @Override
    public T getItem(int position) {
        return adapterData == null ? null : adapterData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
