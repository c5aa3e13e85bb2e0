// Stand-in for the Firebase Realtime Database: a location, optionally ordered by a child and filtered.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    final String orderByChild;
    final Double startAt;
    final Integer limitToFirst;

    Query(FirebaseDatabase database, List<String> path, String orderByChild, Double startAt, Integer limitToFirst) {
        this.database = database;
        this.path = path;
        this.orderByChild = orderByChild;
        this.startAt = startAt;
        this.limitToFirst = limitToFirst;
    }

    public Query orderByChild(String child) {
        return new Query(database, path, child, startAt, limitToFirst);
    }

    public Query startAt(double value) {
        return new Query(database, path, orderByChild, value, limitToFirst);
    }

    public Query limitToFirst(int limit) {
        return new Query(database, path, orderByChild, startAt, limit);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Registration registration = new Registration(this, listener, false);
        synchronized (database) {
            database.registrations.add(registration);
        }
        registration.deliver();
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Registration registration = new Registration(this, listener, true);
        synchronized (database) {
            database.registrations.add(registration);
        }
        registration.deliver();
    }

    public void removeEventListener(ValueEventListener listener) {
        synchronized (database) {
            Iterator<Registration> it = database.registrations.iterator();
            while (it.hasNext()) {
                Registration registration = it.next();
                if (registration.listener == listener && registration.query.path.equals(path)) {
                    registration.removed = true;
                    it.remove();
                }
            }
        }
    }

    DataSnapshot snapshot() {
        Object value = database.read(path);
        if (orderByChild != null && value instanceof Map) {
            List<Map.Entry<String, Object>> entries = new ArrayList<>();
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                Double order = orderValue(entry.getValue());
                if (startAt == null || (order != null && order >= startAt)) {
                    entries.add(entry);
                }
            }
            entries.sort((a, b) -> {
                Double x = orderValue(a.getValue());
                Double y = orderValue(b.getValue());
                if (x == null || y == null) {
                    return x == null ? (y == null ? 0 : -1) : 1;
                }
                // Equal values keep their stored order, where Firebase orders ties by key.
                return Double.compare(x, y);
            });
            Map<String, Object> filtered = new LinkedHashMap<>();
            for (Map.Entry<String, Object> entry : entries) {
                if (limitToFirst != null && filtered.size() >= limitToFirst) {
                    break;
                }
                filtered.put(entry.getKey(), entry.getValue());
            }
            value = filtered.isEmpty() ? null : filtered;
        }
        return new DataSnapshot(Path.last(path), value);
    }

    /**
     * Only numeric child values order here; strings and booleans count as missing, so they sort
     * first and fail startAt, whereas Firebase sorts booleans before numbers and strings after
     * them.
     */
    private Double orderValue(Object node) {
        Object child = node instanceof Map ? ((Map) node).get(orderByChild) : null;
        return child instanceof Number ? ((Number) child).doubleValue() : null;
    }

    /** A listener on this query; values reach it on the main looper. */
    static class Registration {
        final Query query;
        final ValueEventListener listener;
        final boolean once;
        boolean removed;

        Registration(Query query, ValueEventListener listener, boolean once) {
            this.query = query;
            this.listener = listener;
            this.once = once;
        }

        /**
         * onCancelled is never called, and every related write triggers a delivery even when this
         * query's value stays the same, whereas Firebase raises events only when the value
         * differs.
         */
        void deliver() {
            final DataSnapshot snapshot = query.snapshot();
            if (once) {
                synchronized (query.database) {
                    query.database.registrations.remove(this);
                }
            }
            query.database.post(new Runnable() {
                @Override
                public void run() {
                    if (once || !removed) {
                        listener.onDataChange(snapshot);
                    }
                }
            });
        }
    }
}
