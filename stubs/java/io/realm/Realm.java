// Stand-in for io.realm.Realm (Realm Java): an in-memory database. Each model class has one table
// (a list of its objects) shared by every Realm instance, so all instances see the same data.
// Fields are read and written by reflection under their Java names, as the queries name them.
// Writes apply at once: there is no rollback and no isolation between threads.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Realm {
    /**
     * Stored objects are the caller's own instances with plain fields, so they can be changed
     * outside a transaction and from any thread; real Realm throws IllegalStateException for both.
     */
    private static final Map<Class<?>, List<Object>> TABLES = new HashMap<>();
    private static final Set<Object> MANAGED = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
    private static final Map<Class<?>, Map<String, Field>> FIELDS = new HashMap<>();
    private static final ThreadLocal<Realm> INSTANCES = new ThreadLocal<>();
    private static boolean initialized;
    static volatile int version;
    private boolean inTransaction;

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    public static synchronized void init(Context context) {
        if (context == null) throw new IllegalArgumentException("Non-null context required.");
        initialized = true;
    }

    /** One instance per thread, as Realm caches them. */
    public static synchronized Realm getDefaultInstance() {
        if (!initialized) throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        Realm realm = INSTANCES.get();
        if (realm == null) INSTANCES.set(realm = new Realm());
        return realm;
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        if (inTransaction) throw new IllegalStateException("The Realm is already in a write transaction.");
        inTransaction = true;
    }

    public void commitTransaction() {
        if (!inTransaction) throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        inTransaction = false;
        version++;
    }

    /** Ends the write transaction; as said at the top, the writes made in it are not undone. */
    public void cancelTransaction() {
        if (!inTransaction) throw new IllegalStateException("No active transaction to cancel.");
        inTransaction = false;
        version++;
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    /** Runs the transaction on a background thread; the callbacks come back on this thread's looper. */
    public void executeTransactionAsync(final Transaction transaction, final Transaction.OnSuccess onSuccess,
                                        final Transaction.OnError onError) {
        // Without a Looper the callbacks run on the background thread; real Realm throws
        // IllegalStateException when callbacks are given on such a thread.
        final Handler handler = Looper.myLooper() == null ? null : new Handler(Looper.myLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Realm bgRealm = new Realm();
                Throwable error = null;
                bgRealm.beginTransaction();
                try {
                    transaction.execute(bgRealm);
                } catch (Throwable e) {
                    error = e;
                }
                // Committed even when execute threw; real Realm cancels the transaction, dropping
                // its writes, before calling onError.
                bgRealm.commitTransaction();
                final Throwable failure = error;
                Runnable callback = new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null && onSuccess != null) onSuccess.onSuccess();
                        if (failure != null && onError != null) onError.onError(failure);
                    }
                };
                if (handler != null) handler.post(callback);
                else callback.run();
            }
        }).start();
    }

    /** Stores the object and, as Realm does, every unmanaged object it links to. */
    public <E extends RealmModel> E copyToRealm(E object) {
        checkWrite();
        // Returns the object passed in and accepts a duplicate id; real Realm returns a separate
        // managed copy and throws RealmPrimaryKeyConstraintException on a duplicate primary key.
        add(object);
        return object;
    }

    /** Upsert by the model's primary key field "id": an existing row takes the object's values. */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkWrite();
        // Any field named id serves as the key, annotated or not; real Realm needs a @PrimaryKey
        // field.
        Field id = fields(object.getClass()).get("id");
        if (id == null) throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        Object key = read(id, object);
        for (Object row : rows(object.getClass())) {
            if (row != object && key.equals(read(id, row))) {
                for (Field f : fields(object.getClass()).values()) {
                    Object value = read(f, object);
                    write(f, row, value);
                    if (value instanceof RealmModel) add(value);
                }
                version++;
                @SuppressWarnings("unchecked") E stored = (E) row;
                return stored;
            }
        }
        add(object);
        return object;
    }

    public void delete(Class<? extends RealmModel> clazz) {
        checkWrite();
        remove(rows(clazz));
    }

    public void deleteAll() {
        checkWrite();
        synchronized (TABLES) {
            remove(new ArrayList<>(MANAGED));
        }
    }

    private void checkWrite() {
        if (!inTransaction) throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
    }

    // ---- the store ----

    static <E> List<E> rows(Class<E> clazz) {
        synchronized (TABLES) {
            List<Object> table = TABLES.get(clazz);
            @SuppressWarnings("unchecked") List<E> copy = table == null ? new ArrayList<E>() : new ArrayList<>((List<E>) table);
            return copy;
        }
    }

    private static void add(Object object) {
        synchronized (TABLES) {
            if (!MANAGED.add(object)) return;
            List<Object> table = TABLES.get(object.getClass());
            if (table == null) TABLES.put(object.getClass(), table = new ArrayList<>());
            table.add(object);
            version++;
            for (Field f : fields(object.getClass()).values()) {
                Object value = read(f, object);
                if (value instanceof RealmModel) add(value);
                if (value instanceof RealmList) for (Object element : (RealmList<?>) value) add(element);
            }
        }
    }

    /** Removes the objects and, as Realm does, clears the links that point at them. */
    static void remove(Collection<?> objects) {
        synchronized (TABLES) {
            Set<Object> gone = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
            gone.addAll(objects);
            MANAGED.removeAll(gone);
            for (List<Object> table : TABLES.values()) {
                table.removeAll(gone);
                for (Object row : table) {
                    for (Field f : fields(row.getClass()).values()) {
                        Object value = read(f, row);
                        if (value instanceof RealmList) ((RealmList<?>) value).removeAll(gone);
                        else if (value != null && gone.contains(value)) write(f, row, null);
                    }
                }
            }
            version++;
        }
    }

    // ---- fields by name ----

    static Map<String, Field> fields(Class<?> clazz) {
        synchronized (FIELDS) {
            Map<String, Field> fields = FIELDS.get(clazz);
            if (fields == null) {
                fields = new LinkedHashMap<>();
                for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                    for (Field f : c.getDeclaredFields()) {
                        int mod = f.getModifiers();
                        if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic() || fields.containsKey(f.getName())) continue;
                        f.setAccessible(true);
                        fields.put(f.getName(), f);
                    }
                }
                FIELDS.put(clazz, fields);
            }
            return fields;
        }
    }

    /** The field at the end of a path such as "amal.id"; a name the model lacks throws, as in Realm. */
    static Field field(Class<?> clazz, String path) {
        Field field = null;
        for (String name : path.split("\\.", -1)) {
            if (field != null) {
                if (RealmList.class.isAssignableFrom(field.getType())) {
                    clazz = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                } else if (RealmModel.class.isAssignableFrom(field.getType())) {
                    clazz = field.getType();
                } else {
                    throw new IllegalArgumentException("Invalid query: field '" + field.getName() + "' in '" + path + "' is not a link.");
                }
            }
            field = fields(clazz).get(name);
            if (field == null) {
                throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '" + clazz.getSimpleName() + "'.");
            }
        }
        return field;
    }

    /** The values at the end of a path, following links and the elements of lists. */
    static List<Object> values(Object object, String path) {
        List<Object> current = Collections.singletonList(object);
        for (String name : path.split("\\.")) {
            List<Object> next = new ArrayList<>();
            for (Object o : current) {
                if (o == null) continue;
                Object value = read(fields(o.getClass()).get(name), o);
                if (value instanceof RealmList) next.addAll((RealmList<?>) value);
                else next.add(value);
            }
            current = next;
        }
        return current;
    }

    private static Object read(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(Field f, Object o, Object value) {
        try {
            f.set(o, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
