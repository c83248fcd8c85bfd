// Stand-in for Firebase Realtime Database's com.google.firebase.database.DatabaseReference: a path into the
// in-memory tree of FirebaseDatabase.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class DatabaseReference {

    private final Map<String, Object> root;
    private final String[] path;

    DatabaseReference(Map<String, Object> root, String[] path) {
        this.root = root;
        this.path = path;
    }

    /** Replaces whatever is stored at this path; the returned task is already complete. */
    @SuppressWarnings("unchecked")
    public Task<Void> setValue(Object value) {
        synchronized (root) {
            Map<String, Object> node = root;
            for (int i = 0; i < path.length - 1; i++) {
                Object child = node.get(path[i]);
                if (!(child instanceof Map)) {
                    child = new HashMap<String, Object>();
                    node.put(path[i], child);
                }
                node = (Map<String, Object>) child;
            }
            node.put(path[path.length - 1], value);
        }
        return Tasks.forResult(null);
    }
}
