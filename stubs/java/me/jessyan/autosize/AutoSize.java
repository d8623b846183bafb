// Stand-in for the AndroidAutoSize library (not served by the package registry here), written from the app's calls.
package me.jessyan.autosize;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen adaptation by density: the activity's and the application's DisplayMetrics are changed so
 * that the screen height measures exactly the design height in dp.
 */
public final class AutoSize {

    private AutoSize() {
    }

    /**
     * Sets density, densityDpi and scaledDensity of the activity's and the application's
     * DisplayMetrics so that the physical screen height (taken from the system metrics, which this
     * never changes) equals designHeightInDp dp. The user's font scale is kept: scaledDensity keeps
     * its ratio to density. Calling it again gives the same values.
     */
    public static void autoConvertDensityBaseOnHeight(Activity activity, float designHeightInDp) {
        if (activity == null || designHeightInDp <= 0) {
            return;
        }
        DisplayMetrics systemMetrics = Resources.getSystem().getDisplayMetrics();
        int screenHeight = systemMetrics.heightPixels;
        if (screenHeight <= 0 || systemMetrics.density <= 0) {
            return;
        }
        float fontScale = systemMetrics.scaledDensity / systemMetrics.density;
        float targetDensity = screenHeight / designHeightInDp;
        int targetDensityDpi = (int) (targetDensity * DisplayMetrics.DENSITY_DEFAULT);
        float targetScaledDensity = targetDensity * fontScale;

        apply(activity.getResources().getDisplayMetrics(), targetDensity, targetDensityDpi, targetScaledDensity);
        if (activity.getApplication() != null) {
            apply(activity.getApplication().getResources().getDisplayMetrics(),
                    targetDensity, targetDensityDpi, targetScaledDensity);
        }
    }

    private static void apply(DisplayMetrics metrics, float density, int densityDpi, float scaledDensity) {
        metrics.density = density;
        metrics.densityDpi = densityDpi;
        metrics.scaledDensity = scaledDensity;
    }
}
