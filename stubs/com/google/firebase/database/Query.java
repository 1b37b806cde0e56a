/*
 * Stand-in for com.google.firebase.database.Query (Firebase Realtime Database, not served by Maven
 * Central): a location in the in-memory tree of FirebaseDatabase that listeners attach to. Every
 * callback is posted to the main Looper, first with the data held now, then after each change.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Firebase's Query also offers ordering and filtering methods such as orderByChild, limitToFirst
 * and equalTo; this stub has none, so listeners always see children in key order.
 */
public class Query {

    /** Firebase's key order: integer keys first, by value, then the other keys as strings. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            // Firebase sorts a key first only if it parses as a 32-bit integer; asIndex here takes
            // any digit string of up to ten characters, so a key such as "9999999999" sorts among
            // the integers here but among the strings in Firebase.
            Long ia = asIndex(a);
            Long ib = asIndex(b);
            if (ia != null && ib != null) {
                return ia.compareTo(ib);
            }
            if (ia != null) {
                return -1;
            }
            if (ib != null) {
                return 1;
            }
            return a.compareTo(b);
        }
    };

    final FirebaseDatabase db;
    final List<String> path;

    Query(FirebaseDatabase db, List<String> path) {
        this.db = db;
        this.path = path;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        final ValueEventListener l = listener;
        final DataSnapshot snapshot = snapshot();
        post(new Runnable() {
            @Override
            public void run() {
                l.onDataChange(snapshot);
            }
        });
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Registration r = new Registration(this, listener, null);
        synchronized (db) {
            db.registrations.add(r);
        }
        addListenerForSingleValueEvent(listener);
        return listener;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        final ChildEventListener l = listener;
        synchronized (db) {
            db.registrations.add(new Registration(this, null, listener));
            Object value = valueAt(db.root, path);
            if (value instanceof Map) {
                String previous = null;
                for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                    final DataSnapshot child = new DataSnapshot(e.getKey(), e.getValue());
                    final String prev = previous;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            l.onChildAdded(child, prev);
                        }
                    });
                    previous = e.getKey();
                }
            }
        }
        return listener;
    }

    /**
     * Firebase also has removeEventListener(ValueEventListener); this stub removes only child
     * listeners, so a listener from addValueEventListener stays registered and keeps getting
     * changes.
     */
    public void removeEventListener(ChildEventListener listener) {
        synchronized (db) {
            for (int i = db.registrations.size() - 1; i >= 0; i--) {
                if (db.registrations.get(i).childListener == listener) {
                    db.registrations.remove(i);
                }
            }
        }
    }

    DataSnapshot snapshot() {
        synchronized (db) {
            return new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), valueAt(db.root, path));
        }
    }

    static Object valueAt(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<String, Object>) node).get(key);
        }
        return node;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static Long asIndex(String key) {
        if (key.isEmpty() || key.length() > 10) {
            return null;
        }
        for (int i = 0; i < key.length(); i++) {
            if (!Character.isDigit(key.charAt(i)) && !(i == 0 && key.charAt(i) == '-' && key.length() > 1)) {
                return null;
            }
        }
        return Long.parseLong(key);
    }

    /** One attached listener; tells it what changed at its location after a write. */
    static class Registration {
        final Query query;
        final ValueEventListener valueListener;
        final ChildEventListener childListener;

        Registration(Query query, ValueEventListener valueListener, ChildEventListener childListener) {
            this.query = query;
            this.valueListener = valueListener;
            this.childListener = childListener;
        }

        /**
         * Firebase calls onCancelled when a read fails, for example when permission is denied;
         * nothing here ever calls onCancelled.
         */
        void dispatch(Object oldRoot, Object newRoot) {
            Object before = valueAt(oldRoot, query.path);
            Object after = valueAt(newRoot, query.path);
            if (Objects.equals(before, after)) {
                return;
            }
            if (valueListener != null) {
                final DataSnapshot s = new DataSnapshot(query.path.isEmpty() ? null
                        : query.path.get(query.path.size() - 1), after);
                post(new Runnable() {
                    @Override
                    public void run() {
                        valueListener.onDataChange(s);
                    }
                });
            }
            if (childListener != null) {
                Map<String, Object> b = before instanceof Map ? (Map<String, Object>) before : null;
                Map<String, Object> a = after instanceof Map ? (Map<String, Object>) after : null;
                if (b != null) {
                    for (Map.Entry<String, Object> e : b.entrySet()) {
                        if (a == null || !a.containsKey(e.getKey())) {
                            final DataSnapshot s = new DataSnapshot(e.getKey(), e.getValue());
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    childListener.onChildRemoved(s);
                                }
                            });
                        }
                    }
                }
                if (a != null) {
                    String previous = null;
                    for (Map.Entry<String, Object> e : a.entrySet()) {
                        Object old = b == null ? null : b.get(e.getKey());
                        final DataSnapshot s = new DataSnapshot(e.getKey(), e.getValue());
                        final String prev = previous;
                        if (old == null) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    childListener.onChildAdded(s, prev);
                                }
                            });
                        } else if (!old.equals(e.getValue())) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    childListener.onChildChanged(s, prev);
                                }
                            });
                        }
                        previous = e.getKey();
                    }
                }
            }
        }
    }

    static List<String> childPath(List<String> path, String child) {
        List<String> p = new ArrayList<>(path);
        for (String part : child.split("/")) {
            if (!part.isEmpty()) {
                p.add(part);
            }
        }
        return p;
    }
}
