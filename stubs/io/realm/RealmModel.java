// Stand-in for Realm's io.realm.RealmModel: marks classes the store keeps.
package io.realm;

public interface RealmModel {
}
