// Part of the stand-in for the Firebase Realtime Database client (see FirebaseDatabase): a path
// of the tree that can be written. Beans are stored through their getters, null ones left out.
package com.google.firebase.database;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference extends Query {
    private static long lastPushId;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path);
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(Arrays.asList(pathString.split("/")));
        return new DatabaseReference(database, childPath);
    }

    /** A new child whose key sorts after every key pushed before it. */
    public DatabaseReference push() {
        // Keys here are a dash and nineteen decimal digits, unlike the real client's push IDs,
        // which mix a timestamp with random characters.
        synchronized (DatabaseReference.class) {
            lastPushId = Math.max(lastPushId + 1, System.currentTimeMillis() * 1000);
            return child(String.format("-%019d", lastPushId));
        }
    }

    /**
     * Writes take effect at once and return nothing here, whereas the real client's setValue
     * returns a Task that completes later.
     */
    public void setValue(Object value) {
        if (value == null) {
            removeValue();
            return;
        }
        synchronized (database.root) {
            Map<String, Object> node = database.root;
            for (String key : path.subList(0, path.size() - 1)) {
                if (!(node.get(key) instanceof Map)) {
                    node.put(key, new TreeMap<String, Object>());
                }
                node = (Map<String, Object>) node.get(key);
            }
            node.put(path.get(path.size() - 1), toTree(value));
        }
    }

    public void removeValue() {
        synchronized (database.root) {
            if (path.isEmpty()) {
                database.root.clear();
                return;
            }
            Object parent = node(path.subList(0, path.size() - 1));
            if (parent instanceof Map) {
                ((Map<?, ?>) parent).remove(path.get(path.size() - 1));
            }
        }
    }

    /** Turns a value into what the tree holds: maps, strings, booleans, longs and doubles. */
    static Object toTree(Object value) {
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        if (value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        Map<String, Object> tree = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                tree.put(String.valueOf(entry.getKey()), toTree(entry.getValue()));
            }
        } else if (value instanceof JSONObject) {
            JSONObject json = (JSONObject) value;
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                tree.put(key, toTree(json.opt(key)));
            }
        } else {
            // Only get-prefixed getters are read here, whereas the real client's mapper also reads
            // is-getters and public fields.
            for (Method getter : value.getClass().getMethods()) {
                String name = getter.getName();
                if (getter.getParameterTypes().length == 0 && name.startsWith("get") && name.length() > 3
                        && !name.equals("getClass")) {
                    try {
                        Object property = getter.invoke(value);
                        if (property != null) {
                            tree.put(Character.toLowerCase(name.charAt(3)) + name.substring(4), toTree(property));
                        }
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalArgumentException("Can't read " + name, e);
                    }
                }
            }
        }
        return tree;
    }
}
