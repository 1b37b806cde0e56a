/*
 * Stand-in for com.google.firebase.firestore.Query (Cloud Firestore, not served by Maven Central):
 * the documents of one in-memory collection that pass its equality filters. A snapshot listener
 * gets the matching documents first (all ADDED), then after each write what was ADDED, MODIFIED or
 * REMOVED, called on the main Looper like the real client.
 */
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {

    final FirebaseFirestore db;
    final String collection;
    final Map<String, Object> filters;

    Query(FirebaseFirestore db, String collection, Map<String, Object> filters) {
        this.db = db;
        this.collection = collection;
        this.filters = filters;
    }

    public Query whereEqualTo(String field, Object value) {
        Map<String, Object> f = new LinkedHashMap<>(filters);
        f.put(field, value);
        return new Query(db, collection, f);
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        final Registration r = new Registration(this, listener);
        synchronized (db) {
            db.registrations.add(r);
            r.deliver();
        }
        return new ListenerRegistration() {
            @Override
            public void remove() {
                synchronized (db) {
                    db.registrations.remove(r);
                    r.removed = true;
                }
            }
        };
    }

    boolean matches(Map<String, Object> fields) {
        for (Map.Entry<String, Object> f : filters.entrySet()) {
            if (!same(fields.get(f.getKey()), f.getValue())) {
                return false;
            }
        }
        return true;
    }

    /** Firestore equality: numbers by value whatever their Java type, anything else by equals. */
    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        // A null filter value never matches in this stub, while Cloud Firestore's
        // whereEqualTo(field, null) matches documents whose field holds null.
        return a != null && a.equals(b);
    }

    /** One snapshot listener and the documents it was last told about. */
    static class Registration {
        final Query query;
        final EventListener<QuerySnapshot> listener;
        final Map<String, Map<String, Object>> seen = new HashMap<>();
        boolean first = true;
        boolean removed;

        Registration(Query query, EventListener<QuerySnapshot> listener) {
            this.query = query;
            this.listener = listener;
        }

        void deliver() {
            List<DocumentChange> changes = new ArrayList<>();
            Map<String, Map<String, Object>> now = new LinkedHashMap<>();
            for (Map.Entry<String, Map<String, Object>> d : query.db.documents(query.collection).entrySet()) {
                if (query.matches(d.getValue())) {
                    now.put(d.getKey(), d.getValue());
                }
            }
            for (Map.Entry<String, Map<String, Object>> old : seen.entrySet()) {
                if (!now.containsKey(old.getKey())) {
                    changes.add(new DocumentChange(DocumentChange.Type.REMOVED,
                            new QueryDocumentSnapshot(old.getKey(), old.getValue())));
                }
            }
            for (Map.Entry<String, Map<String, Object>> d : now.entrySet()) {
                Map<String, Object> old = seen.get(d.getKey());
                if (old == null) {
                    changes.add(new DocumentChange(DocumentChange.Type.ADDED,
                            new QueryDocumentSnapshot(d.getKey(), d.getValue())));
                } else if (!old.equals(d.getValue())) {
                    changes.add(new DocumentChange(DocumentChange.Type.MODIFIED,
                            new QueryDocumentSnapshot(d.getKey(), d.getValue())));
                }
            }
            seen.clear();
            seen.putAll(now);
            if (changes.isEmpty() && !first) {
                return;
            }
            first = false;
            final QuerySnapshot snapshot = new QuerySnapshot(changes);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!removed) {
                        listener.onEvent(snapshot, null);
                    }
                }
            });
        }
    }
}
