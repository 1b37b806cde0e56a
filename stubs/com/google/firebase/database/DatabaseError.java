/*
 * Stand-in for com.google.firebase.database.DatabaseError (Firebase Realtime Database, not served
 * by Maven Central). The in-memory database never fails a read, so no member is needed: it is only
 * the type of the listeners' onCancelled argument.
 */
package com.google.firebase.database;

public class DatabaseError {

    private DatabaseError() {
    }
}
