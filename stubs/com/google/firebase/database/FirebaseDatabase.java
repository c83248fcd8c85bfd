// Stand-in for Firebase Realtime Database's com.google.firebase.database.FirebaseDatabase: one in-memory tree per
// process instead of a remote database.
package com.google.firebase.database;

import java.util.HashMap;
import java.util.Map;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /** The stored tree: nested maps keyed by path segment, with the written values at the leaves. */
    final Map<String, Object> root = new HashMap<>();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(root, path.split("/"));
    }
}
