// Stand-in for Firebase's app SDK (com.google.firebase.FirebaseApp), which no registry here serves:
// initializeApp only hands back the one app object of the process; nothing is configured.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static final FirebaseApp INSTANCE = new FirebaseApp();

    public static FirebaseApp initializeApp(Context context) {
        return INSTANCE;
    }
}
