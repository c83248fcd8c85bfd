// Stand-in for Realm's io.realm.RealmConfiguration: names one in-memory store, by identity. Schema version and
// migration are accepted and dropped, since an in-memory store never holds data of an older schema.
package io.realm;

public class RealmConfiguration {

    public static class Builder {

        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public Builder migration(RealmMigration migration) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
