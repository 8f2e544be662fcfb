// Stand-in for io.realm.RealmQuery (Realm Java): conditions on the in-memory tables. Conditions are
// joined by and; or() starts an alternative, and and binds tighter, as in Realm; beginGroup/endGroup
// bracket a sub-expression. Field names are checked when the condition is added (an unknown name
// throws IllegalArgumentException); a link path such as "amal.id" matches when any value on it does.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.List;

public class RealmQuery<E extends RealmModel> {
    interface Condition {
        boolean test(Object row);
    }

    private final Realm realm;
    private final Class<E> clazz;
    /** Each open group: alternatives (or) of conditions (and). */
    private final Deque<List<List<Condition>>> groups = new ArrayDeque<>();
    private final List<String> sortFields = new ArrayList<>();
    private final List<Sort> sortOrders = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        groups.push(newGroup());
    }

    public RealmQuery<E> equalTo(String field, String value) { return compare(field, value, 0, 0); }
    public RealmQuery<E> equalTo(String field, Integer value) { return compare(field, value, 0, 0); }
    public RealmQuery<E> equalTo(String field, Boolean value) { return compare(field, value, 0, 0); }
    public RealmQuery<E> equalTo(String field, Date value) { return compare(field, value, 0, 0); }

    public RealmQuery<E> notEqualTo(String field, String value) { return not(field, value); }
    public RealmQuery<E> notEqualTo(String field, Integer value) { return not(field, value); }

    public RealmQuery<E> greaterThan(String field, int value) { return compare(field, value, 1, 1); }
    public RealmQuery<E> greaterThan(String field, Date value) { return compare(field, value, 1, 1); }
    public RealmQuery<E> greaterThanOrEqualTo(String field, Date value) { return compare(field, value, 0, 1); }
    public RealmQuery<E> lessThan(String field, Date value) { return compare(field, value, -1, -1); }
    public RealmQuery<E> lessThanOrEqualTo(String field, int value) { return compare(field, value, -1, 0); }
    public RealmQuery<E> lessThanOrEqualTo(String field, Date value) { return compare(field, value, -1, 0); }

    public RealmQuery<E> isNotNull(String field) {
        Realm.field(clazz, field);
        return add(field, new Condition() {
            public boolean test(Object value) { return value != null; }
        });
    }

    public RealmQuery<E> contains(String field, final String value, final Case casing) {
        checkType(field, value);
        return add(field, new Condition() {
            public boolean test(Object v) {
                if (v == null) return false;
                // Case is folded for every letter in the default locale; real Realm's INSENSITIVE
                // mode folds only Latin-1 letters.
                return casing == Case.SENSITIVE ? v.toString().contains(value) : v.toString().toLowerCase().contains(value.toLowerCase());
            }
        });
    }

    public RealmQuery<E> beginGroup() {
        groups.push(newGroup());
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (groups.size() < 2) throw new UnsupportedOperationException("Missing beginGroup() before endGroup().");
        final List<List<Condition>> group = groups.pop();
        current().add(new Condition() {
            public boolean test(Object row) { return matches(group, row); }
        });
        return this;
    }

    public RealmQuery<E> or() {
        groups.peek().add(new ArrayList<Condition>());
        return this;
    }

    public RealmQuery<E> and() {
        return this;
    }

    public RealmQuery<E> sort(String field) {
        return sort(field, Sort.ASCENDING);
    }

    public RealmQuery<E> sort(String field, Sort order) {
        Realm.field(clazz, field);
        sortFields.add(field);
        sortOrders.add(order);
        return this;
    }

    public long count() {
        return findAll().size();
    }

    /** The sum of a numeric field: a Long for whole-number fields, a Double otherwise. */
    public Number sum(String field) {
        boolean whole = numeric(field);
        long longSum = 0;
        double doubleSum = 0;
        for (E row : findAll()) {
            Number n = (Number) Realm.values(row, field).get(0);
            if (n == null) continue;
            longSum += n.longValue();
            doubleSum += n.doubleValue();
        }
        return whole ? (Number) longSum : (Number) doubleSum;
    }

    /** The largest value of a numeric field, or null when no row matches. */
    public Number max(String field) {
        boolean whole = numeric(field);
        Number max = null;
        for (E row : findAll()) {
            Number n = (Number) Realm.values(row, field).get(0);
            if (n != null && (max == null || compare(n, max) > 0)) max = n;
        }
        if (max == null) return null;
        return whole ? (Number) max.longValue() : (Number) max.doubleValue();
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    public RealmResults<E> findAll() {
        if (groups.size() > 1) throw new UnsupportedOperationException("Missing endGroup() after beginGroup().");
        final List<List<Condition>> query = new ArrayList<>();
        for (List<Condition> alternative : groups.peek()) query.add(new ArrayList<>(alternative));
        return new RealmResults<>(realm, clazz, new Condition() {
            public boolean test(Object row) { return matches(query, row); }
        }, new ArrayList<>(sortFields), new ArrayList<>(sortOrders));
    }

    // ---- helpers ----

    private static List<List<Condition>> newGroup() {
        List<List<Condition>> group = new ArrayList<>();
        group.add(new ArrayList<Condition>());
        return group;
    }

    private List<Condition> current() {
        List<List<Condition>> group = groups.peek();
        return group.get(group.size() - 1);
    }

    static boolean matches(List<List<Condition>> alternatives, Object row) {
        for (List<Condition> conditions : alternatives) {
            boolean all = true;
            for (Condition c : conditions) all = all && c.test(row);
            if (all) return true;
        }
        return false;
    }

    /** Adds a condition on the values at the end of the path: true when any value passes. */
    private RealmQuery<E> add(final String path, final Condition test) {
        current().add(new Condition() {
            public boolean test(Object row) {
                for (Object value : Realm.values(row, path)) if (test.test(value)) return true;
                return false;
            }
        });
        return this;
    }

    /** Keeps values whose comparison with the given one is either low or high (-1, 0 or 1). */
    private RealmQuery<E> compare(String field, final Object value, final int low, final int high) {
        checkType(field, value);
        return add(field, new Condition() {
            public boolean test(Object v) {
                if (v == null || value == null) return low == 0 && high == 0 && v == value;
                int c = Integer.signum(compare(v, value));
                return c == low || c == high;
            }
        });
    }

    private RealmQuery<E> not(String field, final Object value) {
        checkType(field, value);
        return add(field, new Condition() {
            public boolean test(Object v) {
                return v == null || value == null ? v != value : compare(v, value) != 0;
            }
        });
    }

    private void checkType(String field, Object value) {
        Class<?> type = Realm.field(clazz, field).getType();
        // Numbers of any kind pass this check on any numeric field; real Realm rejects, for
        // example, an Integer value on a double field.
        if (value != null && kind(type) != kind(value.getClass())) {
            throw new IllegalArgumentException("Field '" + field + "': type mismatch, " + type.getSimpleName() + " is not " + value.getClass().getSimpleName());
        }
    }

    private boolean numeric(String field) {
        Field f = Realm.field(clazz, field);
        if (kind(f.getType()) != Number.class) throw new IllegalArgumentException("Field '" + field + "' is not a number.");
        return f.getType() != double.class && f.getType() != float.class && f.getType() != Double.class && f.getType() != Float.class;
    }

    private static Class<?> kind(Class<?> type) {
        if (type.isPrimitive()) return type == boolean.class ? Boolean.class : Number.class;
        return Number.class.isAssignableFrom(type) ? Number.class : type;
    }

    @SuppressWarnings("unchecked")
    static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            Number x = (Number) a, y = (Number) b;
            boolean whole = !(x instanceof Double || x instanceof Float || y instanceof Double || y instanceof Float);
            return whole ? Long.compare(x.longValue(), y.longValue()) : Double.compare(x.doubleValue(), y.doubleValue());
        }
        return ((Comparable<Object>) a).compareTo(b);
    }
}
