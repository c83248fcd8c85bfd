// Stand-in for Realm's io.realm.RealmMigration: never called, since an in-memory store has no older schema.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
