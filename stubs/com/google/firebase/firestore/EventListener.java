/*
 * Stand-in for com.google.firebase.firestore.EventListener (Cloud Firestore, not served by Maven
 * Central): called with each new snapshot, or with the error that ended the listening.
 */
package com.google.firebase.firestore;

public interface EventListener<T> {

    void onEvent(T value, FirebaseFirestoreException error);
}
