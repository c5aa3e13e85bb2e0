package unnamed;

import com.google.android.gms.drive.metadata.internal.MetadataBundle;
import com.google.android.gms.internal.drive.zzhs;

/**
 * Wrapper around a {@link MetadataBundle}.
 */
public final class TitleMetadata {
    /**
     * Shared instance built from MetadataBundle.I1().
     */
    public static final TitleMetadata EMPTY = new TitleMetadata(MetadataBundle.I1());
    public final MetadataBundle metadata;

    public TitleMetadata(MetadataBundle bundle) {
        // Stores the result of bundle.J1(), not the bundle that was passed in.
        metadata = bundle.J1();
    }

    /**
     * Returns the value of the {@code zzhs.zzki} field.
     */
    public final String getTitle() {
        // The cast assumes the zzki entry holds a String; any other type throws
        // ClassCastException.
        return (String) metadata.F1(zzhs.zzki);
    }

    /**
     * Returns the metadata bundle.
     */
    public final MetadataBundle getMetadata() {
        return metadata;
    }
}
