// Stand-in for the Firebase Realtime Database: path and value helpers of the in-memory tree.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Path {
    /**
     * Empty segments are dropped and no key is rejected, whereas Firebase refuses paths containing
     * '.', '#', '$', '[' or ']'.
     */
    static List<String> parse(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return keys;
    }

    static List<String> child(List<String> path, String child) {
        List<String> keys = new ArrayList<>(path);
        keys.addAll(parse(child));
        return keys;
    }

    /** True when one path lies at or below the other. */
    static boolean related(List<String> a, List<String> b) {
        int n = Math.min(a.size(), b.size());
        return a.subList(0, n).equals(b.subList(0, n));
    }

    /** Numbers are kept as Long and maps are copied, as the database stores them. */
    static Object normalize(Object value) {
        // Lists and custom objects are stored as given, where Firebase turns lists into
        // index-keyed children and objects into maps of their fields.
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Map) {
            Map<String, Object> copy = new LinkedHashMap<>();
            for (Object entry : ((Map) value).entrySet()) {
                Object child = normalize(((Map.Entry) entry).getValue());
                if (child != null) {
                    copy.put(String.valueOf(((Map.Entry) entry).getKey()), child);
                }
            }
            return copy.isEmpty() ? null : copy;
        }
        return value;
    }

    static Object copy(Object value) {
        return value instanceof Map ? normalize(value) : value;
    }

    /** Removes maps left empty by a removal, as the database keeps no empty nodes. */
    static void prune(Map<String, Object> node) {
        Iterator<Map.Entry<String, Object>> it = node.entrySet().iterator();
        while (it.hasNext()) {
            Object child = it.next().getValue();
            if (child instanceof Map) {
                prune((Map<String, Object>) child);
                if (((Map) child).isEmpty()) {
                    it.remove();
                }
            }
        }
    }

    static <T> T convert(Object value, Class<T> type) {
        if (value == null) {
            return null;
        }
        if (type == Integer.class && value instanceof Number) {
            return type.cast(((Number) value).intValue());
        }
        if (type == Long.class && value instanceof Number) {
            return type.cast(((Number) value).longValue());
        }
        if (type == Double.class && value instanceof Number) {
            return type.cast(((Number) value).doubleValue());
        }
        if (type.isInstance(value)) {
            return type.cast(value);
        }
        throw new ClassCastException("Failed to convert value of type " + value.getClass().getName() + " to " + type.getName());
    }

    static String last(List<String> path) {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    static String join(List<String> path) {
        return "/" + String.join("/", path);
    }
}
