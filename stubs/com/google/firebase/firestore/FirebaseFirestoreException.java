/*
 * Stand-in for com.google.firebase.firestore.FirebaseFirestoreException (Cloud Firestore, not
 * served by Maven Central). The in-memory store never fails a listener, so it is only the type of
 * EventListener's error argument.
 */
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {

    FirebaseFirestoreException(String message) {
        super(message);
    }
}
