// Stand-in for io.realm.OrderedRealmCollection (Realm Java): an ordered list of Realm objects,
// implemented by RealmResults and RealmList.
package io.realm;

import java.util.List;

public interface OrderedRealmCollection<E> extends List<E> {
}
