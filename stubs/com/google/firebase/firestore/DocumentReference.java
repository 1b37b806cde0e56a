/*
 * Stand-in for com.google.firebase.firestore.DocumentReference (Cloud Firestore, not served by
 * Maven Central): one document of an in-memory collection, written with set and removed with
 * delete. Both complete at once, so the returned Task has already succeeded.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore db;
    private final String collection;
    private final String id;

    DocumentReference(FirebaseFirestore db, String collection, String id) {
        this.db = db;
        this.collection = collection;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public Task<Void> set(Map<String, Object> data) {
        db.write(collection, id, (Map<String, Object>) FirebaseFirestore.fromJson(new org.json.JSONObject(data)));
        return Tasks.forResult(null);
    }

    public Task<Void> delete() {
        db.write(collection, id, null);
        return Tasks.forResult(null);
    }
}
