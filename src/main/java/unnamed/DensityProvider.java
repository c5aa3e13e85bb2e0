/*
 * Reads the screen density factor from the application context, so no activity is needed.
 */
package unnamed;

import it.dt.scala40.ui.CustomApplication;

/**
 * Screen density of the device (1 = mdpi, 4 = xxxhdpi).
 */
public abstract class DensityProvider {

    public static double getDensity() {
        return CustomApplication.getAppContext().getResources().getDisplayMetrics().density;
    }
}
