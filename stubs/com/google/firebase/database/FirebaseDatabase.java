// Stand-in for the Firebase Realtime Database: one in-memory tree of values shared by the whole process.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    final Map<String, Object> root = new LinkedHashMap<>();
    final List<Query.Registration> registrations = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long lastPushTime;
    private int pushCounter;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, Path.parse(path));
    }

    void post(Runnable task) {
        mainHandler.post(task);
    }

    synchronized String nextPushKey() {
        long now = System.currentTimeMillis();
        if (now == lastPushTime) {
            pushCounter++;
        } else {
            lastPushTime = now;
            pushCounter = 0;
        }
        // millis in base 36 (fixed width) and a counter: keys sort by creation time
        String time = Long.toString(now, 36);
        // Keys here are a dash, base-36 millis padded to nine characters and a four-digit counter,
        // not Firebase's 20-character push IDs with a random tail; only their ordering by time
        // carries over.
        return "-" + "000000000".substring(time.length()) + time + String.format("%04d", pushCounter);
    }

    synchronized Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map) node).get(key);
        }
        return Path.copy(node);
    }

    void write(List<String> path, Object value) {
        synchronized (this) {
            Map<String, Object> node = root;
            for (int i = 0; i < path.size() - 1; i++) {
                Object child = node.get(path.get(i));
                if (!(child instanceof Map)) {
                    if (value == null) {
                        return;
                    }
                    child = new LinkedHashMap<String, Object>();
                    node.put(path.get(i), child);
                }
                node = (Map<String, Object>) child;
            }
            Object stored = Path.normalize(value);
            // A root write keeps only a map, so a plain value empties the tree, where Firebase
            // would store it.
            if (path.isEmpty()) {
                root.clear();
                if (stored instanceof Map) {
                    root.putAll((Map) stored);
                }
            } else if (stored == null) {
                node.remove(path.get(path.size() - 1));
            } else {
                node.put(path.get(path.size() - 1), stored);
            }
            Path.prune(root);
        }
        notifyChanged(path);
    }

    void notifyChanged(List<String> changed) {
        List<Query.Registration> affected = new ArrayList<>();
        synchronized (this) {
            for (Query.Registration registration : registrations) {
                if (Path.related(registration.query.path, changed)) {
                    affected.add(registration);
                }
            }
        }
        for (Query.Registration registration : affected) {
            registration.deliver();
        }
    }
}
