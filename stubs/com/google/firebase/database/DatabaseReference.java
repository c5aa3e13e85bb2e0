// Stand-in for the Firebase Realtime Database: a location in the in-memory tree that can be written.
package com.google.firebase.database;

import java.util.List;

public class DatabaseReference extends Query {
    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null, null, null);
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(database, Path.child(this.path, path));
    }

    public DatabaseReference push() {
        return child(database.nextPushKey());
    }

    public String getKey() {
        return Path.last(path);
    }

    public void setValue(Object value) {
        database.write(path, value);
    }

    public void removeValue() {
        database.write(path, null);
    }

    /** Runs the handler on the main looper against the current value; commits unless it aborts. */
    public void runTransaction(final Transaction.Handler handler) {
        // Runs doTransaction exactly once against the stored value and always reports a null
        // error, where Firebase may rerun it when the server value differs.
        database.post(new Runnable() {
            @Override
            public void run() {
                MutableData data = new MutableData(getKey(), database.read(path));
                Transaction.Result result = handler.doTransaction(data);
                boolean committed = result != null && result.success;
                if (committed) {
                    database.write(path, data.value);
                }
                handler.onComplete(null, committed, new DataSnapshot(getKey(), database.read(path)));
            }
        });
    }

    @Override
    public String toString() {
        return Path.join(path);
    }
}
