// Part of the stand-in for the Firebase Realtime Database client (see FirebaseDatabase): a read of
// one path of the tree, filtered by orderByChild/equalTo and limitToLast.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    private String orderBy;
    private Object equalTo;
    private int limit = -1;

    Query(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    private Query copy() {
        Query query = new Query(database, path);
        query.orderBy = orderBy;
        query.equalTo = equalTo;
        query.limit = limit;
        return query;
    }

    public Query orderByChild(String key) {
        Query query = copy();
        query.orderBy = key;
        return query;
    }

    public Query equalTo(String value) {
        Query query = copy();
        query.equalTo = value;
        return query;
    }

    public Query limitToLast(int limit) {
        Query query = copy();
        query.limit = limit;
        return query;
    }

    /** Reads the data as it is now and hands it to the listener on the main thread, later. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        final DataSnapshot snapshot;
        synchronized (database.root) {
            snapshot = new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), filter(node(path)));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    /** The node at the keys, or null where there is none. */
    Object node(List<String> keys) {
        Object node = database.root;
        for (String key : keys) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    /** A copy of the children that the query keeps. */
    private Object filter(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        List<Map.Entry<String, Object>> children = new ArrayList<>(((Map<String, Object>) value).entrySet());
        if (orderBy != null && equalTo != null) {
            List<Map.Entry<String, Object>> matching = new ArrayList<>();
            for (Map.Entry<String, Object> child : children) {
                if (child.getValue() instanceof Map && equalTo.equals(((Map<?, ?>) child.getValue()).get(orderBy))) {
                    matching.add(child);
                }
            }
            children = matching;
        }
        // The last children are taken in key order, whatever orderByChild names, while Firebase
        // takes the last ones by that child's value, with ties broken by key. With equalTo set,
        // all kept children share one value, so both keep the same ones; without equalTo they can
        // differ.
        if (limit >= 0 && children.size() > limit) {
            children = children.subList(children.size() - limit, children.size());
        }
        Map<String, Object> result = new TreeMap<>();
        for (Map.Entry<String, Object> child : children) {
            result.put(child.getKey(), deepCopy(child.getValue()));
        }
        return result;
    }

    private static Object deepCopy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> copy = new TreeMap<>();
        for (Map.Entry<String, Object> child : ((Map<String, Object>) value).entrySet()) {
            copy.put(child.getKey(), deepCopy(child.getValue()));
        }
        return copy;
    }
}
