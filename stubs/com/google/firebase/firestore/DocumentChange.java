/*
 * Stand-in for com.google.firebase.firestore.DocumentChange (Cloud Firestore, not served by Maven
 * Central): one document that was added to, modified in or removed from a query's results.
 */
package com.google.firebase.firestore;

public class DocumentChange {

    public enum Type {
        ADDED, MODIFIED, REMOVED
    }

    private final Type type;
    private final QueryDocumentSnapshot document;

    DocumentChange(Type type, QueryDocumentSnapshot document) {
        this.type = type;
        this.document = document;
    }

    public Type getType() {
        return type;
    }

    public QueryDocumentSnapshot getDocument() {
        return document;
    }
}
