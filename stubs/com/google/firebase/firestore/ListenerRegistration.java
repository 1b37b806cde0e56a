/*
 * Stand-in for com.google.firebase.firestore.ListenerRegistration (Cloud Firestore, not served by
 * Maven Central): remove() stops a snapshot listener.
 */
package com.google.firebase.firestore;

public interface ListenerRegistration {

    void remove();
}
