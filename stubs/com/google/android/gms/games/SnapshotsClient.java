// Stand-in for Google Play Games: saved games kept in memory, one set per player.
package com.google.android.gms.games;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SnapshotsClient {
    /**
     * Saves live only in this static map and vanish with the process, unlike Play Games' stored
     * snapshots.
     */
    private static final Map<String, byte[]> SAVED = new HashMap<>();

    private final Player player;

    SnapshotsClient(Player player) {
        this.player = player;
    }

    public Task<DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound) {
        byte[] data;
        synchronized (SAVED) {
            data = SAVED.get(key(name));
        }
        if (data == null && !createIfNotFound) {
            return Tasks.forException(new IllegalStateException("Snapshot not found: " + name));
        }
        return Tasks.forResult(new DataOrConflict<>(new Snapshot(name, data != null ? data : new byte[0])));
    }

    /** Only the most recent save is kept, so every conflict policy reads the same. */
    public Task<DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound, int conflictPolicy) {
        return open(name, createIfNotFound);
    }

    /**
     * metadataChange is ignored, so no description is stored with the save.
     */
    public Task<Snapshot> commitAndClose(Snapshot snapshot, SnapshotMetadataChange metadataChange) {
        try {
            byte[] data = snapshot.getSnapshotContents().readFully();
            synchronized (SAVED) {
                SAVED.put(key(snapshot.getName()), data);
            }
            return Tasks.forResult(snapshot);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    private String key(String name) {
        return player.getPlayerId() + "/" + name;
    }

    public static class DataOrConflict<T> {
        private final T data;

        DataOrConflict(T data) {
            this.data = data;
        }

        public T getData() {
            return data;
        }
    }
}
