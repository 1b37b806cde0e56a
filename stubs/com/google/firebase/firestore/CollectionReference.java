/*
 * Stand-in for com.google.firebase.firestore.CollectionReference (Cloud Firestore, not served by
 * Maven Central): one in-memory collection; document(id) and add(fields) write to it.
 */
package com.google.firebase.firestore;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore db, String collection) {
        super(db, collection, new LinkedHashMap<String, Object>());
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(db, collection, documentPath);
    }

    /** Stores a new document under a generated id. */
    public DocumentReference add(Map<String, Object> data) {
        DocumentReference ref = document(UUID.randomUUID().toString().replace("-", "").substring(0, 20));
        ref.set(data);
        return ref;
    }
}
