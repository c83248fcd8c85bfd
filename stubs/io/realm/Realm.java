// Stand-in for Realm's io.realm.Realm: an in-memory object store, one per RealmConfiguration. Stored objects are
// the Java instances handed back to callers (one per @PrimaryKey value), so edits made on them stay.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Realm {

    /** Guards every store; held for the whole of an executeTransaction. */
    static final Object LOCK = new Object();
    private static final Map<RealmConfiguration, Map<Class<?>, List<Object>>> STORES = new HashMap<>();
    private static RealmConfiguration defaultConfiguration;

    private final Map<Class<?>, List<Object>> tables;

    private Realm(Map<Class<?>, List<Object>> tables) {
        this.tables = tables;
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    public static void init(Context context) {
        setDefaultConfiguration(new RealmConfiguration.Builder().build());
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        synchronized (LOCK) {
            defaultConfiguration = configuration;
        }
    }

    public static Realm getDefaultInstance() {
        synchronized (LOCK) {
            Map<Class<?>, List<Object>> tables = STORES.get(defaultConfiguration);
            if (tables == null) {
                tables = new HashMap<>();
                STORES.put(defaultConfiguration, tables);
            }
            return new Realm(tables);
        }
    }

    public static boolean deleteRealm(RealmConfiguration configuration) {
        synchronized (LOCK) {
            Map<Class<?>, List<Object>> tables = STORES.get(configuration);
            if (tables != null) tables.clear();
        }
        return true;
    }

    /** Writes apply in place at once, so the transaction calls only mark them. */
    public void beginTransaction() {
    }

    public void commitTransaction() {
    }

    /** Does not roll back: changes already made to stored objects stay. */
    public void cancelTransaction() {
    }

    public void executeTransaction(Transaction transaction) {
        synchronized (LOCK) {
            transaction.execute(this);
        }
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(tables, clazz);
    }

    /** Same as copyToRealmOrUpdate: a clashing primary key merges instead of throwing. */
    public <E extends RealmModel> E copyToRealm(E object, ImportFlag... flags) {
        return copyAll(Collections.singletonList(object), true).get(0);
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object, ImportFlag... flags) {
        return copyAll(Collections.singletonList(object), true).get(0);
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects, ImportFlag... flags) {
        return copyAll(objects, true);
    }

    public void insertOrUpdate(RealmModel object) {
        copyAll(Collections.singletonList(object), true);
    }

    public <E extends RealmModel> E copyFromRealm(E object) {
        return copyAll(Collections.singletonList(object), false).get(0);
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects) {
        return copyAll(objects, false);
    }

    @SuppressWarnings("unchecked")
    private <E> List<E> copyAll(Iterable<E> objects, boolean manage) {
        synchronized (LOCK) {
            Map<Object, Object> seen = new IdentityHashMap<>();
            List<E> copies = new ArrayList<>();
            for (E object : objects) copies.add((E) copy(object, manage, seen));
            return copies;
        }
    }

    /**
     * Copies a value field by field, through RealmLists and linked objects. With manage, objects go into the store:
     * an object already stored stays as it is, one whose primary key is stored is merged into the stored object,
     * any other is stored as a new copy. Without manage, every object becomes a detached copy.
     */
    private Object copy(Object value, boolean manage, Map<Object, Object> seen) {
        if (value instanceof RealmList) {
            RealmList<Object> list = new RealmList<>();
            for (Object element : (RealmList<?>) value) list.add(copy(element, manage, seen));
            return list;
        }
        if (!(value instanceof RealmModel)) return value;
        Object target = seen.get(value);
        if (target != null) return target;
        Class<?> type = value.getClass();
        List<Object> table = manage ? table(tables, type) : null;
        if (manage) {
            for (Object stored : table) {
                if (stored == value) return value;
            }
            Field key = primaryKey(type);
            if (key != null) target = new RealmQuery<>(tables, type).matching(key.getName(), get(key, value)).findFirst();
        }
        if (target == null) {
            try {
                Constructor<?> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                target = constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            if (manage) table.add(target);
        }
        seen.put(value, target);
        for (Field field : fields(type)) {
            try {
                field.set(target, copy(get(field, value), manage, seen));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return target;
    }

    /** Removes the object from whichever store holds it. */
    static void delete(Object object) {
        synchronized (LOCK) {
            for (Map<Class<?>, List<Object>> tables : STORES.values()) {
                List<Object> table = tables.get(object.getClass());
                if (table == null) continue;
                for (Iterator<Object> it = table.iterator(); it.hasNext(); ) {
                    if (it.next() == object) it.remove();
                }
            }
        }
    }

    static List<Object> table(Map<Class<?>, List<Object>> tables, Class<?> type) {
        List<Object> table = tables.get(type);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(type, table);
        }
        return table;
    }

    /** Instance fields of the model class and its superclasses below RealmObject, static and transient ones left out. */
    static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0) continue;
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    static Field field(Class<?> type, String name) {
        for (Field field : fields(type)) {
            if (field.getName().equals(name)) return field;
        }
        throw new IllegalArgumentException("No field " + name + " in " + type.getName());
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field primaryKey(Class<?> type) {
        for (Field field : fields(type)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) return field;
        }
        return null;
    }
}
