/*
 * Stand-in for com.google.firebase.firestore.QueryDocumentSnapshot (Cloud Firestore, not served by
 * Maven Central): the id and fields of one document as a listener saw it.
 */
package com.google.firebase.firestore;

import java.util.Map;

public class QueryDocumentSnapshot {

    private final String id;
    private final Map<String, Object> data;

    QueryDocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public Object get(String field) {
        return data.get(field);
    }

    /** As the real one, a field that holds another type throws. */
    public Boolean getBoolean(String field) {
        Object value = data.get(field);
        if (value != null && !(value instanceof Boolean)) {
            throw new RuntimeException("Field '" + field + "' is not a java.lang.Boolean");
        }
        return (Boolean) value;
    }
}
