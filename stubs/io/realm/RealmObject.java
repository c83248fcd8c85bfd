// Stand-in for Realm's io.realm.RealmObject: base class of stored models. It has no fields, so Gson writes none.
package io.realm;

public abstract class RealmObject implements RealmModel {

    public final void deleteFromRealm() {
        Realm.delete(this);
    }
}
