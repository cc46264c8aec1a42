// Part of the stand-in for the Firebase Realtime Database client (see FirebaseDatabase). The
// in-memory tree never fails a read, so no DatabaseError is ever made.
package com.google.firebase.database;

public class DatabaseError {
    private DatabaseError() {
    }
}
