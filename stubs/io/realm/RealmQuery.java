// Stand-in for Realm's io.realm.RealmQuery: equality conditions on Java field names over one class's stored objects.
package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RealmQuery<E> {

    private final Map<Class<?>, List<Object>> tables;
    private final Class<E> clazz;
    private final List<Map.Entry<String, Object>> conditions = new ArrayList<>();

    RealmQuery(Map<Class<?>, List<Object>> tables, Class<E> clazz) {
        this.tables = tables;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return matching(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return matching(fieldName, value);
    }

    /**
     * A field name is resolved only when a stored object is tested, so a name that doesn't exist
     * passes silently on an empty table. Realm throws for it in equalTo.
     */
    RealmQuery<E> matching(String fieldName, Object value) {
        conditions.add(new AbstractMap.SimpleEntry<>(fieldName, value));
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this);
    }

    public E findFirst() {
        List<E> found = evaluate();
        return found.isEmpty() ? null : found.get(0);
    }

    /** The largest value of a numeric field, or null when nothing matches. */
    public Number max(String fieldName) {
        Field field = Realm.field(clazz, fieldName);
        Number max = null;
        for (E object : evaluate()) {
            Number value = (Number) Realm.get(field, object);
            if (value != null && (max == null || value.doubleValue() > max.doubleValue())) max = value;
        }
        return max;
    }

    /** The matching stored objects as they are now, in insertion order. */
    List<E> evaluate() {
        synchronized (Realm.LOCK) {
            List<E> found = new ArrayList<>();
            for (Object object : Realm.table(tables, clazz)) {
                boolean match = true;
                for (Map.Entry<String, Object> condition : conditions) {
                    Object value = Realm.get(Realm.field(clazz, condition.getKey()), object);
                    match &= value == null ? condition.getValue() == null : value.equals(condition.getValue());
                }
                if (match) found.add(clazz.cast(object));
            }
            return found;
        }
    }
}
