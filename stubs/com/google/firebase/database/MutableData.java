// Stand-in for the Firebase Realtime Database: the value a transaction reads and changes.
package com.google.firebase.database;

public class MutableData {
    private final String key;
    Object value;

    MutableData(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public <T> T getValue(Class<T> type) {
        return Path.convert(value, type);
    }

    public void setValue(Object value) {
        this.value = Path.normalize(value);
    }

    @Override
    public String toString() {
        return "MutableData { key = " + key + ", value = " + value + " }";
    }
}
