/*
 * Stand-in for com.google.firebase.database.DatabaseReference (Firebase Realtime Database, not
 * served by Maven Central): a path in the in-memory tree. setValue is how code or a test writes
 * data; it tells the attached listeners what changed.
 */
package com.google.firebase.database;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase db, List<String> path) {
        super(db, path);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(db, childPath(path, pathString));
    }

    /** Writes a value (String, number, Boolean, Map, List, JSONObject, JSONArray; null deletes). */
    public void setValue(Object value) {
        Object stored = FirebaseDatabase.fromJson(value);
        synchronized (db) {
            Object oldRoot = db.root;
            db.root = replace(db.root, 0, stored);
            for (Registration r : db.registrations) {
                r.dispatch(oldRoot, db.root);
            }
        }
    }

    /** Copies the maps along the path, so the old tree stays as it was for the listeners' diff. */
    private Object replace(Object node, int depth, Object value) {
        if (depth == path.size()) {
            return value;
        }
        Map<String, Object> copy = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) {
            copy.putAll((Map<String, Object>) node);
        }
        Object child = replace(copy.get(path.get(depth)), depth + 1, value);
        if (child == null) {
            copy.remove(path.get(depth));
        } else {
            copy.put(path.get(depth), child);
        }
        return copy.isEmpty() ? null : copy;
    }
}
