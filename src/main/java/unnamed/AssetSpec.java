/*
 * Immutable holder for a path, label and flipped flag, set once in the constructor and read
 * through getters or the public final fields.
 */
package unnamed;

public final class AssetSpec {

    public final String path;

    public final String label;

    public final boolean flipped;

    /**
     * The third and fourth arguments are accepted but never stored.
     */
    public AssetSpec(String path, String label, boolean ignoredFlag, int ignoredValue, boolean flipped) {
        this.path = path;
        this.label = label;
        this.flipped = flipped;
    }

    public final String getPath() {
        return path;
    }

    public final String getLabel() {
        return label;
    }

    public final boolean isFlipped() {
        return flipped;
    }

}
