/*
 * Converts a dp length to pixels by multiplying by the density of the given context.
 */
package unnamed;

import android.content.Context;

public abstract class DisplayUtils {

    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
