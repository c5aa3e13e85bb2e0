// Stand-in for Google Play Games: the description written with a saved game.
package com.google.android.gms.games.snapshot;

/**
 * Carries only a description, while the Play Games builder also sets a cover image, a played time
 * and a progress value.
 */
public class SnapshotMetadataChange {
    private final String description;

    SnapshotMetadataChange(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public static class Builder {
        private String description;

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange(description);
        }
    }
}
