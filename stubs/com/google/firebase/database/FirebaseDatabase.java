// Stand-in for the Firebase Realtime Database client (com.google.firebase.database): no client is
// served here and its server can't be had. One in-memory tree of maps, strings, numbers and
// booleans is shared by the process. It starts empty, or from the JSON file that the system
// property "firebase.database" names.
package com.google.firebase.database;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    final Map<String, Object> root = new TreeMap<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
            String file = System.getProperty("firebase.database");
            if (file != null) {
                try {
                    String json = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
                    // Unlike the real client, the whole tree loads from a local JSON file.
                    instance.root.putAll((Map<String, Object>) DatabaseReference.toTree(new JSONObject(json)));
                } catch (IOException | JSONException e) {
                    throw new IllegalStateException("Can't load " + file, e);
                }
            }
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }
}
