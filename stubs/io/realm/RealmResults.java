// Stand-in for Realm's io.realm.RealmResults: a live, read-only list that runs its query again on every read.
package io.realm;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {

    private final RealmQuery<E> query;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
    }

    @Override
    public E get(int index) {
        return query.evaluate().get(index);
    }

    @Override
    public int size() {
        return query.evaluate().size();
    }

    /** Iterates over the results as they are when the iteration starts. */
    @Override
    public Iterator<E> iterator() {
        return query.evaluate().iterator();
    }

    public boolean deleteAllFromRealm() {
        List<E> found = query.evaluate();
        for (E object : found) Realm.delete(object);
        return !found.isEmpty();
    }
}
