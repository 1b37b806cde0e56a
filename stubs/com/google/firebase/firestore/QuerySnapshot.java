/*
 * Stand-in for com.google.firebase.firestore.QuerySnapshot (Cloud Firestore, not served by Maven
 * Central): what changed in a query's documents since the listener was last called.
 */
package com.google.firebase.firestore;

import java.util.List;

public class QuerySnapshot {

    private final List<DocumentChange> changes;

    QuerySnapshot(List<DocumentChange> changes) {
        this.changes = changes;
    }

    public List<DocumentChange> getDocumentChanges() {
        return changes;
    }
}
