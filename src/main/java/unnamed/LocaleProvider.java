/*
 * Supplies an Object value and a Locale selected by an int.
 */
package unnamed;

import java.util.Locale;

public interface LocaleProvider {
    Object getValue();

    Locale get(int i);
}
