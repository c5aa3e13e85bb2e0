// Stand-in for Google Play Games: the bytes of an opened saved game.
package com.google.android.gms.games.snapshot;

import java.io.IOException;

public class SnapshotContents {
    private byte[] data;

    SnapshotContents(byte[] data) {
        this.data = data.clone();
    }

    /**
     * Never throws the declared IOException here, unlike Play Games on a failed read.
     */
    public byte[] readFully() throws IOException {
        return data.clone();
    }

    public void writeBytes(byte[] content) {
        data = content.clone();
    }
}
