// Stand-in for Realm's io.realm.ImportFlag: options of copyToRealm(OrUpdate); the in-memory store ignores them.
package io.realm;

public enum ImportFlag {
    CHECK_SAME_VALUES_BEFORE_SET
}
