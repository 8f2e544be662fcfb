// Stand-in for io.realm.RealmResults (Realm Java): the rows of a query, live as in Realm: they are
// looked up again after any write (and during a write transaction), while an iterator walks a
// snapshot, so a for-each loop may change the rows it walks.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Each get or size refilters all rows of the class and sorts them in memory when Realm.version has
 * moved or a write is open; nothing in this class checks the calling thread or a closed Realm,
 * where Realm throws IllegalStateException.
 */
public class RealmResults<E extends RealmModel> extends AbstractList<E> implements OrderedRealmCollection<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final RealmQuery.Condition condition;
    private final List<String> sortFields;
    private final List<Sort> sortOrders;
    private List<E> rows;
    private int version;

    RealmResults(Realm realm, Class<E> clazz, RealmQuery.Condition condition, List<String> sortFields, List<Sort> sortOrders) {
        this.realm = realm;
        this.clazz = clazz;
        this.condition = condition;
        this.sortFields = sortFields;
        this.sortOrders = sortOrders;
    }

    private List<E> rows() {
        if (rows == null || version != Realm.version || realm.isInTransaction()) {
            version = Realm.version;
            List<E> found = new ArrayList<>();
            for (E row : Realm.rows(clazz)) if (condition.test(row)) found.add(row);
            Collections.sort(found, new Comparator<E>() {
                public int compare(E a, E b) {
                    for (int i = 0; i < sortFields.size(); i++) {
                        Object x = Realm.values(a, sortFields.get(i)).get(0), y = Realm.values(b, sortFields.get(i)).get(0);
                        int c = x == null ? (y == null ? 0 : -1) : y == null ? 1 : RealmQuery.compare(x, y);
                        if (c != 0) return sortOrders.get(i) == Sort.DESCENDING ? -c : c;
                    }
                    return 0;
                }
            });
            rows = found;
        }
        return rows;
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    @Override
    public Iterator<E> iterator() {
        return new ArrayList<>(rows()).iterator();
    }

    public RealmResults<E> sort(String field) {
        return sort(field, Sort.ASCENDING);
    }

    /** A new result over the same rows, ordered by the field (Realm's sort is stable). */
    public RealmResults<E> sort(String field, Sort order) {
        Realm.field(clazz, field);
        List<String> fields = new ArrayList<>(sortFields);
        List<Sort> orders = new ArrayList<>(sortOrders);
        fields.add(0, field);
        orders.add(0, order);
        return new RealmResults<>(realm, clazz, condition, fields, orders);
    }
}
